/*
 * Drives the bank-card entry screen of the payment counter. start() prepares the view and clears
 * earlier card data. bindCard() may first fetch a risk token, then bindCardPay builds a CPPayParam
 * and PayBizData from the channel found by comBankCardChannelid, the order pay parameters and the
 * card-bin token. It sends them through mPayData.counterProcessor.combindPay, whose callbacks
 * route a success to server-guided navigation, face verification or finishing the pay, an SMS
 * result to a PaySMSFragment, and failures to error dialogs. The shared PayData carries state
 * between screens, and the result callbacks that touch the UI first check that the view is still
 * added.
 */
package com.talrinor.payment.quanotor.counter.ui.cardInfo;

import android.text.TextUtils;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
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
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.io.Serializable;

/**
 * 银行卡支付界面
 */
public class CardInfoPresenter implements CardInfoContract.Presenter {

    /**
     * Presenter持有的View引用
     */
    protected final CardInfoContract.View mView;
    /**
     * Presenter持有的PayData引用，PayData包含了SDK运行所需要的数据
     */
    protected final PayData mPayData;
    /**
     * Presenter持有的Model引用
     */
    protected final CardInfoModel mModel;
    /**
     * 持有的activity对象
     */
    protected CPActivity mActivity;
    /**
     * UI-thread handler used only by delayShowSoftKeyboard; DELAY_TIME is the delay passed to its
     * postDelayed.
     */
    private JDHandler mHandler = JDHandler.createUiHandler();
    private static final int DELAY_TIME = 500;

    /**
     * The presenter registers itself with the view here, but mActivity stays null until start()
     * runs, so onBackPressed, bindCardPay and the risk-code lookup depend on start() having been
     * called first.
     */
    public CardInfoPresenter(CardInfoContract.View view, PayData payData, CardInfoModel model) {
        mView = view;
        mPayData = payData;
        mModel = model;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The activity is read from the view at start rather than in the constructor, since the
        // view is only attached to an activity by then.
        mActivity = mView.getActivityContext();
        mView.updateView(mModel);
        //设置卡号提示的点击监听
        mView.setCardNumTipOnClickListener();
        //开始绑定
        mView.setNextButtonOnClickListener();
        //清空银行卡信息
        mPayData.bankCardInfo = null;
        //如果需要修改卡号则不滚动到卡号输入框
        if (mPayData.isModifyBankCardinfo()) {
            // The modify flag is one-shot: clearing it here means the next start() focuses the
            // card input again.
            mPayData.setModifyBankCardinfo(false);
        } else {
            //卡号输入框获取焦点
            mView.setCardInfoFocus();
        }
        //业务类型
        if (mPayData.getPayConfig() != null && !StringUtils.isEmpty(mPayData.getBusinessType())) {
            // The business type is copied into the pay info only when a pay config exists and the
            // type is non-empty; otherwise the pay param keeps whatever it had.
            mModel.getPayInfo().setBusinessTypeToPayParam(mPayData.getBusinessType());
        }
        //点击空白区域，隐藏键盘
        mView.clickBlankHideKeyBoard();
        //设置底部品牌
        mView.showBottomBrand(payBottomDesc());
    }

