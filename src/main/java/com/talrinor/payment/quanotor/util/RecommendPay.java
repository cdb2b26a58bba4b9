/*
 * Runs payment for a preferred channel. recommendPay marks the channel as the default, fills the
 * pay info's extra info with the channel's default installment plan and coupon, then opens a
 * password or bank-card check screen, fetches a risk code, or pays directly. pay builds a
 * CPPayParam from the channel, pay info, order parameters and an optional biometric token, and
 * submits it through the pay data's counter processor. The callback routes the result: success
 * goes to server guidance, a face-verification guide or finishing the payment; SMS responses open
 * the SMS screen; failures show a dialog or toast and log an event. All steps read and write the
 * objects given to the constructor.
 */
package com.talrinor.payment.quanotor.util;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfo;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterBankCard;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

import java.io.Serializable;

/**
 *
 * 首选支付方式流程
 */
public class RecommendPay {
    /**
     * Host activity; the navigation calls cast it to CounterActivity, so a different activity type
     * throws ClassCastException on those paths.
     */
    private CPActivity mActivity;
    private PayData payData;
    private CPPayChannel payChannel;
    /**
     * Screen the flow starts from; it decides whether the next screen replaces the current one,
     * and it is handed on to control-button handling and server guidance.
     */
    private final CPFragment fragment;
    private CPPayInfo payInfo;

    public RecommendPay(CPActivity activity, CPFragment fragment,
                        PayData payData, CPPayChannel payChannel, CPPayInfo payInfo) {
        this.mActivity = activity;
        this.payData = payData;
        this.payChannel = payChannel;
        this.fragment = fragment;
        this.payInfo = payInfo;
    }

    public void recommendPay() {
        // The chosen channel is recorded as the default in the pay config before any branching.
        payData.getPayConfig().setDefaultPayChannel(payChannel.id);
        // Extra info is replaced on each call, so earlier plan or coupon choices are dropped; it
        // stays empty when the channel has no plan info or no installment matches the default plan
        // id.
        payInfo.extraInfo = new CPPayExtraInfo();
        if (payChannel.planInfo != null) {
            // The coupon is copied only when an installment is found for the default plan id, so a
            // coupon without a matching plan is not sent.
            ChannelInstallment ins = payChannel.getChannelInstallment(payChannel.planInfo.defaultPlanId);
            if (ins != null) {
                payInfo.extraInfo.planId = ins.pid;
                payInfo.extraInfo.planPayInfo = ins.planPayInfo;
                if (payChannel.couponInfo != null) {
                    payInfo.extraInfo.couponId = payChannel.couponInfo.defaultCouponId;
                }
            }
        }
        // The channel is set before the null-activity return, so payInfo is complete even when no
        // screen is opened.
        payInfo.payChannel = payChannel;
        if (mActivity == null) {
            return;
        }
        // Computed only for the check-screen branch below; the SMS path computes its own value
        // when the result arrives.
        boolean replace = mActivity.needRepleaceCurrentFragment(fragment);

        // A password or bank-card check takes priority over risk signing; with neither needed and
        // no signing required, pay runs with an empty signed string.
        if (payChannel.isNeedCheckPwd() || payChannel.needCheckBankCardInfo()) {
            ((CounterActivity) mActivity).toPayCheck(payInfo, replace);
        } else if (payChannel != null && payChannel.needTdSigned) {
            // 需要风控签名时，先获取风控信息再支付
            getJDTDSecurityStringByType();
        } else {
            pay("");
        }
    }

