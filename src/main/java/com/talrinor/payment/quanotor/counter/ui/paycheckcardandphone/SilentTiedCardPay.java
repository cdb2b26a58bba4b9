/*
 * Runs a payment through a bound card without showing a card form. It can first fetch a risk
 * signature, then builds a pay parameter from the pay info and order, and submits it through the
 * counter processor. The response is then routed to one of five outcomes: an uplink or downlink
 * SMS page, a password check, a server-guided page, or finishing the pay. After construction the
 * caller starts everything with toSilentTiedCardPay. mActivity is cast to CounterActivity for
 * navigation. Results are written into the shared PayData fields mPayResponse, canBack, mPayStatus
 * and smsMessage.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone;

import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.StringUtils;

import java.io.Serializable;

/**
 * Holds the context for a payment attempt; payChannel is copied from payInfo once, in the
 * constructor.
 */
public class SilentTiedCardPay {

    private CPActivity mActivity;
    private CPFragment mFragment;
    private PayData mPayData;
    private CPPayInfo payInfo;
    private CPPayChannel payChannel;
    private CPPayParam mPayParam;
    /**
     * Passed unchanged to CounterActivity.toSMS from both SMS paths.
     */
    private boolean frontInvoke;

    /**
     * A null payInfo leaves payChannel null, so a later toSilentTiedCardPay only logs an error and
     * returns without paying.
     */
    public SilentTiedCardPay(CPActivity mActivity, CPFragment mFragment, PayData mPayData, CPPayInfo payInfo, boolean frontInvoke) {
        this.mActivity = mActivity;
        this.mFragment = mFragment;

        if (payInfo != null) {
            this.payChannel = payInfo.payChannel;
        }
        this.mPayData = mPayData;
        this.payInfo = payInfo;
        this.frontInvoke = frontInvoke;
    }

    /**
     * Entry point: when the channel needs a risk signature, the payment waits for the asynchronous
     * callback; otherwise it is submitted at once with an empty signature.
     */
    public void toSilentTiedCardPay() {
        if (this.payChannel == null) {
            BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay toSilentTiedCardPay() payChannel == null");
            return;
        }

        if (this.payChannel.needTdSigned) {
            getJDTDSecurityStringByType();
        } else {
            this.silentTiedCardPay("");
        }
    }

