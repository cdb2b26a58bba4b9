/*
 * Drives a payment password-check page. It sets the view up from the model's flags for mobile
 * (short) password, PC (long) password and CVV, then gathers what was typed into a CPPayInfo built
 * from the model's pay param. It may fetch a risk code first, then submits through the shared
 * PayData's counter processor. The reply is routed to downstream SMS, upstream SMS, face
 * verification, a server-guided step or the success animation. The PayData is shared with the next
 * pages, and its status, response, SMS message and back flag are set here before control moves on.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckpassword;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterCombine;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenterCombine;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;

import java.io.Serializable;

/**
 * Holds the view, model and shared PayData given by the caller, plus the last pay response and a
 * success flag that later calls read.
 */
public class PayCheckPasswordPresenter implements PayCheckPasswordContract.Presenter {

    private static final String TAG = "PayCheckPasswordPresenter";
    private PayCheckPasswordContract.View mView;
    private PayData mPayData;
    private PayCheckPasswordModel mModel;
    /**
     * Null until doPay's onSuccess gets non-null data, while the view is still added; finishPay
     * passes whatever is stored here, null included.
     */
    private CPPayResponse mPayResponseData; // 用于保存支付结果
    /**
     * Set to true only in the plain success branch of onSuccess, not when a server guide, SMS or
     * face step follows.
     */
    private boolean isPaySuccess = false;

    public PayCheckPasswordPresenter(PayCheckPasswordContract.View view, PayCheckPasswordModel model, PayData payData) {
        mView = view;
        mModel = model;
        mPayData = payData;
        // Binds the view to this presenter during construction, so the view holds it before
        // start() or onCreate() runs.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initView();
        mView.resetView();
        String title;
        // Title rule: a CVV page with either password gets the verify title; otherwise a mobile
        // password wins. The PC title is the fallback even when neither password flag is set.
        // Example: needCvv=true, mobile=false, pc=true gives the verify title.
        if (mModel.isPayNeedCvv() && (mModel.isHasMobilePwd() || mModel.isHasPcPwd())) {
            title = mView.getResourceString(R.string.counter_mobile_paypwd_verify);
        } else if (mModel.isHasMobilePwd()) {
            title = mView.getResourceString(R.string.counter_mobile_paypwd_check_title);
        } else {
            title = mView.getResourceString(R.string.counter_pc_paypwd_check_title);
        }
        mView.setTitle(title);
        setCommonTip();
        // The CVV field depends only on the CVV flag; the password field after it is chosen
        // separately, with mobile taking priority over PC.
        if (mModel.isPayNeedCvv()) {
            mView.showCvv();
        }
        if (mModel.isHasMobilePwd()) {
            // The mobile field gets the CVV flag and the modify-password URL; the PC field gets
            // only its own modify URL.
            mView.showMobilePwd(mModel.isPayNeedCvv(), mModel.getModifyPwdUrl());
        } else if (mModel.isHasPcPwd()) {
            mView.showPcPwd(mModel.getModifyPcPwdUrl());
        }
        showSureButton();
        mView.setSureButtonClick();
        // Hides the bottom logo only when RunningContext reports that the brand should be hidden.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }
        mView.requestFocus();
        mView.setBottomDesc(mModel.getPayBottomDesc());
        mView.clickBlankSpaceHideKeyboard();
    }

    private void setCommonTip() {
        String tip;
        // The fingerprint-changed tip needs all three conditions: a pay param, the downgrade flag
        // and non-empty FIDO signed data. Otherwise the model's own tip text is shown.
        if (mModel.getPayParam() != null && mModel.isFingerDowngrade()
                && !TextUtils.isEmpty(mModel.getPayParam().getFidoSignedData())) {
            tip = mView.getResourceString(R.string.jdpay_fingerprint_pay_changed_reopen_after_pay);
        } else {
            tip = mModel.getTip();
        }
        mView.setCommonTipView(tip);
    }

