/*
 * Drives the password-entry step of quick-pay setup. It fills in the view from the model, sends
 * the typed mobile password to NetService.quickPaySetVerify, and reports the outcome by setting
 * mPayData.mPayStatus and calling verifyStatusFinish on the parent activity, which it casts to
 * CounterActivity. While a request runs, mPayData.canBack is held false so back navigation is
 * blocked. It is restored on finish, on success and in onMethodFailure. All three failure
 * callbacks feed onMethodFailure, which picks between a control dialog and a toast that ends
 * verification.
 */
package com.talrinor.payment.quanotor.counter.ui.frontverifypassword;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.QuickPaySetVerifyResultData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

public class QuickPaySetVerifyPasswordPresenter implements FrontVerifyPasswordContract.Presenter {

    private static final String TAG = "QuickPaySetVerifyPasswordPresenter";

    private final FrontVerifyPasswordContract.View mView;

    private final PayData mPayData;

    private final QuickPaySetVerifyMode mModel;

    /**
     * The constructor registers itself on the view, so the view is wired to this presenter as soon
     * as it is built. The model may be null, and start, verifyAction and forgetMobilePwd each
     * check for that.
     */
    public QuickPaySetVerifyPasswordPresenter(FrontVerifyPasswordContract.View view, PayData payData, QuickPaySetVerifyMode model) {
        mView = view;
        mPayData = payData;
        mModel = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initView();
        mView.setTitle();
        if (mModel != null) {
            mView.setScreenHeight(mModel.getScreenHeight());
        }

        // The tip view is set only when a model exists and its description is non-empty; otherwise
        // it is left untouched.
        if (mModel != null && !TextUtils.isEmpty(mModel.getVerifyDesc())) {
            mView.setCommonTipView(mModel.getVerifyDesc());
        }

        mView.showMobilePwd();
        mView.clickBlankSpaceHideKeyboard();

    }

    @Override
    public void onCreate() {
        // BURY_POINT
        BuryManager.getJPBury().onEvent("QUICK_PAY_SET_SHORTPOSSWD_PAGE_OPEN");
    }

    @Override
    public void verifyAction() {
        // With no activity to report to, or no model to read the verify way from, no request is
        // sent and only an error event is logged.
        if (mView.getParentActivity() == null|| mModel == null) {
            BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + "verifyAction() mView.getParentActivity() == null || mModel == null");
            return;
        }

        // A downgrading model forces the "mobilePwd" way whatever the recommended way is;
        // otherwise the model's recommended way is passed through unchanged.
        String commendVerifyWay = mModel.isDowngrading() ? "mobilePwd" : mModel.getCommendVerifyWay();
        NetService.getInstance().quickPaySetVerify(mView.getMobilePwd(), commendVerifyWay, null, null, mModel.getmQuickPaySetInfo(),
                new NetCtrlCallback<QuickPaySetVerifyResultData, ControlInfo>() {

            @Override
            public boolean onStart() {
                // Back is blocked before the network check so it is already in place when the
                // request starts.
                mPayData.canBack = false;
                if (mView.getParentActivity() != null) {
                    // 没有网络，不请求
                    if (mView.getParentActivity().checkNetWork()) {
                        mView.getParentActivity().showNetProgress("");
                        return true;
                    } else {
                        // With no network, the step is marked failed and finished at once, and
                        // returning false stops the request.
                        CounterActivity activity = (CounterActivity) mView.getParentActivity();
                        mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
                        activity.verifyStatusFinish(null);
                        return false;
                    }
                }
                // Without a parent activity the request is also stopped, but no status is set.
                return false;
            }

            @Override
            public void onFinish() {
                if (mView.getParentActivity() != null) {
                    mPayData.canBack = true;
                    mView.getParentActivity().dismissProgress();
                }
            }

            @Override
            public void onSuccess(QuickPaySetVerifyResultData quickPaySetVerifyResultData, String message, ControlInfo controlInfo) {
                // BURY_POINT
                BuryManager.getJPBury().onEvent("QUICK_PAY_SET_VERIFY_PWD_SUC");
                // A success can arrive after the view has been detached; then nothing is reported
                // beyond the log, and mPayStatus is not touched.
                if(!mView.isViewAdded() || mView.getParentActivity() == null) {
                    BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + "verifyAction() onSuccess() !mView.isViewAdded() || mView.getParentActivity() == null");
                    return;
                }
                // 清空密码
                mView.clearPwd();
                mPayData.canBack = true;

                mPayData.mPayStatus = "JDP_VERIFY_SUCCESS";
                ((CounterActivity) mView.getParentActivity()).verifyStatusFinish(null);
            }

            // SMS results are ignored here, so neither canBack nor the status changes on this
            // path.
            @Override
            public void onSMS(QuickPaySetVerifyResultData quickPaySetVerifyResultData, String message, ControlInfo controlInfo) {
                // do nothing
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message, ControlInfo controlInfo) {
                BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + " verifyAction() onFailure() errorCode is " + errorCode +
                        " errorMsg is " + message + " controlInfo=" + controlInfo + " ");
                QuickPaySetVerifyPasswordPresenter.this.onMethodFailure(message, controlInfo);
            }

