/*
 * Runs the SMS-code confirmation page of a payment counter as the presenter for
 * PayProtocolSMSContract.View. start() first checks that PayData has a counter processor, then has
 * the view build its widgets and fills them from the model's display data. Resend and confirm
 * clicks store their action in PAY_CODE. When the current channel's needTdSigned flag is set, they
 * fetch a risk code asynchronously and getTDSignRiskCodeSuccess dispatches on PAY_CODE; otherwise
 * they call repeatSendSMS or smsConfirmPay directly with an empty string. A sign result cached
 * from resend responses is later sent with the confirm request. Outcomes go to CounterActivity,
 * either to password checking or to finishPay.
 */
package com.talrinor.payment.quanotor.counter.ui.sms.protocolsms;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.JPProtocol;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.NotReceiveSmsCodeDialog;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

import java.io.Serializable;
import java.util.List;

/**
 * Wires itself into the view through setPresenter in both constructors, so the view can forward
 * its clicks and lifecycle events here.
 */
public class PayProtocolSMSPresenter implements PayProtocolSMSContract.Presenter {

    /**
     * Set only by the first constructor, from the model's pay info; with the face constructor it
     * stays null and repeatSendSMS leaves the tag unset.
     */
    private String mConfirmRealNameTag;

    /**
     * The three face fields are null unless the face-payment constructor was used, and they are
     * copied as-is into both the resend and the confirm parameters.
     */
    private String mFaceBusinessId;
    private String mFaceToken;
    private String mFaceRequestId;

    private final PayProtocolSMSContract.View mView;
    private final PayData mPayData;
    private final PayProtocolSMSMode mSmsModel;
    /**
     * Holds the action waiting for a risk code: "JDPAY_REPEAT_SEND_SMS" or "JDPAY_COMMON_PAY". The
     * latest click overwrites it, and getTDSignRiskCodeSuccess clears it after dispatching.
     */
    private String PAY_CODE = null;
    /**
     * Filled from resend responses (onSMS, or onSuccess on a risk-down step) and passed to
     * confirmParam.setSignResult together with the model response's own sign result.
     */
    private String signResultFromServer = null;

    /**
     * Both are assigned only in initViewData, so they stay null until start() gets past its data
     * check.
     */
    private CPPayChannel mCurrentChannel;
    private CPPayInfo mPayInfo;

    public PayProtocolSMSPresenter(PayProtocolSMSContract.View view, PayData payData, PayProtocolSMSMode payProtocolMode) {
        mView = view;
        mPayData = payData;
        mSmsModel = payProtocolMode;
        // Pay info may be absent, so the tag is read only when it exists.
        if (payProtocolMode.getPayInfo() != null) {
            mConfirmRealNameTag = payProtocolMode.getPayInfo().getConfirmRealNameTag();
        }

        view.setPresenter(this);
    }

    /**
     * 面容支付使用
     */
    public PayProtocolSMSPresenter(PayProtocolSMSContract.View view, PayData payData, PayProtocolSMSMode payProtocolMode,
                                   String faceBusinessId, String faceToken, String faceRequestId) {
        mView = view;
        mPayData = payData;
        mSmsModel = payProtocolMode;

        mFaceBusinessId = faceBusinessId;
        mFaceToken = faceToken;
        mFaceRequestId = faceRequestId;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Without a counter processor nothing is initialised, so mCurrentChannel stays null and
        // the resend and confirm handlers later return early.
        if (initPayDataFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            return;
        }
        // The view builds its widgets and listeners before initViewData pushes model text into
        // them.
        mView.initView();
        mView.initTitleBar();
        mView.initListener();
        mView.initNotReceiveSmsCode();
        initViewData();
    }

    private boolean initPayDataFail() {
        return mPayData.counterProcessor == null;
    }

