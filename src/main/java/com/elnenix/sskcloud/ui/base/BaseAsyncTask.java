/*
 * Subclasses call showWaitingDialog and later dismissWaitingDialog; the dialog can't be cancelled
 * by the user, so only dismissWaitingDialog closes it.
 */
package com.elnenix.sskcloud.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that can show a waiting dialog while it works.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private ProgressDialog waitingDialog;

    protected void showWaitingDialog(Context context) {
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    protected void dismissWaitingDialog() {
        // Does nothing if no dialog was shown or it is already closed.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}