            @Override
            public void onVerifyFailure(String errorCode, String message, ControlInfo controlInfo) {
                BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + " verifyAction() onVerifyFailure() errorCode is " + errorCode +
                        " errorMsg is " + message + " controlInfo=" + controlInfo + " ");
                QuickPaySetVerifyPasswordPresenter.this.onMethodFailure(message, controlInfo);
            }

            @Override
            public void onInternalVerifyFailure(String errorCode, String message) {
                BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + " verifyAction() onInternalVerifyFailure() errorCode is " + errorCode
                        + " errorMsg is " + message + " ");
                // No ControlInfo exists on this path, so onMethodFailure shows a toast when there
                // is a message, or only logs when the message is empty.
                QuickPaySetVerifyPasswordPresenter.this.onMethodFailure(message, null);
            }
        });
    }

    /**
     * Clears the password and re-enables back before deciding how to present the error. Both view
     * checks come first because the later casts and dialog need an attached view and an activity.
     */
    private void onMethodFailure(String errorMsg, final ControlInfo control) {
        // BURY_POINT
        BuryManager.getJPBury().onEvent("QUICK_PAY_SET_VERIFY_PWD_FAILE");
        if (mView.getParentActivity() == null) {
            BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + "onMethodFailure() mView.getParentActivity() == null");
            return;
        }
        if (!mView.isViewAdded()) {
            BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + "onMethodFailure() !mView.isViewAdded()");
            return;
        }
        mView.clearPwd();
        mPayData.canBack = true;

        // A server control list takes priority over a plain message. For example, message "x" with
        // a two-entry controlList shows the dialog, and message "x" with a null control shows a
        // toast and reports failure. An empty message with no control list logs, returns, and
        // leaves the page open with no status set.
        if (TextUtils.isEmpty(errorMsg) || (control != null && !ListUtil.isEmpty(control.controlList))) {
            if(control == null || ListUtil.isEmpty(control.controlList)) {
                BuryManager.getJPBury().e("QUICKPAYSETVERIFYPASSWORDPRESENTER_ERROR", TAG + "onMethodFailure() control or controlList is null");
                return;
            }

            ((CounterActivity) mView.getParentActivity()).initDialogBury(control);
            // The dialog is handed to processErrorControl together with the message and control,
            // rather than shown directly here.
            final PayNewErrorDialog dialog = new PayNewErrorDialog(mView.getParentActivity());
            // Only the main button acts: it hands the chosen button to the control with the
            // current fragment, the shared PayData and a new CPPayInfo. Show and dismiss do
            // nothing.
            dialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onMainClick(CheckErrorInfo btnInfo) {
                    control.onButtonClick(mView.getFragment(), btnInfo, mPayData, new CPPayInfo());
                }
            });
            ((CounterActivity) mView.getParentActivity()).processErrorControl(errorMsg, control, dialog);
        } else {
            // When there is a message but no control list, a toast is shown and verification ends
            // as a failure.
            ToastUtil.showText(errorMsg);
            mPayData.mPayStatus = "JDP_VERIFY_FAILURE";
            ((CounterActivity) mView.getParentActivity()).verifyStatusFinish(null);
        }
    }

    @Override
    public void forgetMobilePwd() {
        // Nothing happens unless the model supplies a non-empty modify-password URL.
        if(mView.getParentActivity() != null && mModel != null && !TextUtils.isEmpty(mModel.getModifyPwdUrl())) {
            ((CounterActivity) mView.getParentActivity()).openUrl(mModel.getModifyPwdUrl(), false);
        }
    }

    @Override
    public void abandonPay() {
        if(mView.getParentActivity() != null) {
            // Cancelling reports JDP_VERIFY_CANCEL through the same finish call used for success
            // and failure.
            mPayData.mPayStatus = "JDP_VERIFY_CANCEL";
            ((CounterActivity) mView.getParentActivity()).verifyStatusFinish(null);
        }
    }

    @Override
    public boolean isOneKeySet() {
        // Returns true unconditionally for this presenter.
        return true;
    }

    @Override
    public void finishPay(CPPayResponse cpPayResponse) {
        //空实现
    }

    @Override
    public void onControlButtonClick(ControlInfo controlInfo, CheckErrorInfo buttonInfo) {
        // Takes the same button path as the dialog's main click in onMethodFailure, again with a
        // new CPPayInfo.
        controlInfo.onButtonClick(mView.getFragment(), buttonInfo, mPayData, new CPPayInfo());
    }
}
