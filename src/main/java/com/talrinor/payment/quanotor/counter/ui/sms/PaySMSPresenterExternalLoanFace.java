/*
 * Runs the SMS step of a payment confirmed by face verification. The sure button either requests a
 * risk signature first or calls goPay directly. PAY_CODE ties the signature callback to this pay
 * request. goPay builds a CPPayParam and PayBizData from the SMS model, the face-verification
 * tokens, the bank card and the certificate state, then submits them through
 * counterProcessor.combindPay. A CPPayResponse either finishes the payment in CounterActivity or
 * is handed to guideByServer for the next step.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.io.Serializable;

/**
 * 外单白条人脸短信
 */
public class PaySMSPresenterExternalLoanFace extends PaySMSPresenter {
    /**
     * Placed into the business data of every pay request built by initParamAndGetBizData.
     */
    private BankCardInfo mBankCardInfo;


    public PaySMSPresenterExternalLoanFace(PaySMSContract.View view, PayData payData, SMSModel smsModel, String faceContent,
                                           String verifyToken,
                                           String encryptToken, BankCardInfo bankCardInfo) {
        super(view, payData, smsModel, faceContent, verifyToken, encryptToken);
        mBankCardInfo = bankCardInfo;
    }

    @Override
    public void onSureButtonListenerClick() {
        if (!mSmsModel.isUseFullView() && mView.hasKeyBoard()) {
            mView.hideCustomKeyboard();
        }

        if (mPayData.counterProcessor == null) {
            return;
        }
        // Set before the risk-signing request so that getTDSignRiskCodeSuccess recognises the
        // signature as belonging to this pay action. It is set even if the channel check below
        // then returns.
        PAY_CODE = "JDPAY_COMMON_PAY";
        if (mCurrentChannel == null) {
            return;
        }
        // Channels flagged needTdSigned pay only after the signature arrives; other channels pay
        // at once with empty signed data.
        if (mCurrentChannel.needTdSigned) {
            //风险签名
            riskTdSigned();
        } else {
            goPay("");
        }
    }

    @Override
    public void getTDSignRiskCodeSuccess(String s) {
        // Pays only when the pending code matches, then clears it, so a repeated callback does not
        // submit a second payment.
        if ("JDPAY_COMMON_PAY".equals(PAY_CODE)) {
            goPay(s);
        }
        PAY_CODE = null;
    }

    private void goPay(String s) {
        if (mView.getActivityContext() == null) {
            return;
        }
        CPPayParam param = new CPPayParam();
        PayBizData bizData = initParamAndGetBizData(param);
        // A null result means the SMS model, pay info, pay data or current channel was missing;
        // the request is abandoned with only a log entry.
        if (bizData == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is empty");
            return;
        }
        param.setTdSignedData(s);
        mPayData.counterProcessor.combindPay(mView.getActivityContext(), param, bizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null) {
                    return false;
                }
                if (!mView.getActivityContext().checkNetWork()) {
                    return false;
                }
                // The button stays disabled until onFinish re-enables it, which blocks double
                // submission while the request runs.
                mView.setSureButtonDisabled();
                mView.startLoadingAnimation();
                return true;
            }

            @Override
            public void onSMS(Object o, Serializable serializable) {

            }


            @Override
            public void onVerifyFailure(String code, String msg, Object o) {
                onRequestVerifyFailure(code, msg, o);

                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "外单白条人脸短信", msg, code);
            }

            @Override
            public void onSuccess(Object o, Serializable serializable) {
                if (mView.getActivityContext() == null || !mView.isViewAdded()) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                    return;
                }

                // A null response is recorded but still passed on; onRequestSuccess ignores
                // anything that is not a CPPayResponse.
                if (o == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_SMS", "combindPay");
                }

                onRequestSuccess(o, serializable);

                BuryManager.getJPBury().onMethodSuccess("PAY_MESSAGE_PAGE_SUCC", "外单白条人脸短信");
            }

            @Override
            public void onFailure(int errorType, String errorCode, String msg) {
                onRequestFailure(errorCode);

                BuryManager.getJPBury().onMethodFail("PAY_MESSAGE_PAGE_FALE", "外单白条人脸短信", msg, errorCode);
            }

            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
            }
        });
    }

    /**
     * Copies pay info, channel fields, order info, face tokens and sign results into the param. It
     * then builds the business data with card, address, typed code and certificate flag. It
     * returns null when a required input is missing.
     */
    private PayBizData initParamAndGetBizData(CPPayParam param) {
        if (mSmsModel == null || mSmsModel.getPayInfo() == null || mPayData == null) {
            return null;
        }

        param.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        CPPayChannel payChannel = mSmsModel.getCurrentPayChannel();
        if (payChannel == null) {
            return null;
        }
        param.payChannelId = payChannel.id;
        param.payEnum = payChannel.payEnum;
        param.channelSign = payChannel.channelSign;
        if (mSmsModel.getOrderPayParam() != null) {
            param.setOrderInfo(mSmsModel.getOrderPayParam());
        }
        param.token = payChannel.token;

        //人脸验证参数
        param.setFaceVerifyToken(mFaceToken);
        param.setFaceBusinessId(mFaceBusinessId);
        param.setFaceRequestId(mFaceRequestId);

        //signResult
        param.setSignResult(signResultFromServer , mSmsModel.getResponse().getSignResult());

        // The SDK token is added only when non-empty.
        String value = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(value)) {
            param.setSdkToken(value);
        }

        PayBizData bizData = new PayBizData();
        bizData.setBankCard(mBankCardInfo);
        bizData.setAddressInfo(mSmsModel.getAddressInfo());
        bizData.setActiveCode(mView.getCheckCode());
        boolean certExists = RunningContext.CERT_EXISTS;
        bizData.setCertExists(certExists);
        // When a certificate exists, the PayCertJson derived from the param is signed with
        // RunningContext.SERVER_PIN. If signing yields an empty string, certExists is reset to
        // false and the request goes without a sign.
        if (certExists) {
            PayCertJson payCertJson = PayCertJson.getPayCertJson(param);
            String value1 = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, GsonUtil.toJson(payCertJson, PayCertJson.class));
            if (!StringUtils.isEmpty(value1)) {
                param.setSign(value1);
            } else {
                bizData.setCertExists(false);
            }
        }
        return bizData;
    }

    @Override
    protected void onRequestSuccess(Object o, Serializable extraParam) {
        if (o instanceof CPPayResponse) {
            mPayData.canBack = false;
            mView.stopLoadingAnimation();

            CPPayResponse payResponse = (CPPayResponse) o;
            mPayData.initDataWhenGuideByServer(payResponse);
            if (payResponse.nextStepIsFinish()) {
                ((CounterActivity) mView.getActivityContext()).finishPay(payResponse);
            } else {
                guideByServer(payResponse);
            }
            mPayData.canBack = true;
        }
    }
}
