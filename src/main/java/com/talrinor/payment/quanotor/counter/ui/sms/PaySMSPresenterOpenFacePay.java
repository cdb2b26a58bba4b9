/*
 * Runs the SMS verification step that turns on face payment. start() checks for a counter
 * processor, then fills the view from the shared SMSModel: tips, brand logo, amount fields and the
 * SMS widget. The confirm button sends the entered code, AES-encrypted, through faceOpenVerify. On
 * success an OK animation plays, and when it ends control returns to the pay-way settings fragment
 * or the counter activity finishes, depending on entry flags held in PayData. Resend and "not
 * received" actions use faceIdentitySendSMS and NotReceiveSmsCodeDialog. mPayData.canBack is
 * cleared while the success animation runs and set again when it ends or a request fails.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.KeyCenter;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayOpenResultData;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CPSendSMSResultParam;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPFacePayVerifyRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSendSMSRequestParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

/**
 * 开启刷脸的验证码界面
 */

public class PaySMSPresenterOpenFacePay implements PaySMSContract.Presenter {

    /**
     * Bound once in the constructor; every callback below reads the activity and fragment through
     * it, so it is checked for a null activity context before UI work.
     */
    protected final PaySMSContract.View mView;
    protected PayData mPayData;

    protected SMSModel mSmsModel;

    protected CPPayInfo mPayInfo;

    protected CPPayChannel mCurrentChannel;

    /**
     * Set back to null each time initViewData runs.
     */
    protected String PAY_CODE = null;// 记录当前支付状态

    /**
     * Registers itself with the view right away, so the view can call back into this presenter
     * before start() is invoked.
     */
    public PaySMSPresenterOpenFacePay(PaySMSContract.View view, PayData payData, SMSModel smsModel) {
        this.mView = view;
        mPayData = payData;
        mSmsModel = smsModel;

        mView.setPresenter(this);
    }

    /**
     * 开始
     */
    @Override
    public void start() {

        // With no counter processor the screen is left unbuilt: initView, initViewData and
        // initListener are all skipped, and only a log entry is written.
        if (initPayDataFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            return;
        }

        // The view is created with the full-view flag before any data is written into it, and
        // listeners are attached only after mCurrentChannel and mPayInfo have been taken from the
        // model.
        mView.initView(isUseFullView());
        initViewData();
        mView.initListener();

    }

    private void initViewData() {
        // These two fields are assigned only here, so they stay null if start() returned early.
        mCurrentChannel = mSmsModel.getCurrentPayChannel();
        mPayInfo = mSmsModel.getPayInfo();

        initCommonTips();
        // 全新界面的底部标识
        setBottomLogo();
        initDisplayData();
        mView.initSMSWidget(mSmsModel.getSmsMessage());
        PAY_CODE = null;
        mView.waitingForCloseLoadingDialog();
        mView.setBackgroundDark();
        // The confirm button gets the open-face-pay label; both failure handlers pass the same
        // string to stopLoadingAnimation, so the button returns to this label after an error.
        mView.setSureButtonText(mView.getStringResources(R.string.jdpay_tip_face_pay_confirm_open));
    }

