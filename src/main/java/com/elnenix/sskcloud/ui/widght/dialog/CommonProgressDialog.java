package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the firmware upload: a plain ProgressDialog.
 */
public class CommonProgressDialog extends ProgressDialog {
    public CommonProgressDialog(Context context) {
        super(context);
    }
}
