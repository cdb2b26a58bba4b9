/*
 * Builds its whole layout in the constructor with the title and both buttons hidden. setTitle
 * shows the title only for non-empty text, and setting a button's text makes that button visible.
 * The setters return the dialog, so they chain before show.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Simple confirm dialog: optional title, a message and up to two buttons. A button first closes
 * the dialog, then runs its listener.
 */
public class CPDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mMsg;
    private final Button mOk;
    private final Button mCancel;

    public CPDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels by screen density; at density 2.0 this gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(17);
        mTitle.setVisibility(View.GONE);
        mMsg = new TextView(context);
        // Half the padding goes above the message and the full padding below it, before the button
        // row.
        mMsg.setPadding(0, pad / 2, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancel = new Button(context);
        mCancel.setVisibility(View.GONE);
        mOk = new Button(context);
        mOk.setVisibility(View.GONE);
        // Width 0 with weight 1 makes the visible buttons split the row equally; a GONE button
        // takes no share, so a lone button fills the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(mCancel, lp);
        buttons.addView(mOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(mTitle);
        layout.addView(mMsg);
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // Empty or null text hides the title line instead of leaving a blank gap.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public CPDialog setMsg(CharSequence msg) {
        mMsg.setText(msg);
        return this;
    }

    public CharSequence getMsg() {
        return mMsg.getText();
    }

    public CPDialog setOkButton(CharSequence text, View.OnClickListener listener) {
        bind(mOk, text, listener);
        return this;
    }

    public CPDialog setCancelButton(CharSequence text, View.OnClickListener listener) {
        bind(mCancel, text, listener);
        return this;
    }

    /**
     * Binding the same button again replaces its text and its listener.
     */
    private void bind(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, and a null listener only closes
            // it.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