    private void showSureButton() {
        // Label starts as confirm-pay and becomes next when a CVV is needed. A PC-only page shows
        // confirm-pay. A mobile-password page without CVV gets no showSureButton call from here.
        String button = mView.getResourceString(R.string.jdpay_common_confirm_pay);
        if (mModel.isPayNeedCvv()) {
            button = mView.getResourceString(R.string.jdpay_sdk_button_next);
            mView.showSureButton(button);
        } else if (mModel.isHasPcPwd()
                && !mModel.isHasMobilePwd()) {
            mView.showSureButton(button);
        }
    }

    @Override
    public void onCreate() {
        // Reports the page-open event only when the model needs a password check, choosing the
        // short event over the long one when both passwords exist.
        if (mModel.isNeedCheckPwd()) {
            if (mModel.isHasMobilePwd()) {
                BuryManager.getJPBury().onPage("PAY_SHORTPOSSWD_PAGE_OPEN", PayCheckPasswordFragment.class);
                BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter onCreate() has mobilepwd");
            } else if (mModel.isHasPcPwd()) {
                BuryManager.getJPBury().onPage("PAY_LONGPOSSWD_PAGE_OPEN", PayCheckPasswordFragment.class);
                BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter onCreate() has longpwd");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate with the matching page-close events, under the same check and priority.
        if (mModel.isNeedCheckPwd()) {
            if (mModel.isHasMobilePwd()) {
                BuryManager.getJPBury().onPage("PAY_SHORTPOSSWD_PAGE_CLOSE", PayCheckPasswordFragment.class);
            } else if (mModel.isHasPcPwd()) {
                BuryManager.getJPBury().onPage("PAY_LONGPOSSWD_PAGE_CLOSE", PayCheckPasswordFragment.class);
            }
        }
    }

    /**
     * 发起支付，按支付渠道决定是否携带风控信息
     */
    @Override
    public void payAction() {
        // A missing pay info or channel is only logged. Execution continues and falls to the
        // branch without a risk code.
        if (mModel.getPayInfo() == null || mModel.getPayInfo().getPayChannel() == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getPayChannel is null");
        }
        if (mModel.getPayInfo() != null && mModel.getPayInfo().getPayChannel() != null
                && mModel.getPayInfo().getPayChannel().needTdSigned) {
            // The channel's needTdSigned flag decides whether a risk code is fetched before
            // paying.
            payWithTDString();
        } else {
            payWithoutTDString();
        }
    }

    /**
     * 支付，带风控信息
     */
    @Override
    public void payWithTDString() {
        // Asynchronous: the submit happens later in doPay, from the risk-code callback.
        getJDTDSecurityStringByType();
    }

    /**
     * 只支付，不带风控信息
     */
    @Override
    public void payWithoutTDString() {
        // Pays with an empty risk string, which doPay stores as tdSignedData.
        doPay("");
    }

    @Override
    public void abandonPay() {
        // With no parent activity nothing happens and the status stays as it was; otherwise it
        // marks the payment cancelled before finishing.
        if (mView.getParentActivity() != null) {
            mPayData.mPayStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) mView.getParentActivity()).payStatusFinish(null, null);
        }
    }

    @Override
    public void closeSDK() {
        if (mView.getParentActivity() != null) {
            // Same as abandonPay, except the PayData is marked failed rather than cancelled.
            mPayData.setPayStatusFail();
            ((CounterActivity) mView.getParentActivity()).payStatusFinish(null, null);
        }
    }

    @Override
    public void finishPay() {
        // Hands the stored response to the activity, which is null if no successful reply has
        // arrived.
        if (mView.getParentActivity() != null) {
            ((CounterActivity) mView.getParentActivity()).finishPay(mPayResponseData);
        }
    }

