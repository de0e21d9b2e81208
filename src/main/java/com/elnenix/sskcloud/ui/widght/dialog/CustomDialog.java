/*
 * Shows the dialog_custom layout with no window title; callers put in the question with setTitle
 * and wire the buttons, since neither button does anything until its setter is called.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elnenix.sskcloud.R;

/** A question with Cancel and OK buttons. */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
    }

    /**
     * Overridden to write into the layout's own title view, because the window title feature is
     * turned off.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
    }

    /** Cancel closes the dialog. */
    public void setOnNegativeListener() {
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener has to dismiss the dialog itself if it should close.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.btn_dialog_ok).setOnClickListener(listener);
    }
}
