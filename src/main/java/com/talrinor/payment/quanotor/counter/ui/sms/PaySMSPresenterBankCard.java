/*
 * Drives the SMS verification step when paying with a newly entered bank card, and logs page and
 * click events for each user action. On confirm it either asks for the risk fingerprint first or
 * submits at once. PAY_CODE is shared state that tells the fingerprint callback which action to
 * resume. useComeBankCard builds the confirm parameters and business data, optionally signs them
 * with the local certificate, and calls combindPay. Its callback then routes to a password check,
 * a server-guided next step, or the finish animation. fillReSmsParamAndGetBizData supplies the
 * same card and channel data when the SMS is resent.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import com.jd.lib.quanotor.R;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.ui.toast.ToastUtil;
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
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

import java.io.Serializable;

/**
 * 使用新输入的银行卡支付时的presenter
 */
public class PaySMSPresenterBankCard extends PaySMSPresenter {

    public PaySMSPresenterBankCard(PaySMSContract.View view, PayData payData, SMSModel smsModel) {
        super(view, payData, smsModel);
    }


    public PaySMSPresenterBankCard(PaySMSContract.View view, PayData payData, SMSModel smsModel, String lastStepJump, String presenterNum, String fromTogglePage) {
        super(view, payData, smsModel, lastStepJump, presenterNum, fromTogglePage);
    }

