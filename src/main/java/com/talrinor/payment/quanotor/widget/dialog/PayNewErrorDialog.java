package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

/**
 * Shows a server error control: its title, message and one button per entry of the control
 * list. The first button is the main one; a button closes the dialog and goes to the listener's
 * onMainClick (or, without a listener, to defaultBtnClick).
 */
public class PayNewErrorDialog extends Dialog {

    /** Links that end the flow: the default action finishes the hosting activity. */
    public static final String LINK_FINISH = "JDP_FINISH";
    public static final String LINK_STOP_PAY = "STOP_PAY";

    public interface ControlListener {
        void onShow();

        void onMainClick(CheckErrorInfo info);

        void onDismiss();
    }

    private final Context mContext;
    private ControlListener mListener;
    private boolean mRemoveShade;

    public PayNewErrorDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setOnShowListener(d -> {
            if (mListener != null) {
                mListener.onShow();
            }
        });
        setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
    }

    public void setControlListner(ControlListener listener) {
        mListener = listener;
    }

    /**
     * With true the window behind the dialog is not dimmed.
     */
    public void needRemoveShade(boolean remove) {
        mRemoveShade = remove;
    }

    /**
     * The action of a button no page handles: an ending link finishes the hosting activity,
     * anything else only closes the dialog.
     */
    public void defaultBtnClick(String btnLink) {
        dismiss();
        if ((LINK_FINISH.equals(btnLink) || LINK_STOP_PAY.equals(btnLink)) && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    public void showControlDialog(ControlInfo control) {
        if (control == null) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(control.msgTitle)) {
            TextView title = new TextView(mContext);
            title.setText(control.msgTitle);
            title.setTextSize(17);
            layout.addView(title);
        }
        TextView msg = new TextView(mContext);
        msg.setText(control.msgContent);
        msg.setPadding(0, pad / 2, 0, pad);
        layout.addView(msg);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (control.controlList != null) {
            for (final CheckErrorInfo info : control.controlList) {
                if (info == null) {
                    continue;
                }
                Button button = new Button(mContext);
                button.setText(info.btnText);
                button.setOnClickListener((View v) -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onMainClick(info);
                    } else {
                        defaultBtnClick(info.btnLink);
                    }
                });
                buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        layout.addView(buttons);
        setContentView(layout);
        if (mRemoveShade && getWindow() != null) {
            getWindow().setDimAmount(0f);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        show();
    }
}