    private void initDisplayData() {
        // Each amount field is shown only in the full view and only when non-empty. For example,
        // with isUseFullView() false nothing is set, even when the display data carries an amount.
        if (mSmsModel.getDisplayData() != null) { //增加金额相关的展示
            if (isUseFullView() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getAmount())) {
                mView.setPayAccount(mSmsModel.getDisplayData().getAmount());
            }
            if (isUseFullView() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getOrderPayDesc())) {
                mView.setPayTargetDesc(mSmsModel.getDisplayData().getOrderPayDesc());
            }
            if (isUseFullView() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getShouldPay())) {
                mView.setShouldPay(mSmsModel.getDisplayData().getShouldPay());
            }
            if (isUseFullView() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getDiscountDesc())) {
                mView.setShouldPayDesc(mSmsModel.getDisplayData().getDiscountDesc());
            }
        }
    }

    private void initCommonTips() {
        // Without open-result data no common tip is shown.
        if (mSmsModel.getOpenResultData() == null) {
            return;
        }
        if (!TextUtils.isEmpty(mSmsModel.getOpenResultData().getCommonTip())) {
            mView.initCommonTips(mSmsModel.getOpenResultData().getCommonTip());
        }
    }

    /**
     * 全新界面的底部标识
     */
    private void setBottomLogo() {
        //是不是隐藏品牌
        if (RunningContext.isHideBrand()) {
            // Hiding the brand does not end the method: if a bottom description exists,
            // setBottomLogo is still called after hideBottomLogo.
            mView.hideBottomLogo();
        }

        if (!TextUtils.isEmpty(mSmsModel.getPayBottomDesc())) {
            mView.setBottomLogo(mSmsModel.getPayBottomDesc());
        }
    }

    @Override
    public void clearSmsTip() {

    }

    @Override
    public PayBizData fillParamAndGetBizData(CPPayConfirmParam confirmParam) {
        // This presenter fills no confirm parameters and returns null; verification goes through
        // payVerify instead.
        return null;
    }

    @Override
    public PayBizData fillReSmsParamAndGetBizData(CPPayParam payParam) {
        return null;
    }

    /**
     * The same counter-processor check is repeated in onSureButtonListenerClick, just before
     * payVerify.
     */
    private boolean initPayDataFail() {
        return mPayData.counterProcessor == null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onInput() {

    }

    /**
     * 收不到短信监听器
     */
    @Override
    public void onNotReceiveSmsCodeListenerClick() {

        if (mView.getActivityContext() == null) {
            return;
        }

        // Copies the rebind-card type from the last response into the model so the dialog, which
        // reads the same model, sees it.
        mSmsModel.setReBindCardType(mSmsModel.getResponse().getReBindCardType());

        NotReceiveSmsCodeDialog notReceiveSmsCodeDialog = new NotReceiveSmsCodeDialog(mView.getActivityContext());
        notReceiveSmsCodeDialog.setSmsModel(mSmsModel);
        notReceiveSmsCodeDialog.show();
        // The dialog and this presenter share mSmsModel, so isCloseSms is read at dismissal time
        // to learn whether the dialog asked to close the SMS screen.
        notReceiveSmsCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mView.getActivityContext() == null) {
                    return;
                }
                if (mSmsModel.isCloseSms()) {
                    // 执行关闭sms操作
                    mView.getActivityContext().getSupportFragmentManager().beginTransaction()
                        .remove(mView.getFragmentContext()).commitAllowingStateLoss();
                    // After the fragment is removed, the back stack is popped at once so the
                    // previous screen shows without waiting for a later frame.
                    mView.getActivityContext().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public void closeSms(boolean isSmsClose) {

    }

    /**
     * 是否采用全新UI
     */
    @Override
    public boolean isUseFullView() {
        return mSmsModel.isUseFullView();
    }

    /**
     * 重发SMS 监听器
     */
    @Override
    public void onReSendSmsListenerClick() {
        // Clears the typed code first, so the old entry cannot be submitted alongside the new SMS.
        mView.clearSMSInput();
        repeatSendSMS();
    }

    /**
     * 确认按钮监听器
     */
    @Override
    public void onSureButtonListenerClick() {
        // Only the older, non-full layout uses the custom keyboard, so it is hidden there before
        // verifying.
        if (!mSmsModel.isUseFullView() && mView.hasKeyBoard()) {
            mView.hideCustomKeyboard();
        }
        //防止极端故障 - 初始化参数失败
        if (mPayData.counterProcessor == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
            return;
        }

        payVerify();
    }

    /**
     * 重新发送短信
     */
    private void repeatSendSMS() {

        CPSendSMSRequestParam cpSendSMSRequestParam = new CPSendSMSRequestParam();
        // The resend request carries the backSmsParam from the open result plus the global session
        // key. It is built before the context check, so nothing is sent when the activity is
        // already gone.
        cpSendSMSRequestParam.setBizData(mSmsModel.getOpenResultData().getBackSmsParam());
        cpSendSMSRequestParam.setSessionKey(RunningContext.SESSION_KEY);

        if (mView.getActivityContext() == null) {
            return;
        }

        NetService.getInstance()
            .faceIdentitySendSMS(cpSendSMSRequestParam, new NetCallback<CPSendSMSResultParam>() {
                @Override
                public boolean onStart() {
                    // onStart returns false when the activity is gone or the network check fails.
                    // Otherwise it calls startCheckSMSCode and returns true.
                    if (mView.getActivityContext() == null) {
                        return false;
                    }
                    if (!mView.getActivityContext().checkNetWork()) { // 判断网络情况
                        return false;
                    }
                    mView.startCheckSMSCode();
                    return true;
                }

                @Override
                public void onSuccess(CPSendSMSResultParam cpSendSmsResultParam, String resultMessage) {

                }

                @Override
                public void onFailure(int resultCode, String errorCode, String resultMessage) {
                    // The server message is shown as a toast, and the result code, error code and
                    // message are logged.
                    ToastUtil.showText(resultMessage);
                    BuryManager.getJPBury().e("PaySMSPresenterOpenFacePay_onFailure_ERROR",
                        "PaySMSPresenterOpenFacePay onFailure 250"
                            + "  resultCode=" + resultCode
                            + " errorCode=" + errorCode
                            + " message=" + resultMessage
                            + " ");
                }

                @Override
                public void onFinish() {
                }
            });
    }

    /**
     * 进行Face支付验证
     */
    private void payVerify() {
        CPFacePayVerifyRequestParam cpFacePayVerifyRequestParam = new CPFacePayVerifyRequestParam();

        CPFacePayOpenResultData facePayPayResultData = mSmsModel.getOpenResultData();

        cpFacePayVerifyRequestParam.setBizTokenKey(facePayPayResultData.getBizTokenKey());
        cpFacePayVerifyRequestParam.setSessionKey(RunningContext.SESSION_KEY);
        cpFacePayVerifyRequestParam.setFaceSDK(facePayPayResultData.getFaceSDK());
        cpFacePayVerifyRequestParam.setFaceSDKVersion(facePayPayResultData.getFaceSDKVersion());

        // This second setBizTokenKey call replaces the token taken from the open result with the
        // one stored in the model; the face SDK name and version still come from the open result.
        String bizTokenKey = mSmsModel.getBizTokenKey();
        cpFacePayVerifyRequestParam.setBizTokenKey(bizTokenKey);

        PayBizData payBizData = new PayBizData();
        // The code typed into the view is wrapped in PayBizData, turned into JSON and
        // AES-encrypted with KeyCenter's key. The value from getAesKeyRsa goes into data alongside
        // it.
        payBizData.setVerifyParam(mView.getCheckCode());

        cpFacePayVerifyRequestParam.bizData = AESEncryptUtil
            .encrypt(JsonAdapter.stringSafety(payBizData), KeyCenter.getInstance().getAesKey());
        cpFacePayVerifyRequestParam.data = KeyCenter.getInstance().getAesKeyRsa();

        if (mView.getActivityContext() == null) {
            return;
        }

        NetService.getInstance()
            .faceOpenVerify(cpFacePayVerifyRequestParam, new NetCtrlCallback<CPFacePayVerifyResultData, ControlInfo>() {
                @Override
                public boolean onStart() {
                    if (mView.getActivityContext() == null) {
                        return false;
                    }
                    if (!mView.getActivityContext().checkNetWork()) {
                        return false;
                    }

                    // The button is disabled and loading starts only once the request is allowed
                    // to start; onFinish re-enables the button.
                    mView.setSureButtonDisabled();
                    mView.startLoadingAnimation(mView.getStringResources(R.string.jdpay_tip_face_pay_opening));
                    return true;
                }

                @Override
                public void onSuccess(
                    CPFacePayVerifyResultData cpFacePayVerifyResultData,
                    String resultMessage, ControlInfo data) {
                    // A success that arrives after the fragment is detached is logged and dropped.
                    if (!mView.isViewAdded()) {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                        return;
                    }

                    // A non-empty messageInfo opens an error dialog, but the flow still goes on to
                    // onRequestSuccess below.
                    if (cpFacePayVerifyResultData != null && !StringUtils.isEmpty(
                        cpFacePayVerifyResultData.getMessageInfo())) {
                        mView.showErrorDialog(cpFacePayVerifyResultData.getMessageInfo(), null);
                    }

                    if (mView.getActivityContext() == null) {
                        return;
                    }

                    onRequestSuccess();
                }

                @Override
                public void onFailure(int resultCode, String errorCode, String resultMessage,
                                      ControlInfo data) {
                    // Plain failures and verify failures both end in onRequestVerifyFailure;
                    // verify failures pass an empty error code because none is supplied.
                    onRequestVerifyFailure(resultMessage, errorCode, data);
                }

                @Override
                public void onSMS(
                    CPFacePayVerifyResultData cpFacePayVerifyResultData,
                    String resultMessage, ControlInfo data) {

                }

                @Override
                public void onVerifyFailure(String resultCode, String resultMessage, ControlInfo error) {
                    onRequestVerifyFailure(resultMessage, "", error);
                }

                @Override
                public void onInternalVerifyFailure(String resultCode, String resultMessage) {
                    // Internal verify failures carry no control info, so they take the toast-only
                    // path.
                    onRequestFailure(resultMessage);
                }

                @Override
                public void onFinish() {
                    mView.setSureButtonEnabled();
                }
            });
    }

    @Override
    public void getTDSignRiskCodeSuccess(String result) {

    }

    /**
     * 请求支付成功
     */
    protected void onRequestSuccess() {
        // Back is blocked while the success animation plays and allowed again at the end of the
        // finish listener.
        mPayData.canBack = false;
        mView.startAnimationOk(mView.getStringResources(R.string.jdpay_tip_face_pay_open_success));
        //动画结束监听
        mView.setCircleFinishListener(new IJdPayCircleListener() {
            @Override
            public void isFinished(boolean isFinished) {
                if (mView.getActivityContext() == null) {
                    return;
                }
                // Marks face pay as enabled on the pay-way info before navigating away.
                mPayData.getControlViewUtil().setPayWayInfoFacePayRemark("已开启");
                //刷新页面标志位
                if (mPayData.getControlViewUtil().isFromPaymentSetting()) {
                    mPayData.getControlViewUtil().setPreParePayFreshData(true);
                }

                // Entry flags are checked in order: account-security entry first, then the pay-set
                // page. Whichever matches is cleared after navigating back, so a later run does
                // not reuse it. With neither flag set, the activity is cast to CounterActivity and
                // finished with null results.
                if (mPayData.getControlViewUtil().isComeAccountSecurityEntrance()) { //入口:账户与安全页面
                    mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
                    mPayData.getControlViewUtil().setComeAccountSecurityEntrance(false);
                } else if (mPayData.getControlViewUtil().isComePaySet()) { //入口:支付设置--支付方式页面
                    mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
                    mPayData.getControlViewUtil().setComePaySet(false);
                } else {
                    ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
                }

                mPayData.canBack = true;
            }
        });
    }

    /**
     * 请求失败
     *
     * @param errorMessage
     */
    protected void onRequestFailure(String errorMessage) {
        // Restores the confirm label, unblocks back, shows the message as a toast and logs it.
        mView.stopLoadingAnimation(mView.getStringResources(R.string.jdpay_tip_face_pay_confirm_open));
        mPayData.canBack = true;
        ToastUtil.showText(errorMessage);
        BuryManager.getJPBury().e("PaySMSPresenterOpenFacePay_onRequestFailure_ERROR",
            "PaySMSPresenterOpenFacePay onRequestFailure 384"
                + "  message=" + errorMessage
                + " ");
    }

    /**
     * 请求验证失败
     *
     * @param errorReason
     */
    protected void onRequestVerifyFailure(String errorReason, String errorCode, Object control) {
        // A non-null control goes to showControlDialog, which can still fall back to a toast. For
        // example, a ControlInfo with an empty controlList shows only a toast. Because both
        // methods log, a control failure writes two log events.
        mView.stopLoadingAnimation(mView.getStringResources(R.string.jdpay_tip_face_pay_confirm_open));

        if (control != null) {
            showControlDialog(errorReason, control);
        } else {
            ToastUtil.showText(errorReason);
        }

        mPayData.canBack = true;
        BuryManager.getJPBury().e("PaySMSPresenterOpenFacePay_onRequestVerifyFailure_ERROR",
            "PaySMSPresenterOpenFacePay onRequestVerifyFailure 397"
                + "  message=" + errorReason
                + " errorCode=" + errorCode
                + " control=" + control
                + " ");
    }

    /**
     * 显示风控DIALOG
     *
     * @param errorReason
     * @param control
     */
    private void showControlDialog(String errorReason, Object control) {
        // The dialog is used only when control is a ControlInfo with at least one entry in
        // controlList; any other value, including a different type, shows just the toast.
        if (control != null && control instanceof ControlInfo
            && !ListUtil.isEmpty(((ControlInfo) control).controlList)) {
            ControlInfo controlInfo = ((ControlInfo) control);
            mView.showErrorDialog(errorReason, controlInfo);
        } else {
            ToastUtil.showText(errorReason);
        }
        BuryManager.getJPBury().e("PaySMSPresenterOpenFacePay_showControlDialog_ERROR",
            "PaySMSPresenterOpenFacePay showControlDialog 418"
                + "  message=" + errorReason
                + " control=" + control
                + " ");
    }

    /**
     * 放弃支付监听器
     */
    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        if (mView.getActivityContext() == null) {
            return;
        }
        // The cancel status is stored in PayData before the counter activity is finished with null
        // results.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
    }

    /**
     * Builds a ServerGuideInfo from the response's next step, with an empty error message and
     * back-stack adding on, and hands it to GuideByServerUtil together with the model's pay info.
     */
    protected void guideByServer(CPPayResponse cPPayResponse) {
        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
        serverGuideInfo.setContext(mView.getActivityContext());
        serverGuideInfo.setPayData(mPayData);
        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(cPPayResponse.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(cPPayResponse);
        serverGuideInfo.setFragment(mView.getFragmentContext());
        GuideByServerUtil.toGuideFragment(serverGuideInfo, mSmsModel.getPayInfo());
    }

    /**
     * 错误对话框主按钮监听
     */
    @Override
    public void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // Passes the click to the ControlInfo itself, together with the fragment, pay data and pay
        // info it needs to act on.
        controlInfo.onButtonClick(mView.getFragmentContext(), checkErrorInfo, mPayData, mSmsModel.getPayInfo());
    }
}
