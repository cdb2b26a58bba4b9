/*
 * Drives the page that sets the short pay password after a pay. start fills the view.
 * setMobilePayPassword sends the password with the pay's biz token key and order param. On success
 * it marks the shared account info as having a mobile password, shows a toast and ends the counter
 * through onCancelSetMobilePassword, the same path a user who gives up takes. On failure the input
 * is cleared so the user can type again. The PayData passed in is changed in place, not copied.
 */
package com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords;

import android.text.TextUtils;

import com.branorio.safekeyboard.edit.PwdEditText;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

/**
 * Sets the mobile (short) pay password after a pay: the password typed twice is sent to the
 * server; then (or when the user gives up) the counter ends with the pay's result.
 */
public class SetMobilePayPasswordPresenter implements SetMobilePayPasswordContract.Presenter {
    private final SetMobilePayPasswordContract.View mView;
    private final PaySetInfo mPaySetInfo;
    private final PayData mPayData;

    public SetMobilePayPasswordPresenter(SetMobilePayPasswordContract.View view, PaySetInfo paySetInfo, PayData payData) {
        mView = view;
        mPaySetInfo = paySetInfo;
        mPayData = payData;
        // The view gets its presenter here, so building the presenter is enough to connect the
        // two.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showTitleBar();
        mView.showMobilePwdInput();
        mView.showInputTip();
    }

    @Override
    public void setMobilePayPassword(String password) {
        // An empty or null password sends nothing and leaves the page as it is.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // The token key is optional: null is sent when the pay config or its pay-way result data
        // is missing.
        String bizTokenKey = mPayData.getPayConfig() != null && mPayData.getPayConfig().getPayWayResultData() != null
                ? mPayData.getPayConfig().getPayWayResultData().getBizTokenKey() : null;
        NetService.getInstance().setMobilePayPwd(password, bizTokenKey, mPayData.getOrderPayParam(), new NetCallback<Void>() {
            @Override
            public boolean onStart() {
                // The result of showUINetProgress is passed straight through as onStart's result.
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Void data, String message) {
                if (mPayData.getPayConfig() != null && mPayData.getPayConfig().getAccountInfo() != null) {
                    // Changes the shared account info, so later steps of this pay see that a
                    // mobile password now exists; without a pay config or account info the flag is
                    // not set.
                    mPayData.getPayConfig().getAccountInfo().hasMobilePwd = true;
                }
                if (mView.getActivityContext() != null) {
                    ToastUtil.showText(mView.getActivityContext().getString(R.string.jdpay_set_mobile_pwd_done));
                }
                // Success ends the counter the same way a cancel does.
                onCancelSetMobilePassword();
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                ToastUtil.showText(message);
                // The view may already be gone when the answer comes, so the input is cleared only
                // while the view is added.
                if (mView.isViewAdded()) {
                    mView.clearInputText();
                }
            }

            @Override
            public void onVerifyFailure(String errorCode, String message) {
                // A verify failure is handled as a plain failure with result code 1: toast, then
                // clear.
                onFailure(1, errorCode, message);
            }
        });
    }

    /** The first entry must be a whole password (6 digits). */
    @Override
    public String regularCheck(PwdEditText input) {
        // Only the first entry is checked: missing or empty input gives the incomplete-password
        // text. Without an activity, null is returned, so the input passes the check.
        if (input == null || TextUtils.isEmpty(input.getEncryptContent())) {
            return mView.getActivityContext() == null ? null
                    : mView.getActivityContext().getString(R.string.jdpay_set_mobile_pwd_incomplete);
        }
        return null;
    }

    @Override
    public void onCancelSetMobilePassword() {
        // Only a CounterActivity can end the pay; the pay response's result info goes along, or
        // null when no response is held.
        if (mView.getActivityContext() instanceof CounterActivity) {
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(
                    mPayData.mPayResponse == null ? null : mPayData.mPayResponse.resultInfo, null);
        }
    }

    public PaySetInfo getPaySetInfo() {
        return mPaySetInfo;
    }
}
