package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The dialog that holds the countdown while the box applies a firmware update.
 */
public class TimerProgressDialog extends Dialog {
    public TimerProgressDialog(Context context) {
        super(context);
    }

    /**
     * Like ProgressDialog.show: shows a dialog with this message, which the caller may replace
     * with setContentView.
     */
    public static TimerProgressDialog show(Context context, CharSequence message, boolean cancelable,
                                           OnCancelListener cancelListener) {
        TimerProgressDialog dialog = new TimerProgressDialog(context);
        TextView text = new TextView(context);
        text.setText(message);
        dialog.setContentView(text);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