    /**
     * Returns the config's new bottom description only when PayData reports it non-empty, and an
     * empty string otherwise, including when mPayData is null.
     */
    private String payBottomDesc() {
        if (mPayData != null && mPayData.isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return "";
    }

    @Override
    public void bindCard() {
        // When the add-card channel requires a signed risk token (needTdSigned), binding waits for
        // the asynchronous RiskCodeManager result; otherwise it binds at once with an empty token,
        // which bindCardPay turns into a null tdSignedData.
        if (getAddNewCardPayChannel() != null && getAddNewCardPayChannel().needTdSigned) {
            getJDTDSecurityStringByType();
        } else {
            bindCardPay("");
        }
    }

    @Override
    public void isClearCardNo(boolean isClearCardNo) {
        mPayData.isClearCardNo = isClearCardNo;
    }

    @Override
    public void saveCertInfo(String defaultCertType, String certNum) {
        // certNumMask receives the same value as certNum; nothing here masks it.
        mModel.getCertInfo().defaultCertType = defaultCertType;
        mModel.getCertInfo().certNum = certNum;
        mModel.getCertInfo().certNumMask = certNum;
    }

    @Override
    public void savePhoneNum(String telephone) {
        mModel.getBankCardInfo().telephone = telephone;
    }

    /**
     * 获取风控参数
     */
    private void getJDTDSecurityStringByType() {
        //风控透传的paytype固定为 TDSDK_TYPE_NOTHING_PAYWAY
        RiskCodeManager.getInstance(mActivity).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            // The status is not checked, so bindCardPay runs on every final result and receives
            // whatever token is delivered, empty or not.
            @Override
            protected void onFinal(int status, String token) {
                bindCardPay(token);
            }
        });
    }


    /**
     * The activity's pay info is reset before the null-context check. Returns false when there is
     * no activity or this is the last fragment, leaving back handling to the caller, and true
     * after the fragment has been popped.
     */
    @Override
    public boolean onBackPressed() {
        ((CounterActivity)mActivity).resetPayInfo();
        BuryManager.getJPBury().i("CARDINFOPRESENTER_INFO", "CardInfoPresenter onBackPressed() click");
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter onBackPressed() mView.getActivityContext() == null");
            return false;
        }

        // With FROM_PAYWITHHOLD_FRAGMENT set, the back stack is only popped: the last-fragment
        // check and the explicit remove are both skipped.
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT) {
            //如果不是第一个fragment，需要如下操作：
            mView.getActivityContext().getSupportFragmentManager().popBackStackImmediate();
        } else {
            if (mView.getActivityContext().isLastFragment()) {
                return false;
            }
            // The fragment is removed explicitly before the pop; commitAllowingStateLoss lets this
            // commit even after the activity has saved its state.
            mView.getActivityContext().getSupportFragmentManager().beginTransaction().remove(mView.getFragment()).commitAllowingStateLoss();
            //如果不是第一个fragment，需要如下操作：
            mView.getActivityContext().getSupportFragmentManager().popBackStackImmediate();
        }

        return true;
    }

    @Override
    public void modifyCardNo() {
        //修改银行卡之后的操作和点击返回触发的操作一样
        onBackPressed();
    }

    @Override
    public void controlBtnClick(ControlInfo controlInfo, CheckErrorInfo check) {
        // The ControlInfo decides what the button does; the presenter only supplies the fragment,
        // the check info, the shared PayData and the pay info.
        controlInfo.onButtonClick(mView.getFragment(), check, mPayData, mModel.getPayInfo());
    }

    /**
     * 绑定银行卡
     */
    private void bindCardPay(String rdForm) {
        // All three inputs are required: the channel supplies sign and method, the order param
        // supplies payParam and appId, and cardBinInfo supplies the token. If any is missing, only
        // a toast and logs result and no request is sent.
        final CPPayChannel addNewCard = getAddNewCardPayChannel();
        if (addNewCard == null || mPayData.getOrderPayParam() == null || mPayData.cardBinInfo == null) {
            ToastUtil.showText("数据错误");
            BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() addNewCard == null || mPayData.getOrderPayParam() == null || mPayData.cardBinInfo == null 数据错误");
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
            return;
        }
        // Card details are read from the view at submit time and kept in PayData, so later screens
        // see what was entered.
        mPayData.bankCardInfo = mView.getBankCardInfo(mModel);
        final CPPayParam mCPPayParam = new CPPayParam();
        // An empty risk token is sent as null rather than as an empty string.
        if (!TextUtils.isEmpty(rdForm)) {
            mCPPayParam.tdSignedData = rdForm;
        }
        else {
            mCPPayParam.tdSignedData = null;
        }
        mCPPayParam.payChannelId = mPayData.comBankCardChannelid;
        // payEnum is left null for the generic "JDPAY_ADD_NEW_CARD" channel and copied from the
        // channel for any other id.
        if (!"JDPAY_ADD_NEW_CARD".equals(addNewCard.id)) {
            mCPPayParam.payEnum = addNewCard.payEnum;
        }else{
            mCPPayParam.payEnum = null;
        }
        mCPPayParam.channelSign = addNewCard.channelSign;
        mCPPayParam.token = mPayData.cardBinInfo.token;
        mCPPayParam.bizMethod = addNewCard.bizMethod;
        mCPPayParam.payParam = mPayData.getOrderPayParam().payParam;
        mCPPayParam.appId = mPayData.getOrderPayParam().appId;
        mCPPayParam.clonePayParamByPayInfo(mModel.getPayInfo());
        final PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
        // When a cert exists and SERVER_PIN is set, a PayCertJson built from the param is
        // encrypted with DesUtil and attached as the sign. If encryption yields an empty result,
        // payBizData reports no cert instead, so the flag sent always matches whether a sign was
        // attached.
        boolean certExists = RunningContext.CERT_EXISTS;
        payBizData.setCertExists(certExists);
        if (certExists && !StringUtils.isEmpty(RunningContext.SERVER_PIN)) {
            PayCertJson payCertJson = PayCertJson.getPayCertJson(mCPPayParam);
            String sign = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, JsonAdapter.stringSafety(payCertJson));
            if (!StringUtils.isEmpty(sign)) {
                mCPPayParam.setSign(sign);
            } else {
                payBizData.setCertExists(false);
            }
        }
        // The biometric token is attached only when non-empty.
        String sdkToken = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(sdkToken)) {
            mCPPayParam.setSdkToken(sdkToken);
        }
        mPayData.counterProcessor.combindPay(mActivity, mCPPayParam, payBizData, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Returns false without showing progress when the view is detached or there is no
                // network; otherwise shows the progress indicator that onFinish dismisses.
                if (!mView.isViewAdded() || !mActivity.checkNetWork()) {
                    BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onStart() net error");
                    return false;
                }
                mView.showUINetProgress(null);
                return true;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Object data, Serializable addition) {
                // A null response is only logged and recorded as an event; the screen stays as it
                // is.
                if (data == null) {
                    //服务端返回空数据
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                    BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onSuccess() data == null");
                } else {
                    /* 判断当前页是否卸载*/
                    if(!mView.isViewAdded()){
                        BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onSuccess() !mView.isViewAdded()");
                       return;
                    }
                    // Server-guided flow: the response and SMS message are stored in PayData,
                    // isComeFromBankCardView marks where the flow came from, and guideByServer
                    // chooses the next fragment from the response's next step.
                    if (mPayData.isGuideByServer()) {
                        if (addition != null) {
                            mPayData.smsMessage = addition.toString();
                        }
                        if (addition != null) {
                            mPayData.smsMessage = addition.toString();
                        }
                        mPayData.mPayResponse = (CPPayResponse) data;
                        mPayData.isComeFromBankCardView = true;
                        guideByServer(mPayData.mPayResponse);
                    } else {
                        final CPPayResponse response = (CPPayResponse) data;
                        // For the "FaceDetect" next step, a face-verification fragment and
                        // presenter are built with the same CPPayParam, PayBizData and channel
                        // used for this request. Any other next step finishes the pay with the
                        // response.
                        if ("FaceDetect".equals(response.getNextStep())) {
                            mPayData.mPayResponse = response;
                            GuideOpenFacePayFragment fragment = GuideOpenFacePayFragment.getInstance(false);
                            new GuideVerifyFacePayPresenter(
                                    fragment,
                                    mCPPayParam,
                                    payBizData,
                                    mPayData,
                                    addNewCard);
                            mPayData.getControlViewUtil().setComePayGuide(false);
                            BuryManager.getJPBury().i("CARDINFOPRESENTER_INFO", "CardInfoPresenter bindCardPay() onSuccess() UNION_CONTROL_FACEDETECT GuideOpenFacePayFragment GuideVerifyFacePayPresenter人脸核验");
                            ((CounterActivity) mView.getActivityContext()).toVerifyFace(fragment,true);
                        } else {
                            ((CounterActivity) mActivity).finishPay(response);
                        }
                    }
                }
            }


            @Override
            public void onSMS(Object data, Serializable addition) {
                /* 判断当前页是否卸载*/
                if(!mView.isViewAdded()){
                    BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onSMS() !mView.isViewAdded()");
                    return;
                }
                if (addition != null) {
                    mPayData.smsMessage = addition.toString();
                }
                // Only a CPPayResponse leads to the SMS screen; any other data type leaves the
                // screen unchanged apart from the stored SMS message.
                if (data instanceof CPPayResponse) {
                    final CPPayResponse response = (CPPayResponse) data;
                    mPayData.getControlViewUtil().setUseFullView(true);
                    //需要短信验证
                    mPayData.isComeFromBankCardView = true;
                    // The SMS model uses this screen's pay info when it has a channel, and
                    // otherwise builds pay info from PayData and the add-card channel.
                    SMSModel model = (mModel.getPayInfo() != null && mModel.getPayInfo().payChannel !=
                            null) ? SMSModel.getSMSModel(mPayData,
                            mModel.getPayInfo(),
                            response) : SMSModel.getSMSModel(mPayData,
                            CPPayInfo.getPayInfoFromPayChannel(mPayData, addNewCard),
                            response);
                    PaySMSFragment fragment = PaySMSFragment.getInstance();
                    new PaySMSPresenterBankCard(fragment, mPayData, model);
                    BuryManager.getJPBury().i("CARDINFOPRESENTER_INFO" , "CardInfoPresenter bindCardPay() onSMS() PaySMSFragment start");
                    ((CounterActivity) mActivity).toSMS(fragment, false);
                }
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object extra) {
                BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onVerifyFailure() message=" + message + " errorCode=" + errorCode + " " +
                        "control=" + extra + " ");
                /* 判断当前页是否卸载*/
                if(!mView.isViewAdded()){
                    BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onVerifyFailure() !mView.isViewAdded()");
                    return;
                }
                // A non-null extra is cast to ControlInfo, so callers must pass only that type
                // here.
                if (extra != null) {
                    mView.showErrorDialog(message, (ControlInfo) extra);
                } else {
                    mView.showErrorDialog(message, null);
                }
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onFailure() message=" + message + " errorCode=" + errorCode + " ");
                /* 判断当前页是否卸载*/
                if(!mView.isViewAdded()){
                    BuryManager.getJPBury().e("CARDINFOPRESENTER_ERROR", "CardInfoPresenter bindCardPay() onFailure() !mView.isViewAdded()");
                    return;
                }
                mView.showErrorDialog(message, null);
            }

        });
    }

    /**
     * 获取新增银行卡的支付渠道
     */
    private CPPayChannel getAddNewCardPayChannel() {
        // The lookup also requires counterProcessor, so a null result here also stops bindCardPay
        // when no processor exists. The channel is found by comBankCardChannelid and may still be
        // null if the list lacks it.
        if (mPayData != null && mPayData.counterProcessor != null && mPayData.getPayConfig() != null && mPayData.getPayConfig().getPayChannelList() != null) {
            return mPayData.getPayConfig().getPayChannel(mPayData.comBankCardChannelid);
        }
        return null;
    }

    /**
     * 根据服务器统一返回
     */
    private void guideByServer(CPPayResponse response) {
        // The guide info carries an empty error message, asks for the next fragment to be added to
        // the back stack, and passes the current fragment and response so the utility can pick the
        // screen.
        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
        serverGuideInfo.setContext(mView.getActivityContext());
        serverGuideInfo.setPayData(mPayData);
        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(response.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(response);
        serverGuideInfo.setFragment(mView.getFragment());
        GuideByServerUtil.toGuideFragment(serverGuideInfo, mModel.getPayInfo());
    }

    @Override
    public void delayShowSoftKeyboard() {
        // The keyboard for the name input is shown after DELAY_TIME rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.showSoftKeyBoardForNameInput();
            }
        }, DELAY_TIME);
    }
}