    @Override
    protected void initDisplayData() {
        super.initDisplayData();
        // The plan description is shown only in full view and only when it is non-empty.
        if (mSmsModel.getDisplayData() != null && isUseFullView() && !StringUtils.isEmpty(mSmsModel.getDisplayData().getPlanDesc())) {
            mView.setFenQi(mSmsModel.getDisplayData().getPlanDesc());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BuryManager.getJPBury().onPage("PAY_BANK_MESSAGE_PAGE_OPEN", PaySMSFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BuryManager.getJPBury().onPage("PAY_BANK_MESSAGE_PAGE_CLOSE", PaySMSFragment.class);
    }

    @Override
    public void onInput() {
        super.onInput();
        BuryManager.getJPBury().onClick("PAY_BANK_MESSAGE_PAGE_VERIFY_INPUT", PaySMSFragment.class);
    }

    @Override
    public void onReSendSmsListenerClick() {
        super.onReSendSmsListenerClick();
        BuryManager.getJPBury().onClick("PAY_BANK_MESSAGE_PAGE_VERIFY_REGAIN", PaySMSFragment.class);
    }

    @Override
    public void onSureButtonListenerClick() {
        BuryManager.getJPBury().onClick("PAY_BANK_MESSAGE_PAGE_OKANDPAY", PaySMSFragment.class);
        // In compact view the custom keyboard is hidden before submitting.
        if (!mSmsModel.isUseFullView() && mView.hasKeyBoard()) {
            mView.hideCustomKeyboard();
        }
        // Without a counter processor the click does nothing beyond the event log and hiding the
        // keyboard.
        if (mPayData.counterProcessor == null)
            return;
        // Set before riskTdSigned so that getTDSignRiskCodeSuccess knows to resume with
        // useComeBankCard once the fingerprint arrives.
        PAY_CODE = "JDPAY_ADD_NEW_CARD";
        if (mCurrentChannel != null && mCurrentChannel.needTdSigned) {
            riskTdSigned();
        } else {
            // Channels that need no fingerprint submit at once, with an empty signed-data string.
            useComeBankCard("");
        }
    }

    @Override
    public void onNotReceiveSmsCodeListenerClick() {
        super.onNotReceiveSmsCodeListenerClick();
        BuryManager.getJPBury().onClick("PAY_BANK_MESSAGE_PAGE_VERIFY_HELP", PaySMSFragment.class);
    }

    /* 获取同盾指纹信息成功*/
    @Override
    public void getTDSignRiskCodeSuccess(String tdPinfo) {
        // Only the action recorded in PAY_CODE runs. A code matching neither value runs nothing.
        if ("JDPAY_REPEAT_SEND_SMS".equals(PAY_CODE)) {
            repeatSendSMS(tdPinfo);
        }
        if ("JDPAY_ADD_NEW_CARD".equals(PAY_CODE)) {
            useComeBankCard(tdPinfo);
        }
        // Cleared so that a later fingerprint callback cannot repeat the same payment or resend.
        PAY_CODE = null;
    }

    /**
     * 使用新银行卡支付
     */
    private void useComeBankCard(String tdSignedData) {
        if (mView.getActivityContext() == null)
            return;
        // A missing pay data or SMS model shows a generic error toast and logs it instead of
        // submitting.
        if (mPayData == null || mSmsModel == null) {
            String ERROR_MSG = mView.getStringResources(R.string.error_pay_exception);
            ToastUtil.showText(ERROR_MSG);
            BuryManager.getJPBury().e("PaySMSPresenterBankCard_useComeBankCard_ERROR","PaySMSPresenterBankCard useComeBankCard 123 " + ERROR_MSG);
            return;
        }
        CPPayConfirmParam payParam = new CPPayConfirmParam();
        payParam.clonePayParamByPayInfo(mSmsModel.getPayInfo());
        payParam.setTdSignedData(tdSignedData);
        CPPayChannel channel = null;//取指定的快捷支付通道信息
        // The channel is looked up by the stored card channel id. For BT quick pay it is replaced
        // by the model's current channel.
        if (!mPayData.isPayConfigEmpty()){
            channel = mPayData.getPayConfig().getPayChannel(mPayData.comBankCardChannelid);
        }
        if (mSmsModel.isExterBtQuick()) {//bt快捷支付
            channel = mSmsModel.getCurrentPayChannel();
        }
        // Returns silently, with no toast, when no channel was found or there are no order
        // parameters.
        if (channel == null || mSmsModel.getOrderPayParam() == null)
            return;
        // A new card is required unless this is BT quick pay, which sends no card data.
        if(mPayData.bankCardInfo == null && !mSmsModel.isExterBtQuick()) {
            String ERROR_MSG = mView.getStringResources(R.string.error_pay_exception);
            ToastUtil.showText(ERROR_MSG);
            BuryManager.getJPBury().e("PaySMSPresenterBankCard_useComeBankCard_ERROR","PaySMSPresenterBankCard useComeBankCard 150 " + ERROR_MSG);
            return;
        }
        // For BT quick pay the channel id comes from the channel itself. Otherwise it comes from
        // the stored card channel id, together with the channel's bizMethod.
        payParam.payEnum = null;
        if (mSmsModel.isExterBtQuick()) {
            payParam.payChannelId = channel.id;
        } else {
            payParam.payChannelId = mPayData.comBankCardChannelid;
            payParam.bizMethod = channel.bizMethod;
        }
        payParam.channelSign = channel.channelSign;
        //重构payparam
        payParam.setOrderInfo(mPayData.getOrderPayParam());
        // Token issued when the new card was bound.
        payParam.token = mPayData.comBankCardToken;

        PayBizData payBizData = new PayBizData();
        if (!mSmsModel.isExterBtQuick()) {
            payBizData.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
        }
        payBizData.setAddressInfo(mSmsModel.getAddressInfo());
        // Carries the SMS code the user typed as the active code.
        payBizData.setActiveCode(mView.getCheckCode());

        boolean certExists = RunningContext.CERT_EXISTS;
        payBizData.setCertExists(certExists);
        payBizData.setOriginalPricePay(mSmsModel.isOriginalPricePay());
        // When a certificate exists, payParam as filled so far is serialized to JSON and encrypted
        // with the server PIN. If encryption yields an empty string, certExists is reset to false
        // and no sign is set.
        if (certExists) {
            PayCertJson payCertJson = PayCertJson.getPayCertJson(payParam);
            String signaturedCert = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, JsonAdapter.stringSafety(payCertJson));
            if (!StringUtils.isEmpty(signaturedCert))
                payParam.setSign(signaturedCert);
            else
                payBizData.setCertExists(false);
        }
        // Sign result and face-verification fields come from state held by the base presenter.
        payParam.setSignResult(signResultFromServer, mSmsModel.getResponse().getSignResult());
        payParam.setFaceVerifyToken(mFaceToken);
        payParam.setFaceBusinessId(mFaceBusinessId);
        payParam.setFaceRequestId(mFaceRequestId);

        // The biometric token is attached only when one is present.
        String sdkToken = BiometricHelper.getToken();
        if(!StringUtils.isEmpty(sdkToken)) {
            payParam.setSdkToken(sdkToken);
        }

        mPayData.counterProcessor.combindPay(mView.getActivityContext(), payParam, payBizData, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // The button stays disabled until onFinish. The loading animation is stopped only
                // in the success branches below.
                mView.setSureButtonDisabled();
                mView.startLoadingAnimation();
                return true;
            }

            @Override
            public void onFinish() {
                mView.setSureButtonEnabled();
            }

            @Override
            public void onSMS(Object data, Serializable param) {
            }

            @Override
            public void onVerifyFailure(final String title, final String desc, Object appendInfo) {
                onRequestVerifyFailure(title, desc, appendInfo);
            }

            @Override
            public void onVerifyFailure(final String desc) {
                onRequestVerifyFailure(desc, null, null);
            }

            @Override
            public void onFailure(final int code, final String message, final String tradeNum) {
                onRequestFailure(message);
            }

            @Override
            public void onSuccess(final Object data, Serializable param) {
                // A null response is only logged, so the page stays as it was apart from onFinish
                // re-enabling the button.
                if (data == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL_SMS", "combindPay");
                    return;
                }

                CPPayResponse payResponse = (CPPayResponse) data;
                // When the server asks for a password, the response is kept and the flow moves to
                // the password check. The entered card data is not cleared in this branch.
                if (payResponse.isNextStepCheckPassword()) {
                    mPayData.mPayResponse = payResponse;
                    mView.stopLoadingAnimation();
                    ((CounterActivity) mView.getActivityContext()).toPayCheck(mSmsModel.getPayInfo(), true);
                    return;
                }

                // Back is blocked while the result is handled. It is re-enabled after
                // server-guided navigation, or when the success circle finishes.
                mPayData.canBack = false;
                // Clears the entered card data held in pay data.
                mPayData.clearComBankCard();
                // With server guidance the response decides the next page: finish the payment, or
                // go to whichever step guideByServer selects.
                if (mPayData.isGuideByServer()) {
                    //服务器控制下一步
                    mView.stopLoadingAnimation();
                    mPayData.initDataWhenGuideByServer(payResponse);
                    if (payResponse.nextStepIsFinish()) {
                        ((CounterActivity) mView.getActivityContext()).finishPay(payResponse);
                    } else {
                        guideByServer(payResponse);
                    }
                    mPayData.canBack = true;
                } else {
                    // Without server guidance a success animation plays, and finishPay runs from
                    // its listener whatever value of finish is passed.
                    mView.startAnimationOk();
                    mView.setCircleFinishListener(new IJdPayCircleListener() {
                        @Override
                        public void isFinished(boolean finish) {
                            // If the activity is gone when the animation ends, back stays blocked.
                            if (mView.getActivityContext() == null)
                                return;
                            CounterActivity pay = (CounterActivity) mView.getActivityContext();
                            pay.finishPay((CPPayResponse) data);
                            mPayData.canBack = true;
                        }
                    });
                }
            }
        });
    }

    /**
     * 补充重发支付短信时需要的部分参数（快捷支付时需要补充的参数）
     */
    @Override
    public PayBizData fillReSmsParamAndGetBizData(CPPayParam req) {
        BankCardInfo bankCardInfo = mPayData.bankCardInfo;
        CPPayChannel channelInfo = null;
        // Returns null, leaving req unchanged, when no new card has been entered.
        if (bankCardInfo == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "bankCardInfo is null");
            return null;
        }
        PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
        payBizData.setOriginalPricePay(mSmsModel.isOriginalPricePay());

        // The resend request reuses the token and channel id stored when the card was entered.
        req.token = mPayData.comBankCardToken;
        req.payChannelId = mPayData.comBankCardChannelid;

        if (!mPayData.isPayConfigEmpty()) {
            channelInfo = mPayData.getPayConfig().getPayChannel(mPayData.comBankCardChannelid);
        }

        // channelSign is set only when the pay config holds that channel.
        if (channelInfo != null) {
            req.channelSign = channelInfo.channelSign;
        }

        // Coupon extra info is added only when a current channel exists and the pay info carries
        // extra info.
        if (mCurrentChannel != null && mPayInfo.hasExtraInfo()) {
            req.setCommonCouponExtraInfo(mPayInfo.extraInfo);
        }
        return payBizData;
    }
}