    private void initViewData() {
        // The channel and pay info are cached here once and reused by every later request.
        mCurrentChannel = mSmsModel.getCurrentPayChannel();
        mPayInfo = mSmsModel.getPayInfo();
        setTitle();
        setPayAmountDesc();
        initCommonTips();
        initSMSWidget();
        initUsePwdPay();
        initSureBtnTxt();
        initProtocol();
        setBottomLogo();
    }

    /**
     * Shared guard for all display setters; each setter also skips empty strings, so the view
     * keeps whatever it had by default.
     */
    private boolean isValidData() {
        return mSmsModel != null && mSmsModel.getDisplayData() != null;
    }

    private void setTitle() {
        if (isValidData() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getTitle())) {
            mView.setTitle(mSmsModel.getDisplayData().getTitle());
        }
    }

    private void setPayAmountDesc() {
        if (isValidData()) {
            if (!TextUtils.isEmpty(mSmsModel.getDisplayData().getShouldPayDesc())) {
                mView.setShouldPayDesc(mSmsModel.getDisplayData().getShouldPayDesc());
            }
            if (!TextUtils.isEmpty(mSmsModel.getDisplayData().getDiscountDesc())) {
                mView.setRealPayDesc(mSmsModel.getDisplayData().getDiscountDesc());
            }
        }
    }

    private void initCommonTips() {
        if (isValidData() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getCommonTip())) {
            mView.initCommonTips(mSmsModel.getDisplayData().getCommonTip());
        }
    }

    private void initSMSWidget() {
        if (isValidData()) {
            mView.initSMSWidget(mSmsModel.getSmsMessage());
            if (!TextUtils.isEmpty(mSmsModel.getDisplayData().getInputBoxDesc())) {
                mView.setInputBoxHint(mSmsModel.getDisplayData().getInputBoxDesc());
            }
        }
    }

    /**
     * Unlike the other setters, this one actively hides the switch-to-password entry when there is
     * no description.
     */
    private void initUsePwdPay() {
        if (isValidData() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getTurnToPasswordDesc())) {
            mView.showPwdPay(mSmsModel.getDisplayData().getTurnToPasswordDesc());
        } else {
            mView.hidePwdPay();
        }
    }

    private void initSureBtnTxt() {
        if (isValidData() && !TextUtils.isEmpty(mSmsModel.getDisplayData().getConfirmPayBtnDesc())) {
            mView.setSureButtonText(mSmsModel.getDisplayData().getConfirmPayBtnDesc());
        }
    }

    /**
     * A null or empty protocol list hides the protocol area; otherwise the view receives the full
     * list.
     */
    private void initProtocol() {
        List<JPProtocol> protocols = null;
        if (isValidData()) {
            protocols = mSmsModel.getDisplayData().getSzumsProtocols();
        }
        if (protocols == null || protocols.isEmpty()) {
            mView.hideProcotol();
            return;
        }
        mView.initProtocol(protocols);
    }

    /**
     * The two checks are independent: under KTR_DIRECT_BUSINESS the logo is hidden, yet a
     * non-empty bottom description is still set.
     */
    private void setBottomLogo() {
        if (RunningContext.KTR_DIRECT_BUSINESS) {
            mView.hideBottomLogo();
        }
        if (!TextUtils.isEmpty(mSmsModel.getPayBottomDesc())) {
            mView.setBottomLogo(mSmsModel.getPayBottomDesc());
        }
    }

    @Override
    public void onCreate() {
        // The open and back tracking events are paired with onDestroy, both tagged with the
        // fragment class.
        BuryManager.getJPBury().onPage("PAY_SUNIONPAY_MESS_PAGE_OPEN", PayProtocolSMSFragment.class);
    }

    @Override
    public void onDestroy() {
        BuryManager.getJPBury().onPage("PAY_SUNIONPAY_MESS_PAGE_BACK", PayProtocolSMSFragment.class);
    }

    @Override
    public void onInput() {
        BuryManager.getJPBury().onClick("PAY_SUNIONPAY_MESS_PAGE_INPUT", PayProtocolSMSFragment.class);
    }

    /**
     * Empties the common tip in the model, so any later read of the display data no longer shows
     * the old tip.
     */
    @Override
    public void clearSmsTip() {
        if (isValidData()) {
            mSmsModel.getDisplayData().setCommonTip("");
        }
    }

    @Override
    public void onProtocolListener() {
        BuryManager.getJPBury().onClick("PAY_SUNIONPAY_MESS_PAGE_AGREEMENT", PayProtocolSMSFragment.class);
    }

    /**
     * Clears the input and records the resend action before the channel check, so PAY_CODE is set
     * even when mCurrentChannel is null and nothing is sent.
     */
    @Override
    public void onReSendSmsListener() {
        BuryManager.getJPBury().onClick("PAY_SUNIONPAY_MESS_PAGE_REGAIN", PayProtocolSMSFragment.class);
        if (mView.getActivityContext() == null) {
            return;
        }
        mView.clearSMSInput();
        PAY_CODE = "JDPAY_REPEAT_SEND_SMS";
        if (mCurrentChannel == null) {
            return;
        }
        if (mCurrentChannel.needTdSigned) {
            riskTdSigned();
        } else {
            repeatSendSMS("");
        }
    }

    /**
     * onFinal forwards the result without checking resultCode, so whatever the risk SDK returns
     * becomes the signed data.
     */
    private void riskTdSigned() {
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resultCode, String result) {
                getTDSignRiskCodeSuccess(result);
            }
        });
    }

    /**
     * Example: onSureButtonListener sets "JDPAY_COMMON_PAY", onFinal calls this, smsConfirmPay
     * runs with the result and PAY_CODE resets to null; a second callback then matches neither
     * branch.
     */
    private void getTDSignRiskCodeSuccess(String signedData) {
        // 发送验证码
        if ("JDPAY_REPEAT_SEND_SMS".equals(PAY_CODE)) {
            repeatSendSMS(signedData);
        }
        // 确认支付
        if ("JDPAY_COMMON_PAY".equals(PAY_CODE)) {
            smsConfirmPay(signedData);
        }
        PAY_CODE = null;
    }

    /**
     * Builds a resend request from pay info, face data, order info, the biometric token and the
     * channel, then sends it with no biz data.
     */
    private void repeatSendSMS(String signedData) {
        if (mView.getActivityContext() == null || mPayData == null) {
            return;
        }
        CPPayParam payParam = new CPPayParam();
        payParam.setTdSignedData(signedData);

        // The pay info is cloned before the optional fields are set, so the setters that follow
        // take precedence over anything the clone copied.
        payParam.clonePayParamByPayInfoNecessary(mPayInfo);
        payParam.setFaceVerifyToken(mFaceToken);
        payParam.setFaceBusinessId(mFaceBusinessId);
        payParam.setFaceRequestId(mFaceRequestId);
        if (!TextUtils.isEmpty(mConfirmRealNameTag)) {
            payParam.setConfirmRealNameTag(mConfirmRealNameTag);
        }

        payParam.setOrderInfo(mSmsModel.getOrderPayParam());
        String biometricToken = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(biometricToken)) {
            payParam.setSdkToken(biometricToken);
        }
        payParam.setPayChannelInfo(mCurrentChannel);

        // Coupon extra info is attached only when the pay info carries some.
        if (mCurrentChannel != null && mPayInfo.hasExtraInfo()) {
            payParam.setCommonCouponExtraInfo(mPayInfo.extraInfo);
        }

        mPayData.counterProcessor.reSendSmsPay(mView.getActivityContext(), payParam, null, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Reports false when the activity is gone or there is no network; otherwise it
                // starts the SMS-code check state on the view.
                if (mView.getActivityContext() == null) {
                    return false;
                }
                if (!mView.getActivityContext().checkNetWork()) {
                    return false;
                }
                mView.startCheckSMSCode();
                return true;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSMS(Object data, Serializable tips) {
                // An intermediate SMS response may carry a sign result; only non-empty values
                // replace the cached one.
                if (data != null) {
                    CPPayResponse response = (CPPayResponse) data;
                    if (!TextUtils.isEmpty(response.getSignResult())) {
                        signResultFromServer = response.getSignResult();
                    }
                }
            }

            @Override
            public void onSuccess(Object data, Serializable tips) {
                if (data == null) {
                    return;
                }
                CPPayResponse response = (CPPayResponse) data;
                // If the server asks for a password check, the response is stored in PayData and
                // the activity switches to the password-check page for this pay info.
                if ("JDP_CHECKPWD".equals(response.getNextStep())) {
                    mPayData.mPayResponse = response;
                    mView.stopLoadingAnimation();
                    ((CounterActivity) mView.getActivityContext()).toPayCheck(mPayInfo, true);
                }

                // On a risk-down SMS or voice step, the sign result is refreshed so the next
                // confirm uses it.
                if ("InputRiskDownSMS".equals(response.getNextStep()) || "InputRiskDownVoice".equals(response.getNextStep())) {
                    if (!TextUtils.isEmpty(response.getSignResult())) {
                        signResultFromServer = response.getSignResult();
                    }
                }
            }

            // Every failure path toasts the message and resets the SMS input; only this one also
            // logs a tracking error.
            @Override
            public void onFailure(int i, String msg) {
                ToastUtil.showText(msg);
                mView.initSMSInput();
                BuryManager.getJPBury().e("PaySMSPresenter_onFailure_ERROR",
                        "PayProtocolSMSPresenter onFailure 451  resultCode=" + i + " message=" + msg + " ");
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                ToastUtil.showText(s);
                mView.initSMSInput();
            }

            @Override
            public void onVerifyFailure(String message, String backupApp, Object control) {
                ToastUtil.showText(message);
                mView.initSMSInput();
            }
        });
    }

    /**
     * Confirms payment using the typed SMS code and any signed data. Request, biz data and
     * callbacks follow the same counter-processor pattern as the resend.
     */
    private void smsConfirmPay(String signedData) {
        if (mView.getActivityContext() == null) {
            return;
        }
        CPPayConfirmParam confirmParam = new CPPayConfirmParam();
        // A fresh extra-info object is attached before any other field is filled in.
        confirmParam.extraInfo = new CPPayExtraInfo();
        confirmParam.setTdSignedData(signedData);

        // bizMethod is copied only when there is a channel; with no channel it is left unset.
        confirmParam.setPayChannelInfo(mCurrentChannel);
        if (mCurrentChannel != null) {
            confirmParam.bizMethod = mCurrentChannel.bizMethod;
        }

        PayBizData bizData = fillParamAndGetBizData(confirmParam);

        mPayData.counterProcessor.confirmNewPay(mView.getActivityContext(), confirmParam, bizData, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Back navigation is blocked while the request runs; onFinish, and also
                // onVerifyFailure, set canBack to true again.
                mView.setSureButtonDisabled();
                mView.startLoadingAnimation();
                mPayData.canBack = false;
                return true;
            }

            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
                mView.clearSMSInput();
                mPayData.canBack = true;
            }

            @Override
            public void onSMS(Object data, Serializable tips) {
            }

            @Override
            public void onSuccess(Object data, Serializable tips) {
                // The success event is recorded even when data is null; in that case the method
                // logs a separate event and stops.
                BuryManager.getJPBury().onMethodSuccess("PAY_MESSAGE_PAGE_SUCC", "深银联短信");
                mView.stopLoadingAnimation();
                if (data == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_SMS", "onRequestSuccess");
                    return;
                }
                CPPayResponse response = (CPPayResponse) data;
                // A password-check step goes to the password page; any other step plays the
                // success animation and calls finishPay once the circle listener fires.
                if ("JDP_CHECKPWD".equals(response.getNextStep())) {
                    mPayData.mPayResponse = response;
                    ((CounterActivity) mView.getActivityContext()).toPayCheck(mPayInfo, true);
                } else {
                    mView.startOkAnimation(response);
                    // The listener receives the captured response and does nothing if the activity
                    // is already gone when the animation ends.
                    mView.setCircleFinishListener(new IJdPayCircleListener() {
                        @Override
                        public void isFinished(boolean isFinished) {
                            if (mView.getActivityContext() == null) {
                                return;
                            }
                            ((CounterActivity) mView.getActivityContext()).finishPay((CPPayResponse) data);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                mView.stopLoadingAnimation();
                ToastUtil.showText(s);
                BuryManager.getJPBury().e("PaySMSPresenter_onRequestFailure_ERROR",
                        "PayProtocolSMSPresenter onRequestFailure  message=" + s + " ");
            }

            // A non-null control object goes to showControlDialog, which can still fall back to a
            // toast; without one, the message is only toasted.
            @Override
            public void onVerifyFailure(String message, String backupApp, Object control) {
                mView.stopLoadingAnimation();
                mPayData.canBack = true;
                if (control != null) {
                    showControlDialog(message, control);
                } else {
                    ToastUtil.showText(message);
                }
                BuryManager.getJPBury()
                        .e("PaySMSPresenter_onRequestVerifyFailure_ERROR",
                                "PayProtocolSMSPresenter onRequestVerifyFailure  message=" + message + " errorCode=" + backupApp + " control=" + control + " ");
            }

            // The single-argument variant delegates with a null error code and null control, so it
            // always ends in a plain toast.
            @Override
            public void onVerifyFailure(String s) {
                onVerifyFailure(s, null, null);
            }

        });
    }

    /**
     * Fills the confirm parameters in place and returns the biz data carrying the typed code and
     * the certificate flag.
     */
    private PayBizData fillParamAndGetBizData(CPPayConfirmParam confirmParam) {
        confirmParam.clonePayParamByPayInfo(mPayInfo);
        confirmParam.setFaceVerifyToken(mFaceToken);
        confirmParam.setFaceBusinessId(mFaceBusinessId);
        confirmParam.setFaceRequestId(mFaceRequestId);
        confirmParam.setOrderInfo(mSmsModel.getOrderPayParam());

        PayBizData bizData = new PayBizData();
        bizData.setActiveCode(mView.getCheckCode());
        boolean mCERT_EXIST = RunningContext.CERT_EXISTS;
        bizData.setCertExists(mCERT_EXIST);
        // When a certificate exists, the serialized PayCertJson is encrypted with SERVER_PIN; an
        // empty result sets certExists back to false instead of attaching a sign. Example:
        // CERT_EXISTS true with an empty encrypt result gives certExists false and no sign.
        if (mCERT_EXIST) {
            PayCertJson mPayCertJson = PayCertJson.getPayCertJson(confirmParam);
            String payCertJsonString = GsonUtil.toJson(mPayCertJson, PayCertJson.class);
            String encrypt = DesUtil.encryptCert(mView.getActivityContext(),
                    RunningContext.SERVER_PIN,
                    payCertJsonString);
            if (!StringUtils.isEmpty(encrypt)) {
                confirmParam.setSign(encrypt);
            } else {
                bizData.setCertExists(false);
            }
        }
        // Reads the model's response without a null check, so a response must be present by the
        // time the user confirms.
        confirmParam.setSignResult(signResultFromServer, mSmsModel.getResponse().getSignResult());
        confirmParam.setSignData();
        // The bank card is cleared after signing, so it is not part of the request that is sent.
        confirmParam.bankCard = null;

        String token = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(token)) {
            confirmParam.setSdkToken(token);
        }
        return bizData;
    }

    /**
     * Shows the error dialog only for a ControlInfo with a non-empty controlList; every other case
     * falls back to a toast. Each case is logged.
     */
    private void showControlDialog(String message, Object control) {
        if (control == null || !(control instanceof ControlInfo)) {
            ToastUtil.showText(message);

        } else {
            ControlInfo controlInfo = (ControlInfo) control;

            if (ListUtil.isEmpty(controlInfo.controlList)) {
                ToastUtil.showText(message);
            } else {
                mView.showErrorDialog(message, controlInfo);
            }
        }
        BuryManager.getJPBury().e("PaySMSPresenter_showControlDialog_ERROR",
                "PayProtocolSMSPresenter showControlDialog 738  message=" + message + " control=" + control + " ");
    }

    /**
     * Hides the custom keyboard first, then records the confirm action and sends or signs just
     * like the resend path.
     */
    @Override
    public void onSureButtonListener() {
        BuryManager.getJPBury().onClick("PAY_SUNIONPAY_MESS_PAGE_OKANDPAY", PayProtocolSMSFragment.class);
        // The keyboard is hidden only when the model is not in full-view mode and the view reports
        // a keyboard.
        if (!mSmsModel.isUseFullView() && mView.hasKeyBoard()) {
            mView.hideCustomKeyboard();
        }
        // Returns before PAY_CODE is set, unlike the resend handler, which sets it first.
        if (mPayData.counterProcessor == null) {
            return;
        }
        PAY_CODE = "JDPAY_COMMON_PAY";

        if (mCurrentChannel == null) {
            return;
        }
        if (mCurrentChannel.needTdSigned) {
            riskTdSigned();
        } else {
            smsConfirmPay("");
        }
    }

    /**
     * Copies the rebind-card type from the model's response into the model before the dialog
     * receives the model.
     */
    @Override
    public void onNotReceiveSmsCodeListener() {
        if (mView.getActivityContext() == null) {
            return;
        }
        BuryManager.getJPBury().onClick("PAY_SUNIONPAY_MESS_PAGE_HELP ", PayProtocolSMSFragment.class);
        mSmsModel.setReBindCardType(mSmsModel.getResponse().getReBindCardType());
        NotReceiveSmsCodeDialog notReceiveSmsCodeDialog = new NotReceiveSmsCodeDialog(mView.getActivityContext());
        notReceiveSmsCodeDialog.setNewSmsMode(mSmsModel);
        notReceiveSmsCodeDialog.show();
        notReceiveSmsCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Goes straight to password checking with the current pay info, skipping the SMS flow.
     */
    @Override
    public void onUsePwdPayListener() {
        if (mView.getActivityContext() == null) {
            return;
        }
        BuryManager.getJPBury().onClick("PAY_SUNIONPAY_MESS_PAGE_USEDPASSWORD", PayProtocolSMSFragment.class);

        ((CounterActivity) mView.getActivityContext()).toPayCheck(mPayInfo, true);
    }

    /**
     * Both back-navigation accessors treat a missing PayData as not allowed to go back and leave
     * it unchanged.
     */
    @Override
    public void setCanBack(boolean canBack) {
        if (mPayData != null) {
            mPayData.canBack = canBack;
        }
    }

    @Override
    public boolean canBack() {
        return mPayData != null && mPayData.canBack;
    }

    /**
     * Ignored when the activity is gone; otherwise the response is handed to the activity.
     */
    @Override
    public void finishPay(CPPayResponse response) {
        if (mView.getActivityContext() == null) {
            return;
        }
        ((CounterActivity) mView.getActivityContext()).finishPay(response);
    }

    /**
     * Passes the fragment context, the current check error, PayData and pay info to the control's
     * own button handler.
     */
    @Override
    public void onErrorDialogMainClick(ControlInfo controlInfo, CheckErrorInfo currentCheckError) {
        controlInfo.onButtonClick(mView.getFragmentContext(), currentCheckError, mPayData, mPayInfo);
    }
}
