/*
 * Runs the server query that starts the quick pay setting's identity check and turns its answer
 * into the first page of the counter. queryQuickPaySetVerify first checks the activity, pay data,
 * processor and its external parameters. If any is missing it ends the counter at once, marking
 * fail when pay data exists. Otherwise it sends the external parameters with a flag saying whether
 * fingerprint is offered and shows net progress during the call. On success it replaces the splash
 * with a password page; on failure it logs, shows the message and ends with a verify-failure
 * status.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.QueryQuickPaySetVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.QuickPaySetExternalParam;
import com.talrinor.payment.quanotor.counter.ui.frontverifypassword.FrontVerifyPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.frontverifypassword.QuickPaySetVerifyMode;
import com.talrinor.payment.quanotor.counter.ui.frontverifypassword.QuickPaySetVerifyPasswordPresenter;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.net.NetService;

/**
 * The quick pay setting's identity check from the settings page: asks the server how to verify
 * the user, then shows the password page (fingerprint is offered by the FIDO manager when it can
 * be used and was not interrupted).
 */
public class QuickPaySetVerifyPresenter {
    private final CounterActivity mActivity;
    private final PayData mPayData;
    private final CPFragment mSplash;
    private final FidoManager mFidoManager;
    /**
     * The three fingerprint inputs are combined once per query, and all of them must allow it.
     */
    private final boolean mFingerCanUse;
    private final boolean mFidoInterrupted;

    public QuickPaySetVerifyPresenter(CounterActivity activity, PayData payData, CPFragment splash, FidoManager fidoManager,
                                      boolean fingerCanUse, boolean fidoInterrupted) {
        mActivity = activity;
        mPayData = payData;
        mSplash = splash;
        mFidoManager = fidoManager;
        mFingerCanUse = fingerCanUse;
        mFidoInterrupted = fidoInterrupted;
    }

    public void queryQuickPaySetVerify() {
        // The guard returns before any request; with a null activity nothing is reported, and
        // without pay data the counter finishes with no status change.
        if (mActivity == null || mPayData == null || mPayData.counterProcessor == null
                || mPayData.counterProcessor.getQuickPaySetExternalParam() == null) {
            if (mPayData != null) {
                mPayData.setPayStatusFail();
            }
            if (mActivity != null) {
                mActivity.payStatusFinish(null, null);
            }
            return;
        }
        final QuickPaySetExternalParam param = mPayData.counterProcessor.getQuickPaySetExternalParam();
        // Example: finger usable, not interrupted and a manager present gives true; any one of
        // them failing gives false.
        final boolean fingerprint = mFingerCanUse && !mFidoInterrupted && mFidoManager != null;
        NetService.getInstance().quickPaySetVerifyQuery(param.getSessionKey(), param.getMode(), param.getSource(),
                param.getQuickPaySetInfo(), fingerprint, new NetCallback<QueryQuickPaySetVerifyResultData>() {
                    @Override
                    public boolean onStart() {
                        // Whatever showNetProgress returns is passed back as onStart's answer.
                        return mActivity.showNetProgress(null);
                    }

                    @Override
                    public void onFinish() {
                        mActivity.dismissProgress();
                    }

                    @Override
                    public void onSuccess(QueryQuickPaySetVerifyResultData data, String message) {
                        FrontVerifyPasswordFragment fragment = new FrontVerifyPasswordFragment();
                        // The mode receives !fingerprint, so that flag is true exactly when
                        // fingerprint was not offered in the query; the presenter object is not
                        // stored here.
                        new QuickPaySetVerifyPasswordPresenter(fragment, mPayData,
                                new QuickPaySetVerifyMode(param.getQuickPaySetInfo(), !fingerprint));
                        // The splash is removed before the password page becomes the first
                        // fragment; with no splash only the new page is started.
                        if (mSplash != null) {
                            mActivity.removeWithHoldFragment(mSplash);
                        }
                        mActivity.startFirstFragment(fragment);
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCode, String message) {
                        BuryManager.getJPBury().e("QUICKPAYSETVERIFYPRESENTER_ERROR", errorCode + " " + message);
                        ToastUtil.showText(message);
                        // Assigned directly, outside PayData's four constants, so the closing
                        // report carries this verify-specific status.
                        mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
                        mActivity.payStatusFinish(null, null);
                    }

                    @Override
                    public void onVerifyFailure(String errorCode, String message) {
                        // Verify failures take the same path as other failures, with result code
                        // 1.
                        onFailure(1, errorCode, message);
                    }
                });
    }
}