    /**
     * 获取JD TD SDK 风控信息
     */
    private void getJDTDSecurityStringByType() {
        // resultCode is not checked, so the payment proceeds with whatever tdSignedData the
        // callback delivers.
        RiskCodeManager.getInstance(mActivity).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resultCode, String tdSignedData) {
                silentTiedCardPay(tdSignedData);
            }
        });
    }

    /**
     * Builds a fresh CPPayParam for each call and submits it; every later step runs from the
     * counter processor's callbacks.
     */
    private void silentTiedCardPay(String tdSignedData) {
        if (this.mActivity == null) {
            BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() mActivity == null");
            return;
        }

        mPayParam = new CPPayParam();
        mPayParam.tdSignedData = tdSignedData;
        mPayParam.clonePayParamByPayInfo(payInfo);
        CPOrderPayParam orderPayParam = mPayData.getOrderPayParam();
        // A missing order parameter is replaced by an empty one so setOrderInfo always receives an
        // object.
        if (orderPayParam == null) {
            orderPayParam = new CPOrderPayParam();
        }
        mPayParam.setOrderInfo(orderPayParam);
        // payInfo is non-null here because toSilentTiedCardPay returns early when payChannel is
        // null, and payChannel is only set from a non-null payInfo.
        mPayParam.setPayChannelInfo(payInfo.getPayChannel());
        mPayParam.setBizMethod(payInfo.getPayChannel().bizMethod);
        PayBizData bizData = getBizData();

        // The biometric token is attached only when it is non-empty; otherwise the parameter keeps
        // its default token.
        String sdkToken = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(sdkToken)) {
            mPayParam.setSdkToken(sdkToken);
        }

        // The callback decides the next screen: progress is shown on start and dismissed on
        // finish, success routes by nextStep, and both failure kinds exit the counter.
        mPayData.counterProcessor.combindPay(this.mActivity, mPayParam, bizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                if (mActivity != null) {
                    mActivity.showNetProgress("");
                }

                return true;
            }

            @Override
            public void onFinish() {
                if (mActivity != null) {
                    mActivity.dismissProgress();
                }
            }

            @Override
            public void onSuccess(
                    Object data, Serializable message) {
                // A null response is logged and the method returns without any navigation or
                // status change.
                if (data == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay" );
                    BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() onSuccess() data == null");
                    return;
                }

                // In server-guided mode this stores the response only for SMS verification steps;
                // the password and final branches below store it themselves.
                if (mPayData.isGuideByServer()) {
                    CPPayResponse PayResponsetemp = (CPPayResponse) data;
                    if (ResultData.smsVerify(PayResponsetemp.getNextStep())) {
                        mPayData.mPayResponse = PayResponsetemp;
                    }
                }

                // nextStep picks the route: ConfirmUpSMS opens the uplink SMS page,
                // InputRiskDownSMS or InputRiskDownVoice opens the downlink SMS page, JDP_CHECKPWD
                // falls back to the password check, and anything else guides or finishes.
                if ("ConfirmUpSMS".equals(((CPPayResponse) data).getNextStep())) {
                    BuryManager.getJPBury().i("SILENTTIEDCARDPAY_INFO", "SilentTiedCardPay onSuccess() UNION_CONTROL_CONFIRMUPSMS 上行短信");
                    toUPSMS(data);
                } else if ("InputRiskDownSMS".equals(((CPPayResponse) data).getNextStep())
                        || "InputRiskDownVoice".equals(((CPPayResponse) data).getNextStep())) {
                    BuryManager.getJPBury().i("SILENTTIEDCARDPAY_INFO", "SilentTiedCardPay onSuccess() UNION_CONTROL_RISKDOWNSMS||UNION_CONTROL_RISKDOWNVOICE 下行短信");
                    // Downlink SMS reached from a success response has no server message, so an
                    // empty one is passed and smsMessage becomes empty.
                    toSMS(data, "");
                } else if ("JDP_CHECKPWD".equals(((CPPayResponse) data).getNextStep())) {
                    BuryManager.getJPBury().i("SILENTTIEDCARDPAY_INFO", "SilentTiedCardPay onSuccess() JDP_CHECKPWD 降级短密");
                    // The response is stored before toPayCheck so the password check can reuse it.
                    mPayData.mPayResponse = (CPPayResponse) data;
                    if (mActivity == null) {
                        BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() onSuccess() JDP_CHECKPWD mActivity == null");
                        return;
                    }
                    ((CounterActivity) mActivity).toPayCheck(payInfo, true);
                } else {
                    // canBack stays false while guiding or finishing; the early return below
                    // resets it first, so no path in this branch leaves it false.
                    mPayData.canBack = false;
                    if (mPayData.isGuideByServer()) {
                        mPayData.mPayResponse = (CPPayResponse) data;
                        guideByServer((CPPayResponse) data);

                    } else {
                        if (mActivity == null) {
                            BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() onSuccess() mActivity == null");
                            mPayData.canBack = true;
                            return;
                        }
                        ((CounterActivity) mActivity).finishPay((CPPayResponse) data);
                    }
                    mPayData.canBack = true;
                }
            }

            @Override
            public void onSMS(
                    Object data, Serializable message) {
                // The server message given with an SMS result is handed on and saved to
                // mPayData.smsMessage.
                toSMS(data, message);
            }

            @Override
            public void onVerifyFailure(String message,
                                        String errorCode, Object control) {
                BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() onVerifyFailure() message=" + message
                        + " errorCode=" + errorCode + " control=" + control + " ");
                // Both failure callbacks set the same JDP_PAY_FAIL status and exit with the
                // server's error code and message.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ((CounterActivity) mActivity).exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onFailure(int failureType,
                                  String message, String errorCode) {
                BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() onFailure() message=" + message
                        + " errorCode=" + errorCode + " ");
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                ((CounterActivity) mActivity).exit(mPayData.mPayStatus, errorCode, message);
            }
        });

    }

    /**
     * Creates a new bank card wrapper with null active info on every call; the same shape is sent
     * with the payment and with both SMS models.
     */
    private PayBizData getBizData() {
        BankCardInfo bankCard = new BankCardInfo();
        bankCard.setActiveInfo(null);
        PayBizData bizData = new PayBizData();
        bizData.setBankCard(bankCard);
        return bizData;
    }

    /**
     * 服务器引导
     *
     * @param mPayResponse
     */
    private void guideByServer(CPPayResponse mPayResponse) {

        // The guide carries the raw response, an empty error message, the constructor's fragment,
        // and asks for the page to be added to the back stack.
        ServerGuideInfo guideInfo = new ServerGuideInfo();
        guideInfo.setContext(mActivity);
        guideInfo.setPayData(mPayData);
        guideInfo.setErrorMessage("");
        guideInfo.setNextStep(mPayResponse.getNextStep());
        guideInfo.setAddBackStack(true);
        guideInfo.setData(mPayResponse);
        guideInfo.setFragment(mFragment);
        GuideByServerUtil.toGuideFragment(guideInfo, payInfo);
    }

    /**
     * Opens the downlink SMS page; data that is not a CPPayResponse is ignored silently, and a
     * null message leaves smsMessage unchanged.
     */
    private void toSMS(Object data, Serializable message) {
        if (data instanceof CPPayResponse) {
            CPPayResponse response = (CPPayResponse) data;
            if (message != null) {
                mPayData.smsMessage = message.toString();
            }
            // Full view is switched off on both the shared control view and the SMS model.
            mPayData.getControlViewUtil().setUseFullView(false);
            PaySMSFragment smsFragment = PaySMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, response);
            smsModel.setUseFullView(false);
            smsModel.setBizData(getBizData());
            // The presenter is built with the fragment and model; no reference to it is kept here.
            new PaySMSPresenter(smsFragment, mPayData, smsModel);
            if (mActivity != null) {
                ((CounterActivity) mActivity).toSMS(smsFragment, frontInvoke);
            } else {
                BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() toSMS() mActivity != null");
            }
        }
    }

    /**
     * Uplink SMS variant: it takes no server message and, unlike toSMS, does not set full view on
     * the model itself, only on the shared control view.
     */
    private void toUPSMS(Object data) {
        if (data instanceof CPPayResponse) {
            CPPayResponse response = (CPPayResponse) data;
            mPayData.getControlViewUtil().setUseFullView(false);
            PayUPSMSFragment smsFragment = PayUPSMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, payInfo, response);
            smsModel.setBizData(getBizData());
            new PayUPSMSPresenter(smsFragment, mPayData, smsModel);
            if (mActivity != null) {
                ((CounterActivity) mActivity).toSMS(smsFragment, frontInvoke);
            } else {
                BuryManager.getJPBury().e("SILENTTIEDCARDPAY_ERROR", "SilentTiedCardPay silentTiedCardPay() toUPSMS() mActivity == null");
            }
        }
    }
}