    /**
     * Fetches a risk code with a fixed type string; onFinal ignores the code and passes whatever
     * string it gets to pay.
     */
    public void getJDTDSecurityStringByType() {
        RiskCodeManager.getInstance(mActivity).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int code, String jdTDSecurityString) {
                pay(jdTDSecurityString);
            }
        });
    }

    /**
     * Builds the request parameters and submits the payment; the callback below handles every
     * outcome.
     */
    public void pay(String jdTDSecurityString) {
        CPPayParam params = new CPPayParam();
        // The value is empty when recommendPay chose the direct path.
        params.setTdSignedData(jdTDSecurityString);
        params.setPayChannelInfo(payChannel);
        params.clonePayParamByPayInfo(payInfo);
        params.setOrderInfo(payData.getOrderPayParam());
        params.bizMethod = payChannel.bizMethod; // 传递bizMethod

        // The biometric token is attached only when it is non-empty.
        String token = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(token)) {
            params.setSdkToken(token);
        }
        payData.counterProcessor.combindPay(this.mActivity, params, null, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                // Returning false reports that the progress indicator could not be shown.
                if (!mActivity.showNetProgress(null)) {
                    return false;
                }
                return true;
            }

            @Override
            public void onFinish() {
                // Dismisses progress and clears the quick-pay status, skipped when the activity is
                // null.
                if (mActivity != null) {
                    mActivity.dismissProgress();
                    ((CounterActivity) mActivity).notifyQuickPayStatus(false);
                }
            }

            @Override
            public void onSuccess(Object response, Serializable ep) {
                // A null response is logged as an event and dropped without navigation.
                if(response == null){
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_RECOMMAND_PAY","combindPay");
                    return;
                }

                //如果是服务器下发的支付方式，走服务器引导逻辑
                if (payData.isGuideByServer()) {
                    // The extra payload's string form is kept as the SMS message for later
                    // screens.
                    if (ep != null) {
                        payData.smsMessage = ep.toString();
                    }
                    // The response is stored on payData before guidance so that guide screens can
                    // read it.
                    CPPayResponse payResponse = payData.mPayResponse = (CPPayResponse) response;
                    guideByServer(payResponse);
                } else {
                    CPPayResponse payResponse = (CPPayResponse) response;
                    //服务器要求先走人脸识别引导
                    if ("FaceDetect".equals(payResponse.getNextStep())) {
                        // Stored so the face-guide presenter, which takes payData, can read the
                        // response.
                        payData.mPayResponse = payResponse;
                        // The presenter built on the next line is given the fragment and the
                        // shared pay objects; the fragment is then shown through toVerifyFace.
                        GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                        new GuideVerifyFacePayPresenter(guideOpenFacePayFragment, payInfo, payData);
                        // The pay-guide flag is cleared before the face screen is shown.
                        payData.getControlViewUtil().setComePayGuide(false);
                        ((CounterActivity) mActivity).toVerifyFace(guideOpenFacePayFragment, false);
                    } else {
                        //无人脸引导,直接完成支付
                        ((CounterActivity) mActivity).finishPay(payResponse);
                    }

                }
            }

            @Override
            public void onSMS(Object response, Serializable ep) {
                // As on success, the extra payload becomes the SMS message text.
                if (ep != null) {
                    payData.smsMessage = ep.toString();
                }
                // Responses of any other type are ignored, and no screen opens.
                if (response instanceof CPPayResponse) {
                    CPPayResponse payResponse = (CPPayResponse) response;
                    PaySMSFragment paySMSFragment = PaySMSFragment.getInstance();
                    SMSModel smsModel = SMSModel.getSMSModel(payData, payInfo, payResponse);
                    // When the flow came from the bank-card view, the full-view presenter is used;
                    // the control view util and the SMS model get the same full-view flag so that
                    // they agree.
                    if (payData.isComeFromBankCardView) {
                        payData.getControlViewUtil().setUseFullView(true);
                        smsModel.setUseFullView(true);
                        new PaySMSPresenterBankCard(paySMSFragment, payData, smsModel);
                    } else {
                        payData.getControlViewUtil().setUseFullView(false);
                        smsModel.setUseFullView(false);
                        new PaySMSPresenter(paySMSFragment, payData, smsModel);
                    }
                    // The presenter already exists at this point, but without an activity no SMS
                    // screen is shown.
                    if (mActivity == null) {
                        return;
                    }
                    // Recomputed here rather than reused from recommendPay.
                    boolean replace = mActivity.needRepleaceCurrentFragment(fragment);
                    ((CounterActivity) mActivity).toSMS(paySMSFragment, replace);
                }
            }

            @Override
            public void onVerifyFailure(final String message, String errorCode, Object control) {

                // A dialog is used only when the control carries a non-empty control list; any
                // other case falls through to a plain toast.
                if (control instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) control).controlList)) { //存在control,以控件的形式展示提示信息
                    final ControlInfo controlInfo = (ControlInfo) control;

                    PayNewErrorDialog errorDialog = new PayNewErrorDialog(mActivity);
                    ((CounterActivity) mActivity).initDialogBury(controlInfo); //初始化弹窗埋点
                    errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onMainClick(CheckErrorInfo checkInfo) {
                            // The main button hands the error details to the control info with the
                            // original fragment and the shared pay objects.
                            controlInfo.onButtonClick(fragment, checkInfo, payData, payInfo);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

                    ((CounterActivity) mActivity).processErrorControl(message, controlInfo, errorDialog);

                } else { //无控件信息时直接提示
                    ToastUtil.showText(message);
                }

                // Logs the message, error code and control string under a fixed event name.
                BuryManager.getJPBury().e("RecommendPay_onVerifyFailure_ERROR", "RecommendPay onVerifyFailure 231  message=" + message +
                        " errorCode=" + errorCode + " control=" + control + " ");
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // Plain failures only show the message and log it; no screen changes.
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("RecommendPay_onFailure_ERROR", "RecommendPay onFailure 248  resultCode=" + resultCode +
                        " message=" + message + " errorCode=" + errorCode + " ");
            }
        });
    }

    /**
     * Packs the response's next step, the response itself, the activity, payData and fragment into
     * a guide request, with an empty error message and back-stack adding enabled, and lets
     * GuideByServerUtil pick the next screen.
     */
    private void guideByServer(CPPayResponse payResponse) {

        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
        serverGuideInfo.setContext(mActivity);
        serverGuideInfo.setPayData(payData);
        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(payResponse.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(payResponse);
        serverGuideInfo.setFragment(fragment);
        GuideByServerUtil.toGuideFragment(serverGuideInfo, payInfo);
    }

}