    @Override
    public void onControlButtonClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // Delegates the error-dialog button action to the ControlInfo, giving it the current
        // fragment, error info, shared PayData and pay info.
        controlInfo.onButtonClick(mView.getFragment(), checkErrorInfo, mPayData, mModel.getPayInfo());
    }

    /*---------------------------------------------------------------------------------------------------------------------*/
    private void doPay(String tdString) {
        // Order in doPay: collect input, attach the risk string and FIDO data, then optional
        // external risk check and coupon info, then submit. A null param stops everything before
        // any request.
        final CPPayInfo param = collectPageData();
        if (param == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
            BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() param == null ");
            return;
        }
        param.tdSignedData = tdString;
        // Relies on getPayParam() being non-null; collectPageData has already dereferenced it to
        // clone.
        param.setFidoSignedData(mModel.getPayParam().getFidoSignedData());

        // The external risk check from an earlier response is copied only when it is non-empty.
        if (mPayData != null && mPayData.mPayResponse != null
                && !TextUtils.isEmpty(mPayData.mPayResponse.getExternalRiskCheck())) {
            param.setExternalRiskCheck(mPayData.mPayResponse.getExternalRiskCheck());
        }
        if (mPayData != null && mPayData.getPayConfig() != null) {
            param.setCouponPayInfoForBusinessType(mPayData.getPayConfig().getDefaultChannel(), mPayData.getBusinessType());
        }

        // Checked after the param is built; without an activity the param is dropped and no
        // request is sent.
        if (mView.getParentActivity() == null) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() mView.getParentActivity() == null ");
            return;
        }
        mPayData.counterProcessor.pay(mView.getParentActivity(), param, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                // With no activity or no network it returns false and shows no loading; otherwise
                // it starts the loading state in the short- or long-password style.
                if (mView.getParentActivity() != null && mView.getParentActivity().checkNetWork()) {
                    mView.loadingShowOrAnimationStart(useShortPassword());
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onFinish() {
                // Back is re-allowed even if the view is gone, but the sure button is only
                // re-enabled while the view is still added.
                mPayData.canBack = true;
                if (!mView.isViewAdded()) {
                    return;
                }
                mView.setSureButtonEnable(true);
            }

            @Override
            public void onSuccess(Object data, Serializable msg) {
                // verifyType 1 reports the short-password success event and 2 the long one; any
                // other value reports nothing.
                int verifyType = param.getVerifyType();
                // Null data records a failure and returns without closing the loading state or
                // touching the view.
                if (data == null) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "server data return null");
                    withFailBury(verifyType, "server data return null");
                    BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() onSuccess() data == null ");
                    return;
                }
                switch (verifyType) {
                    case 1:
                        BuryManager.getJPBury().onMethodSuccess("PAY_SHORTPOSSWD_PAGE_SUCC");
                        break;
                    case 2:
                        BuryManager.getJPBury().onMethodSuccess("PAY_LONGPOSSWD_PAGE_SUCC");
                        break;
                }
                // The success event is already recorded before this check, so a detached view
                // still counts as a success in the events.
                if (!mView.isViewAdded()) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                    return;
                }
                clearPageData();
                CPPayResponse response = (CPPayResponse) data;
                mPayResponseData = response;
                if (msg != null) {
                    mPayData.smsMessage = msg.toString();
                }
                // On a server-guided flow whose next step is an SMS verify, the response is stored
                // on PayData before routing.
                if (mPayData.isGuideByServer() && ResultData.smsVerify(response.getNextStep())) {
                    mPayData.mPayResponse = response;
                }

                // Routing by nextStep: "ConfirmUpSMS" goes to upstream SMS, downstream SMS or
                // voice to toSMS, and "FaceDetect" to face verification. Anything else goes to the
                // server guide or to success.
                if ("ConfirmUpSMS".equals(response.getNextStep())) {
                    BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter doPay() onSuccess() UNION_CONTROL_CONFIRMUPSMS上行短信 ");
                    toUPSMS(data, param);
                } else if ("InputRiskDownSMS".equals(response.getNextStep())
                        || "InputRiskDownVoice".equals(response.getNextStep())) {
                    BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter doPay() onSuccess() UNION_CONTROL_RISKDOWNSMS 短信 ");
                    toSMS(data, param, msg);
                } else if ("FaceDetect".equals(response.getNextStep())) {
                    // The response is stored and the face presenter is built before navigating, so
                    // the new fragment already has its presenter when shown. After that the
                    // current fragment is removed and loading is stopped.
                    mPayData.mPayResponse = mPayResponseData;
                    GuideOpenFacePayFragment fragment = GuideOpenFacePayFragment.getInstance(false);
                    new GuideVerifyFacePayPresenter(fragment, param, mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(false);
                    ((CounterActivity) mView.getParentActivity()).toVerifyFace(fragment, true);
                    mView.getParentActivity().removeFragment(null);
                    mView.loadingCloseOrAnimationStop(useShortPassword());
                    BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter doPay() onSuccess() UNION_CONTROL_FACEDETECT 人脸加验 ");
                } else {
                    // 硬引导判断
                    if (mPayData.isGuideByServer()) {
                        // Guided flow: loading stops without the success animation, and the
                        // response is stored so the guide step can read it.
                        mView.loadingCloseOrAnimationStop(useShortPassword());
                        mPayData.mPayResponse = mPayResponseData;
                        guideByServer(mPayResponseData);
                    } else {
                        // Plain success: sets the flag and status, then plays the success
                        // animation with the response.
                        isPaySuccess = true;
                        mPayData.mPayStatus = "JDP_PAY_SUCCESS";
                        mView.loadingOkOrAnimationOk(useShortPassword(), response);
                    }
                }
            }

            @Override
            public void onSMS(Object data, Serializable msg) {
                // initBury runs before the view check, so it happens even when the view is
                // detached.
                mView.initBury(param);
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() onSMS() !mView.isViewAdded() ");
                    return;
                }
                toSMS(data, param, msg);
            }

            @Override
            public void onVerifyFailure(String resultMessage, String resultCode, Object control) {
                // The failure event is recorded first, so it is reported even when the view has
                // been detached.
                withFailBury(param.getVerifyType(), "message:" + resultMessage + ",errorCode:" + resultCode);
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() onVerifyFailure() !mView.isViewAdded() ");
                    return;
                }
                BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() onVerifyFailure() errorCode = " + resultCode + " message= " + resultMessage + " control= " + control + " ");
                mView.clearPwd();
                mPayData.canBack = true;
                mView.loadingCloseOrAnimationStop(useShortPassword());
                // A non-empty control list shows an error dialog and returns early, leaving
                // mPayStatus and the error info untouched. The object is assumed to be a
                // ControlInfo.
                if (control != null && !ListUtil.isEmpty(((ControlInfo) control).controlList)) {
                    mView.showErrorDialog(resultMessage, (ControlInfo) control);
                    return;
                }
                // Error code and message are stored on PayData only in the no-control case of a
                // verify failure.
                mPayData.setErrorInfo(resultCode, resultMessage);

                // 校验失败 没有控件
                payFailureWithNoControl(resultMessage);
            }

            @Override
            public void onFailure(int resultStatus, String resultMessage, String resultCode) {
                // Unlike onVerifyFailure, there is no control dialog and no setErrorInfo; it
                // always ends in payFailureWithNoControl.
                withFailBury(param.getVerifyType(), "resultCode:" + resultStatus + ",message:" + resultMessage + ",errorCode:" + resultCode);
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() onFailure() !mView.isViewAdded() ");
                    return;
                }
                BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter doPay() onFailure() errorCode = " + resultCode + " message= " + resultMessage + " ");
                mView.clearPwd();
                mPayData.canBack = true;
                mView.loadingCloseOrAnimationStop(useShortPassword());

                // 支付失败 没有控件
                payFailureWithNoControl(resultMessage);
            }


            // Maps verifyType 1 to the short-password failure event and 2 to the long one. Other
            // types record nothing, and "-1" is always passed as the code.
            private void withFailBury(int verifyType, String reason) {
                switch (verifyType) {
                    case 1:
                        BuryManager.getJPBury().onMethodFail("PAY_SHORTPOSSWD_PAGE_FAILE", "-1", reason);
                        break;
                    case 2:
                        BuryManager.getJPBury().onMethodFail("PAY_LONGPOSSWD_PAGE_FAILE", "-1", reason);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the message as a toast and marks the payment failed. Only the two mallSettlePre
     * business types finish the flow here; any other type leaves this page open.
     */
    private void payFailureWithNoControl(String resultMessage) {
        BuryManager.getJPBury().e("PayCheckPasswordPresenter_payFailureWithNoControl_ERROR", "PayCheckPasswordPresenter payFailureWithNoControl 362  message=" + resultMessage + " ");
        ToastUtil.showText(resultMessage);
        mPayData.mPayStatus = "JDP_PAY_FAIL";

        // Finishes through getActivityContext() cast to CounterActivity, whereas the other finish
        // paths use getParentActivity().
        if ("mallSettlePre".equals(mPayData.getBusinessType()) ||
                "mallSettlePreV2".equals(mPayData.getBusinessType())) {
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
        }
    }

    @Override
    public boolean isPaySuccess() {
        return isPaySuccess;
    }

    @Override
    public void onPasswordInput() {
        // Reports the input event under the same check and mobile-over-PC priority as onCreate.
        if (mModel.isNeedCheckPwd()) {
            if (mModel.isHasMobilePwd()) {
                BuryManager.getJPBury().onClick("PAY_SHORTPOSSWD_PAGE_INPUT", PayCheckPasswordFragment.class);
            } else if (mModel.isHasPcPwd()) {
                BuryManager.getJPBury().onClick("PAY_LONGPOSSWD_PAGE_INPUT", PayCheckPasswordFragment.class);
            }
        }
    }

    @Override
    public boolean useShortPassword() {
        // Every loading and animation call in this class passes this value, so the mobile-password
        // flag alone picks the style.
        return mModel.isHasMobilePwd();
    }

    private void clearPageData() {
        // Only the password entry is cleared; the CVV field is not touched here.
        mView.clearPwd();
    }

    private CPPayInfo collectPageData() {
        // Returns null only when all three getters return null; empty strings pass. Only non-empty
        // values overwrite the copy. Example: mobile "abc", PC null, CVV "" sets mobilePayPwd and
        // leaves pcPwd and cvv2 as cloned.
        String mobilePayPwd = mView.getMobilePwd();
        String pcPayPwd = mView.getPcPwd();
        String cvv2 = mView.getCVV2();
        if (mobilePayPwd == null && pcPayPwd == null && cvv2 == null) {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter collectPageData() mobilePayPwd == null && pcPayPwd == null && cvv2 == null ");
            return null;
        }
        CPPayInfo param = mModel.getPayParam().clonePayInfo();
        if (!TextUtils.isEmpty(mobilePayPwd)) {
            param.mobilePayPwd = mobilePayPwd;
        }
        if (!TextUtils.isEmpty(pcPayPwd)) {
            param.pcPwd = pcPayPwd;
        }
        if (!TextUtils.isEmpty(cvv2)) {
            // Writes into bankCardInfo, so the cloned info must carry one whenever a CVV is
            // entered.
            param.bankCardInfo.cvv2 = cvv2;
        }
        if (mModel.getAddressInfo() != null) {
            param.setAddressInfo(mModel.getAddressInfo());
        }
        if (mModel.isBizMethodNoSplice()) {
            param.setBizMethodNoSplice(true);
        }
        if (!TextUtils.isEmpty(mModel.getToken())) {
            // A non-empty model token replaces the channel token, which needs payChannel to be
            // non-null on the clone.
            param.payChannel.token = mModel.getToken();
        }

        return param;
    }

    private void guideByServer(CPPayResponse data) {
        // Packs everything the guide helper needs: activity, shared PayData, empty error message,
        // next step, back-stack flag, response and the current fragment. It then hands it over
        // with the pay info.
        ServerGuideInfo msg = new ServerGuideInfo();
        msg.setContext(mView.getParentActivity());
        msg.setPayData(mPayData);
        msg.setErrorMessage("");
        msg.setNextStep(data.getNextStep());
        msg.setAddBackStack(true);
        msg.setData(data);
        msg.setFragment(mView.getFragment());
        GuideByServerUtil.toGuideFragment(msg, mModel.getPayInfo());
    }

    public void getJDTDSecurityStringByType() {

        // The callback's result code is ignored; doPay runs with whatever risk code is delivered,
        // on every onFinal call.
        RiskCodeManager.getInstance(mView.getParentActivity())
                .getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
                    @Override
                    protected void onFinal(int tdResultCode, String riskCode) {
                        doPay(riskCode);
                    }
                });
    }

    /**
     * Only a CPPayResponse leads to the SMS page; any other type is logged and nothing changes.
     */
    private void toSMS(Object data, CPPayInfo param, Serializable msg) {
        if (data instanceof CPPayResponse) {
            CPPayResponse response = (CPPayResponse) data;
            if (msg != null) {
                mPayData.smsMessage = msg.toString();
            }
            mPayData.getControlViewUtil().setUseFullView(false);
            mPayData.canBack = true;
            PaySMSFragment SMSFragment = PaySMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), response);
            smsModel.setUseFullView(false);
            // A bizMethod containing "combinPay" selects the combined presenter with the combine
            // channel info and top channel. Otherwise the plain presenter is used, with the
            // external BT quick flag and address when the model sets them.
            if (param.getPayChannel() != null && !TextUtils.isEmpty(param.getPayChannel().bizMethod) && param.getPayChannel().bizMethod.contains("combinPay")) {
                smsModel.setCombineChannelInfo(mModel.getCombineChannelInfo());
                smsModel.setTopChannel(mModel.getTopChannel());
                BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter toSMS() combinPay PaySMSPresenterCombine ");
                new PaySMSPresenterCombine(SMSFragment, mPayData, smsModel);
            } else {
                if (mModel.isExterBtQuick()) {
                    smsModel.setExterBtQuick(true);
                    smsModel.setAddressInfo(mModel.getAddressInfo());
                }
                BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter toSMS() PaySMSPresenter ");
                new PaySMSPresenter(SMSFragment, mPayData, smsModel);
            }
            // The presenter is built before this check, so without an activity it exists but no
            // navigation happens and loading keeps running. FROM_PAYWITHHOLD_FRAGMENT switches the
            // second toSMS argument to false.
            if (mView.getParentActivity() != null) {
                if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
                    ((CounterActivity) mView.getParentActivity()).toSMS(SMSFragment, false);
                } else {
                    ((CounterActivity) mView.getParentActivity()).toSMS(SMSFragment, true);
                }
                mView.getParentActivity().removeFragment(null);
                mView.loadingCloseOrAnimationStop(useShortPassword());
            }
        } else {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter toSMS() 跳转到短信界面时 data 类型错误");
        }
    }

    /**
     * Same steps as toSMS for upstream SMS, except that smsMessage is not updated here. The SMS
     * model's full-view and BT quick settings are not set, and toSMS always receives true.
     */
    private void toUPSMS(Object data, CPPayInfo param) {
        if (data instanceof CPPayResponse) {
            CPPayResponse response = (CPPayResponse) data;
            mPayData.getControlViewUtil().setUseFullView(false);
            mPayData.canBack = true;
            PayUPSMSFragment SMSFragment = PayUPSMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), response);
            if (param.getPayChannel() != null && !TextUtils.isEmpty(param.getPayChannel().bizMethod) && param.getPayChannel().bizMethod.contains("combinPay")) {
                smsModel.setCombineChannelInfo(mModel.getCombineChannelInfo());
                smsModel.setTopChannel(mModel.getTopChannel());
                BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter toUPSMS() combinPay PayUPSMSPresenterCombine ");
                new PayUPSMSPresenterCombine(SMSFragment, mPayData, smsModel);
            } else {
                BuryManager.getJPBury().i("PAYCHECKPASSWORDPRESENTER_INFO", "PayCheckPasswordPresenter toUPSMS() PayUPSMSPresenter ");
                new PayUPSMSPresenter(SMSFragment, mPayData, smsModel);
            }
            if (mView.getParentActivity() != null) {
                ((CounterActivity) mView.getParentActivity()).toSMS(SMSFragment, true);
                mView.getParentActivity().removeFragment(null);
                mView.loadingCloseOrAnimationStop(useShortPassword());
            }
        } else {
            BuryManager.getJPBury().e("PAYCHECKPASSWORDPRESENTER_ERROR", "PayCheckPasswordPresenter toUPSMS() data类型错误");
        }
    }
}
