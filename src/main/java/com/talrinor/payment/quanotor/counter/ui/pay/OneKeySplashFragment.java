package com.talrinor.payment.quanotor.counter.ui.pay;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.widget.drawable.anim.ShowCallback;

/** The start page of the one-key pay: it shows the paying channel when the pay succeeded. */
public class OneKeySplashFragment extends SplashFragment {

    /** The success with the channel that paid; the callback runs once it is shown. */
    public void showSuccess(String payDesc, ShowCallback callback) {
        if (mMessage != null) {
            String done = getString(R.string.jdpay_splash_pay_success);
            mMessage.setText(TextUtils.isEmpty(payDesc) ? done : done + " " + payDesc);
        }
        if (callback != null) {
            if (mMessage != null) {
                mMessage.post(callback::onShow);
            } else {
                callback.onShow();
            }
        }
    }

    @Override
    protected int getMessageId() {
        return R.string.jdpay_splash_one_key;
    }
}
