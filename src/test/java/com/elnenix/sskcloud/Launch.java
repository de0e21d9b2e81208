/*
 * Starts whatever activity the manifest resolves for MAIN and LAUNCHER in this package, with Wi-Fi
 * up before creation, and records every text the status line shows from then on. Once the box
 * answers, it prints the box's SSID, UID, firmware and disk sizes, the tab titles and the sequence
 * of status texts. It then draws the decor view into a bitmap and saves it as a PNG.
 */
package com.elnenix.sskcloud;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sskcloud.bean.RequestConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not a test of its own): launches the app's launcher Activity with
 * the Wi-Fi up and the box stand-in as its gateway, lets it connect, prints the home screen and
 * writes its picture to target/home.png.
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent makes the started class follow the manifest instead of a
        // name fixed in the test.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        wifiUp();
        // Only create and start run here, so the watcher is attached before postCreate and resume,
        // where the status text may change.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launcher).create().start();
        Activity activity = controller.get();
        TextView status = activity.findViewById(R.id.tv_warning);
        // Starts with the text present after start, so the recorded sequence opens with the
        // initial status.
        List<String> shown = new ArrayList<>(List.of(status.getText().toString()));
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        controller.postCreate(null).resume().visible();
        waitFor(() -> !"".equals(RequestConstant.SuccessUrl), 15000);
        System.out.println("Box:    " + RequestConstant.SuccessUrl + " SSID " + RequestConstant.SSID + ", UID "
                + RequestConstant.UID + ", firmware " + RequestConstant.CurFirmwareVer + ", disk "
                + RequestConstant.SSKTotalsize + " (" + RequestConstant.SSKRemainSize + " free)");
        // A fixed 1.5 s gives the status changes that follow a connect time to happen before they
        // are printed.
        Thread.sleep(1500);
        waitFor(() -> true, 0);

        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.magic_indicator)).getChildAt(0);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < titles.getChildCount(); i++) {
            tabs.append(i == 0 ? "" : " | ").append(((TextView) titles.getChildAt(i)).getText());
        }
        System.out.println("Tabs:   " + tabs);
        System.out.println("Status: " + String.join(" -> ", shown) + " (the internet probe fails here)");
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on visible() having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the directory the tests run in.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/home.png");
    }
}
