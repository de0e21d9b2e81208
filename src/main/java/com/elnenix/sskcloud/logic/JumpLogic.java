/*
 * Each method starts one screen from the given activity with an explicit intent, without finishing
 * the caller; only intoSetWIFI passes data, the SSID under the extra key "ssid".
 */
package com.elnenix.sskcloud.logic;

import android.app.Activity;
import android.content.Intent;

import com.elnenix.sskcloud.ui.activity.HotSpotActivity;
import com.elnenix.sskcloud.ui.activity.LoginActivity;
import com.elnenix.sskcloud.ui.activity.SetWifiActivity;
import com.elnenix.sskcloud.ui.activity.TransferListActivity;

/**
 * Opens the app's screens.
 */
public class JumpLogic {

    public static void intoHotspot(Activity activity) {
        activity.startActivity(new Intent(activity, HotSpotActivity.class));
    }

    public static void intoLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void intoSetWIFI(Activity activity, String ssid) {
        // The extra key "ssid" is the name the opened screen has to read the value under.
        Intent intent = new Intent(activity, SetWifiActivity.class);
        intent.putExtra("ssid", ssid);
        activity.startActivity(intent);
    }

    public static void intoDownloadList(Activity activity) {
        activity.startActivity(new Intent(activity, TransferListActivity.class));
    }
}
