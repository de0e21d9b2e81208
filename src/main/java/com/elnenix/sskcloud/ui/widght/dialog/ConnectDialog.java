package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.elnenix.sskcloud.R;

/**
 * The status bar's dialog: tells how the app finds the box.
 */
public class ConnectDialog {
    private final AlertDialog dialog;

    public ConnectDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.connect_help)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
