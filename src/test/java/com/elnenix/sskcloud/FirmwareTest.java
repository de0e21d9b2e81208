/*
 * Checks that connecting to a 7628 box reporting CloudageV11_F200_86 uploads the bundled firmware
 * asset into the box's system folder under a CommonProgressDialog, then shows a
 * TimerProgressDialog countdown that ends in a success toast, while CloudageV11_F200_88 starts
 * nothing. connect() grants storage permission, builds the home screen and posts a NetSuccess
 * carrying only the version and chip headers. The system folder is deleted before and after every
 * test, so an earlier upload or a blocking plain file cannot carry over.
 */
package com.elnenix.sskcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.widght.dialog.CommonProgressDialog;
import com.elnenix.sskcloud.ui.widght.dialog.TimerProgressDialog;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/** The firmware update that a connect to an old 7628 V11 box starts (FileFragment.NetSuccess). */
public class FirmwareTest extends AppTest {
    /**
     * The asset the app uploads; the test opens the same asset to compare its bytes with the
     * uploaded file.
     */
    private static final String FIRMWARE = "SSK_UPDATE_FM_F200_6_88_7628.tar";
    /** Where UploadFirRunnable puts the file: sda1/.system_dont_del on the box's disk. */
    private static final File SYSTEM = new File(BOX_DISK, "sda1/.system_dont_del");

    @Before
    @After
    public void removeSystemFolder() throws Exception {
        if (SYSTEM.exists()) {
            try (Stream<Path> paths = Files.walk(SYSTEM.toPath())) {
                // Reverse order visits children before their parents, so each folder is already
                // empty when it is deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    private MainACtivity connect(String version) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainACtivity activity = Robolectric.buildActivity(MainACtivity.class).setup().get();
        EventBus.getDefault().post(new NetworkState.NetSuccess(new Header[]{
                new BasicHeader("CurFirmwareVer", version), new BasicHeader("chip_type", "7628")},
                BOX_URL, false, null));
        return activity;
    }

    /**
     * Returns the first shown dialog of that type, or null; dismissed dialogs stay in
     * getShownDialogs, which lets the tests assert that isShowing is false.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void oldVersionSendsFirmwareThenCountsDown() throws Exception {
        MainACtivity activity = connect("CloudageV11_F200_86");
        CommonProgressDialog progress = shown(CommonProgressDialog.class);
        assertTrue(progress.isShowing());

        // after the upload the box is given three seconds, with the screen still answering
        for (int i = 0; shown(TimerProgressDialog.class) == null; i++) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue(i < 1500 && System.currentTimeMillis() - start < 2000);
            Thread.sleep(20);
        }
        // By the time the countdown appears, the progress has reached 100, the progress dialog has
        // closed and the file on the box matches the asset byte for byte.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        try (InputStream asset = activity.getAssets().open(FIRMWARE)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(SYSTEM, FIRMWARE).toPath()));
        }
        assertTrue(RequestConstant.mFirmwareVerUpdate);

        TimerProgressDialog timer = shown(TimerProgressDialog.class);
        assertTrue(timer.isShowing());
        // the countdown ticks about once a second (a Chronometer's ticks lag a little) from its show
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("1:30", ((TextView) timer.findViewById(R.id.chronometer)).getText().toString());
        // 95 more seconds bring the total to 125.5 s, past the two-minute countdown, so the dialog
        // closes and the success toast follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertFalse(timer.isShowing());
        assertFalse(RequestConstant.mFirmwareVerUpdate);
        assertEquals(activity.getString(R.string.about_dev_update_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedUploadShowsError() throws Exception {
        // a plain file where the box's system folder should be: the box cannot take the upload
        boxFile("sda1/.system_dont_del", "not a folder".getBytes());
        connect("CloudageV11_F200_86");
        // The toast text is a literal here, not a string resource.
        waitFor(() -> "File upload Error".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // The progress dialog was shown and then closed, no countdown started, and
        // mFirmwareVerUpdate stayed false.
        assertFalse(shown(CommonProgressDialog.class).isShowing());
        assertNull(shown(TimerProgressDialog.class));
        assertFalse(RequestConstant.mFirmwareVerUpdate);
    }

    @Test
    public void currentVersionStartsNothing() {
        connect("CloudageV11_F200_88");
        assertNull(shown(CommonProgressDialog.class));
    }
}
