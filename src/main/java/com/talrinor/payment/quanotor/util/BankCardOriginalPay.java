/*
 * Performs an original-price card payment. bankCardOriginalPay optionally fetches a risk security
 * string, then originalPay builds CPPayParam and PayBizData from PayData, the shared add-new-card
 * channel and the card bin token. It signs the request with the local certificate when one exists,
 * adds any biometric token, and submits through payData.counterProcessor.combindPay. The result
 * handler routes the outcome: success goes to a server-guided step, face verification or
 * finishPay; an SMS result goes to the SMS screen; a verify failure shows an error dialog or a
 * toast; a plain failure shows a toast. Every UI branch first checks that the fragment is still
 * added, and the activity must be a CounterActivity.
 */
package com.talrinor.payment.quanotor.util;

import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterBankCard;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

import java.io.Serializable;

/**
 * <p>
 * 原价支付
 */

public class BankCardOriginalPay {
    /**
     * Shows and dismisses the network progress, runs toasts on the UI thread, and is cast to
     * CounterActivity for navigation.
     */
    private CPActivity activity;
    /**
     * Its isAdded state gates every result callback, and it is passed as the host to the guide and
     * error-control handling.
     */
    private CPFragment fragment;
    private PayData payData;
    private CPPayInfo payInfo;
    /**
     * Copied from payInfo in the constructor; it stays null when payInfo is null, and then
     * bankCardOriginalPay does nothing.
     */
    private CPPayChannel payChannel;

    public BankCardOriginalPay(CPActivity activity, CPFragment fragment, PayData payData, CPPayInfo payInfo) {
        this.activity = activity;
        this.fragment = fragment;
        if (payInfo != null) {
            this.payChannel = payInfo.payChannel;
        }

        this.payData = payData;
        this.payInfo = payInfo;
    }

    /**
     * Entry point; with no channel it returns silently without any request or message.
     */
    public void bankCardOriginalPay() {

        if (payChannel == null) {
            return;
        }
        // The needTdSigned flag decides whether a risk security string is fetched before paying.
        if (payChannel.needTdSigned) {
            getJDTDSecurityStringByType();
        } else {
            // An empty string here makes originalPay send tdSignedData as null.
            originalPay("");
        }
    }

