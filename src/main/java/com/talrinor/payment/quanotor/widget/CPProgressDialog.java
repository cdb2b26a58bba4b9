/*
 * Builds a title-less waiting dialog in code, a spinner beside a message, whose text callers read
 * and change through the message accessors.
 */
package com.talrinor.payment.quanotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinner and a message.
 */
public class CPProgressDialog extends Dialog {

    private final TextView mMessage;

    public CPProgressDialog(Context context) {
        super(context);
        // Removing the title must come before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Sixteen density-independent pixels in pixels, so a density of 3.0 gives 48 px around the
        // row.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        // Padding on the left only, which puts the spinner-sized gap between spinner and text.
        mMessage.setPadding(pad, 0, 0, 0);
        layout.addView(mMessage);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public CharSequence getMessage() {
        return mMessage.getText();
    }
}
