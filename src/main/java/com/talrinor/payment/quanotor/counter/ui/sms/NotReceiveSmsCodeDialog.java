/*
 * Builds the "no code received" dialog in code: a title, a message with where the code went
 * followed by stock reasons, and two buttons. Either SMS page hands in its model through
 * setSmsModel or setNewSmsMode, which also refreshes the message. The other-way button sets
 * closeSms on each model it holds before dismissing. The wait button and a touch outside only
 * close the dialog.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSMode;

/**
 * "No code received?": says where the code went and why it may not come; the user can wait (close)
 * or leave the SMS page to pay another way (the page closes when the dialog does).
 */
public class NotReceiveSmsCodeDialog extends Dialog {

    private SMSModel mSmsModel;
    private PayProtocolSMSMode mProtocolSmsMode;
    private final TextView mMessage;

    public NotReceiveSmsCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels: at density 2.0 this is 32px on each side, and the message gets half of
        // it (16px) above.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.jdpay_sms_not_receive_title);
        title.setTextSize(17);
        layout.addView(title);
        mMessage = new TextView(context);
        mMessage.setPadding(0, pad / 2, 0, pad);
        layout.addView(mMessage);
        Button wait = new Button(context);
        wait.setText(R.string.jdpay_sms_not_receive_wait);
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waiting only closes the dialog; no flag is set, so the SMS page stays.
                dismiss();
            }
        });
        layout.addView(wait);
        Button other = new Button(context);
        other.setText(R.string.jdpay_sms_not_receive_other_way);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both models may be set; each non-null one is flagged.
                if (mSmsModel != null) {
                    mSmsModel.setCloseSms(true);
                }
                if (mProtocolSmsMode != null) {
                    mProtocolSmsMode.setCloseSms(true);
                }
                dismiss();
            }
        });
        layout.addView(other);
        setContentView(layout);
        // A touch outside closes the dialog like wait, without setting closeSms.
        setCanceledOnTouchOutside(true);
        // Until a model is given, the message holds only the reasons.
        showMessage(null);
    }

    public void setSmsModel(SMSModel model) {
        mSmsModel = model;
        showMessage(model == null ? null : model.getSmsMessage());
    }

    public void setNewSmsMode(PayProtocolSMSMode mode) {
        mProtocolSmsMode = mode;
        showMessage(mode == null ? null : mode.getSmsMessage());
    }

    private void showMessage(String sentTo) {
        String reasons = getContext().getString(R.string.jdpay_sms_not_receive_reasons);
        // An empty or null sent-to text shows the reasons alone; otherwise the sent-to line sits
        // above the reasons, split by a newline.
        mMessage.setText(TextUtils.isEmpty(sentTo) ? reasons : sentTo + "\n" + reasons);
    }
}