    /**
     * 获取TdSigned 并做原价支付
     */
    public void getJDTDSecurityStringByType() {
        // originalPay runs from onFinal whatever resultCode is, using whatever security string was
        // returned.
        RiskCodeManager.getInstance(activity).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {

            @Override
            protected void onFinal(int resultCode, String securityString) {
                // Runs inside the risk-code callback, so the payment request starts only once the
                // string is available.
                originalPay(securityString);
            }
        });
    }

    /**
     * 对原价进行支付
     */
    private void originalPay(String securityString) {
        //获取通用支付渠道信息,区别于针对单个银行卡的支付渠道
        CPPayChannel addNewCardPayChannel = getAddNewCardPayChannel();
        // If any required input is missing, a toast is shown, the error is logged and no request
        // is sent.
        if (payData == null || addNewCardPayChannel == null || payData.getOrderPayParam() == null || payData.cardBinInfo == null) {
            ToastUtil.showText("数据错误");
            BuryManager.getJPBury().e("BankCardOriginalPay_originalPay_ERROR", "BankCardOriginalPay originalPay 94 数据错误");
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
            return;
        }

        CPPayParam payParam = new CPPayParam();

        // Both null and empty strings result in a null tdSignedData.
        if (!TextUtils.isEmpty(securityString)) {
            payParam.tdSignedData = securityString;
        } else {
            payParam.tdSignedData = null;
        }

        // The channel id comes from payData, while the sign and bizMethod come from the generic
        // add-new-card channel looked up by that same id, and the token comes from the card bin
        // info.
        payParam.payChannelId = payData.comBankCardChannelid;
        payParam.channelSign = addNewCardPayChannel.channelSign;
        payParam.token = payData.cardBinInfo.token;
        payParam.bizMethod = addNewCardPayChannel.bizMethod;
        payParam.payParam = payData.getOrderPayParam().payParam;
        payParam.appId = payData.getOrderPayParam().appId;
        // Runs after the explicit fields are set, so any field it writes takes precedence over
        // them.
        payParam.clonePayParamByPayInfo(payInfo);

        //bizData
        final PayBizData bizData = new PayBizData();
        bizData.setBankCard(payData.bankCardInfo.getPayParamBankCard());
        // Starts from the global certificate flag; cleared below if signing produces nothing.
        bizData.setCertExists(RunningContext.CERT_EXISTS);
        bizData.setOriginalPricePay(true);

        //如果本地证书存在,带上本地证书签名
        if (RunningContext.CERT_EXISTS && !StringUtils.isEmpty(RunningContext.SERVER_PIN)) {
            //pin字段加密
            PayCertJson certJson = PayCertJson.getPayCertJson(payParam);
            // The certificate JSON is built from payParam as filled so far, so any field that must
            // be signed has to be set before this point.
            String pinCipher = DesUtil.encryptCert(activity, RunningContext.SERVER_PIN, GsonUtil.toJson(certJson, PayCertJson.class));
            if (!StringUtils.isEmpty(pinCipher)) {
                //设置sign
                payParam.setSign(pinCipher);
            } else {
                // If encryption yields an empty cipher, the request tells the server no
                // certificate is available instead of sending without a sign.
                bizData.setCertExists(false);
            }
        }
        //添加生物识别参数
        String sdkToken = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(sdkToken)) {
            payParam.setSdkToken(sdkToken);
        }
        payData.counterProcessor.combindPay(activity, payParam, bizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                // Reports whether the progress indicator could be shown; combindPay receives false
                // when it could not.
                if (!activity.showNetProgress(null)) {
                    return false;
                }
                return true;
            }

            @Override
            public void onFinish() {
                activity.dismissProgress();
            }

            @Override
            public void onSuccess(Object response, Serializable smsMessage) {
                // A null response is recorded as an event and otherwise ignored.
                if (response == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                    return;
                }
                // Results that arrive after the fragment is detached are dropped, so no navigation
                // starts from a dead screen.
                if (!fragment.isAdded()) {
                    return;
                }

                //由服务端引导下一步
                if (payData.isGuideByServer()) {
                    if (smsMessage != null) {
                        payData.smsMessage = smsMessage.toString();
                    }
                    CPPayResponse cpPayResponse = (CPPayResponse) response;
                    payData.mPayResponse = cpPayResponse;
                    payData.isComeFromBankCardView = true;
                    guideByServer(cpPayResponse);
                } else {
                    CPPayResponse cpPayResponse = (CPPayResponse) response;
                    //获取下一步流程
                    String nextStep = cpPayResponse.getNextStep();
                    // A "FaceDetect" next step opens face verification; any other step counts as a
                    // completed payment.
                    if ("FaceDetect".equals(nextStep)) {
                        //set response
                        payData.mPayResponse = cpPayResponse;
                        //跳转人脸验证
                        GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                        // The presenter receives the same payParam, bizData and channel used for
                        // this request.
                        new GuideVerifyFacePayPresenter(guideOpenFacePayFragment, payParam, bizData, payData, addNewCardPayChannel);
                        payData.getControlViewUtil().setComePayGuide(false);
                        ((CounterActivity) activity).toVerifyFace(guideOpenFacePayFragment, true);
                    } else {
                        //成功：进入原价支付成功界面
                        ((CounterActivity) activity).finishPay(cpPayResponse);
                    }
                }
            }

            @Override
            public void onSMS(Object response, Serializable smsMessage) {
                // Like onSuccess, a result for a detached fragment is ignored.
                if (!fragment.isAdded()) {
                    return;
                }
                // 跳转至短信验证
                if (addNewCardPayChannel == null) {
                    return;
                }
                if (smsMessage != null) {
                    payData.smsMessage = smsMessage.toString();
                }
                // Responses of any other type lead to no navigation.
                if (response instanceof CPPayResponse) {
                    CPPayResponse cpPayResponse = (CPPayResponse) response;
                    payData.getControlViewUtil().setUseFullView(true);
                    payData.isComeFromBankCardView = true;

                    //原价支付短信api
                    SMSModel smsModel = SMSModel.getSMSModel(payData, CPPayInfo.getPayInfoFromPayChannel(payData, addNewCardPayChannel), cpPayResponse);
                    // Marks the SMS model as original-price so the SMS step uses the
                    // original-price path.
                    smsModel.setOriginalPricePay(true);
                    // This local fragment shadows the field, so inside this block fragment is the
                    // new SMS screen.
                    PaySMSFragment fragment = PaySMSFragment.getInstance();
                    // 导入界面 和 model 短信 Presenter,进入 PaySMSPresenter
                    new PaySMSPresenterBankCard(fragment, payData, smsModel);
                    ((CounterActivity) activity).toSMS(fragment, true);
                }
            }

            @Override
            public void onVerifyFailure(final String message, String errorCode, Object control) {
                BuryManager.getJPBury().e("BankCardOriginalPay_onVerifyFailure_ERROR", "BankCardOriginalPay onVerifyFailure 215  message=" + message + " errorCode=" + errorCode + " control=" + control + " ");
                if (!fragment.isAdded()) {
                    return;
                }

                // A ControlInfo with a non-empty control list is shown as an error dialog whose
                // main button calls controlInfo.onButtonClick; that path returns without a toast.
                if (control instanceof ControlInfo) {
                    final ControlInfo controlInfo = (ControlInfo) control;
                    if (!ListUtil.isEmpty(controlInfo.controlList)) {
                        ((CounterActivity) activity).initDialogBury(controlInfo);
                        PayNewErrorDialog errorDialog = new PayNewErrorDialog(activity);
                        errorDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                            // Show and dismiss events need no handling here.
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onMainClick(CheckErrorInfo info) {
                                controlInfo.onButtonClick(fragment, info, payData, payInfo);
                            }
                        });
                        ((CounterActivity) activity).processErrorControl(message, controlInfo, errorDialog);
                        return;
                    }
                }

                if (!TextUtils.isEmpty(message)) {
                    // The toast is posted with runOnUiThread so it appears on the main thread
                    // whatever thread delivers the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(message);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int resultCode, final String message, String errorCode) {
                // The result and error codes are only logged; the user sees just the message, and
                // only when it is non-empty.
                BuryManager.getJPBury().e("BankCardOriginalPay_onFailure_ERROR", "BankCardOriginalPay onFailure 260  resultCode=" + resultCode + " message=" + message + " errorCode=" + errorCode + " ");
                if (!fragment.isAdded()) {
                    return;
                }

                if (!TextUtils.isEmpty(message)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns null when payData, its processor, its config or the config's channel list is
     * missing; otherwise it looks up the channel by comBankCardChannelid, and that lookup may also
     * return null.
     */
    private CPPayChannel getAddNewCardPayChannel() {
        if (payData == null || payData.counterProcessor == null
                || payData.getPayConfig() == null
                || payData.getPayConfig().getPayChannelList() == null) {
            return null;
        }
        return payData.getPayConfig().getPayChannel(payData.comBankCardChannelid);
    }

    /**
     * Packs the response, payData and fragment into a ServerGuideInfo with an empty error message
     * and back-stack addition enabled; GuideByServerUtil picks the next screen from the response's
     * next step.
     */
    private void guideByServer(CPPayResponse cpPayResponse) {
        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
        serverGuideInfo.setContext(activity);
        serverGuideInfo.setPayData(payData);

        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(cpPayResponse.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(cpPayResponse);
        serverGuideInfo.setFragment(fragment);
        GuideByServerUtil.toGuideFragment(serverGuideInfo, payInfo);
    }
}
