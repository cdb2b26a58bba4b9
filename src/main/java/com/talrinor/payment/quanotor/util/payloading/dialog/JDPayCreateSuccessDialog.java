/*
 * Builds the account-created dialog in code as one white vertical column, and exposes its text
 * views and button for the caller to fill before showing it.
 */
package com.talrinor.payment.quanotor.util.payloading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog after a pay account was created: a title, the user's name, the line about the phone
 * the notice went to, and a button that closes it.
 */
public class JDPayCreateSuccessDialog extends Dialog {

    /**
     * The fields are public and final so the caller sets their text directly; the constructor
     * gives none of them content except the button.
     */
    public final TextView title;
    public final TextView mUserName;
    public final TextView mSendtoPhone;
    public final Button mBtnSetMobile;

    public JDPayCreateSuccessDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Twenty density-independent pixels converted to pixels, so a density of 2.0 gives 40 px
        // of padding on each side.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        mUserName = new TextView(context);
        mUserName.setTextColor(0xFF333333);
        mSendtoPhone = new TextView(context);
        mSendtoPhone.setTextColor(0xFF999999);
        mBtnSetMobile = new Button(context);
        // The button uses the platform's own OK label.
        mBtnSetMobile.setText(android.R.string.ok);
        mBtnSetMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button only dismisses the dialog and notifies nothing else.
                dismiss();
            }
        });
        root.addView(title);
        root.addView(mUserName);
        root.addView(mSendtoPhone);
        root.addView(mBtnSetMobile);
        setContentView(root);
    }
}
