/*
 * Drives the page for paying with a newly added bank card. It fills the view from
 * CardOptimizeModel and the shared PayData, checks a typed card number with a card-BIN request,
 * can fetch an OCR token and start a card scanner, and then submits the card payment through
 * PayData's counterProcessor. State passes between these steps through the model and PayData: a
 * successful getCardInfo stores the BIN result, channel id and token, and bindCardPay will not
 * submit unless that BIN result and the matching channel exist. A payment response leads to face
 * verification, SMS verification, a server-guided next step or finishing the pay, depending on its
 * next step and on PayData's guide-by-server flag.
 */
package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.os.Bundle;
import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.fenrelin.biz.client.BankCardManager;
import com.fenrelin.biz.client.BankCardResult;
import com.fenrelin.biz.client.BankCardScanListener;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.PayChannel;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BindCardDisResultData;
import com.talrinor.payment.quanotor.counter.entity.CPCardBinInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.OcrTokenInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.entity.QuickCardSupportBank;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPCardBinParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.OcrTokenParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryBindCardDisInfoParam;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype.QuickToCardSelectCardTypeFragment;
import com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype.QuickToCardSelectCardTypeMode;
import com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype.QuickToCardSelectCardTypePresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterBankCard;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.io.Serializable;

/**
 * Presenter for CardOptimizeContract. The view, PayData and model are fixed at construction, but
 * mActivity is only assigned in start(). Until start() has run, invokeOcr, onItemClick,
 * queryBindCardDisInfo and onBackPressed return early on their null checks.
 */
public class CardOptimizePresenter implements CardOptimizeContract.Presenter {

    /**
     * Delay in milliseconds that delayShowSoftKeyboard waits before asking the view to show the
     * keyboard for name input.
     */
    private final static int DELAY_TIME = 500;

    /**
     * Handler from createUiHandler, used only to post the delayed keyboard request.
     */
    private JDHandler mHandler = JDHandler.createUiHandler();

    /**
     * PayData shared with the other counter screens. This class reads order params, config and
     * business type from it, and writes the card, BIN result, channel id, SMS message and pay
     * response into it.
     */
    protected final PayData mPayData;
    protected final CardOptimizeModel mModel;
    protected final CardOptimizeContract.View mView;
    /**
     * Taken from the view in start(); it is null before then.
     */
    protected CPActivity mActivity;
    /**
     * Receives the CPPayParam built by the latest bindCardPay call, so a FaceDetect response can
     * hand the same parameters to GuideVerifyFacePayPresenter.
     */
    private CPPayParam faceVerifyParam = new CPPayParam();//刷脸使用的参数

    /**
     * Only stores the three collaborators and registers itself with the view; all view setup waits
     * for start().
     */
    public CardOptimizePresenter(CardOptimizeContract.View iView, PayData payData, CardOptimizeModel model) {
        this.mView = iView;
        this.mPayData = payData;
        this.mModel = model;
        mView.setPresenter(this);
    }

    /**
     * 刷新主页面
     */
    @Override
    public void start() {
        // The activity is read here, not in the constructor, because the view's activity context
        // is only asked for once start() runs.
        this.mActivity = mView.getActivityContext();
        mView.initCard(mModel);
        mView.initTitleBar(mModel.getTitle());
        // The installment flag is set to true only when the model has a default bank card. The
        // credit-card fields are drawn only if the card number has not been checked yet, because a
        // checked card is redrawn by initCardInfo below.
        if (mModel.getDefaultBankCardInfo() != null) {
            if (!mModel.isHasCheckCardNum()) {
                mView.initCreditCardInfo(mModel);
            }
            mModel.setCreditCardInstallment(true);
        } else {
            mModel.setCreditCardInstallment(false);
        }
        // The discount text and quick bind-card sections are shown or hidden before card info is
        // restored, each according to its isSupport check.
        getBindCardDis();
        getQuickToCardInfo();
        // Runs on return to this page after a payment response has set hasReturn. The card info is
        // redrawn from the model unless the number came from OCR; a successful getCardInfo clears
        // the OCR flag, so a checked card is redrawn here.
        if (mModel.isHasReturn() && mModel.isHasCheckCardNum() && !mModel.isHasOcrInvoke()) {
            mView.initCardInfo(mModel);
        }
        // Drops the card built for the previous submission; bindCardPay rebuilds it from the view
        // input each time.
        mPayData.bankCardInfo = null;
        // The business type is copied into the model's pay info only when config, pay info and a
        // non-empty business type all exist.
        if (mPayData.getPayConfig() != null && mModel.getPayInfo() != null && !StringUtils.isEmpty(mPayData.getBusinessType())) {
            mModel.getPayInfo().setBusinessTypeToPayParam(mPayData.getBusinessType());
        }
        mView.clickBlankHideKeyBoard();
        // payBottomDesc yields an empty string when PayData reports no bottom text.
        mView.showBottomBrand(payBottomDesc());
    }

    /**
     * Shows the model's discount text only when isSupportBindCardDis is true, otherwise hides the
     * section.
     */
    private void getBindCardDis() {
        if (isSupportBindCardDis()) {
            mView.showBindCardDis(mModel.getBindCardDis());
        } else {
            mView.hideBindCardDis();
        }
    }

    /**
     * Shows the quick bind-card section and records a click event each time start() finds it
     * supported. A title or subtitle is set only when non-empty.
     */
    private void getQuickToCardInfo() {
        if (isSupportQuickToCard()) {
            mView.showQuickToCard();
            // bury point 
            BuryManager.getJPBury().onClick("PAY_BANK_PAGE_ONE_CLICK_BANK", CardOptimizeFragment.class, true);

            if (!TextUtils.isEmpty(mModel.getQuickToCardResultData().getTitle())) {
                mView.showQuickToCardTitle(mModel.getQuickToCardResultData().getTitle());
            }

            if (!TextUtils.isEmpty(mModel.getQuickToCardResultData().getSubtitle())) {
                mView.showQuickToCardSubtitle(mModel.getQuickToCardResultData().getSubtitle());
            }

            // A non-empty H5 URL wins over the bank list. For example, with an empty URL and a
            // list of three banks, the list is shown with the description prefix.
            // isSupportQuickToCard guarantees that at least one of these two branches applies.
            if (!TextUtils.isEmpty(mModel.getQuickToCardResultData().getOneKeyBindCardUrl())) {
                mView.showQuickCardwithH5(mModel.getQuickToCardResultData().getOneKeyBindCardUrl());

            } else if (!ListUtil.isEmpty(mModel.getQuickToCardResultData().getBankList())) {
                mView.showQuickToCardList(mModel.getQuickToCardResultData().getBankList(), mModel.getQuickToCardResultData().getBindCardDescPrefix());
            }
        } else {
            mView.hideQuickToCard();
        }
    }

    @Override
    public boolean isSupportBindCardDis() {
        // True only when the model exists and its discount text is non-empty.
        return mModel != null && !TextUtils.isEmpty(mModel.getBindCardDis());
    }

    @Override
    public boolean isSupportQuickToCard() {
        // Requires the model's quick-bind flag, non-null result data, and either a non-empty H5
        // URL or a non-empty bank list. These are the same two cases that getQuickToCardInfo
        // draws.
        return mModel != null &&mModel.isSupQuickBindCard() && mModel.getQuickToCardResultData() != null && (!TextUtils.isEmpty(mModel.getQuickToCardResultData().getOneKeyBindCardUrl()) || !ListUtil.isEmpty(mModel.getQuickToCardResultData().getBankList()));
    }

    /**
     * Returns the config's new bottom description only when PayData says it is non-empty; a null
     * PayData also gives the empty string.
     */
    private String payBottomDesc() {
        if (mPayData != null && mPayData.isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return "";
    }

    @Override
    public boolean creditCardInstallment() {
        // Reflects only what start() last set from the presence of a default bank card.
        return mModel.isCreditCardInstallment();
    }

    /**
     * 绑卡支付方法
     */
    @Override
    public void bindCard() {
        // 需要安全签名时先获取签名数据
        if (getAddNewCardPayChannel() != null && getAddNewCardPayChannel().needTdSigned) {
            // The signed risk data comes back asynchronously, and bindCardPay continues inside the
            // callback.
            getJDTDSecurityStringByType();
        } else {
            // An empty string means no signed data; bindCardPay stores null for it.
            bindCardPay("");
        }
    }

    @Override
    public void isClearCardNo(boolean isShowClearBtn) {
        // Only records the flag in PayData for other screens to read.
        mPayData.isClearCardNo = isShowClearBtn;
    }

    @Override
    public void saveCertInfo(String selectedText, String certNum) {
        // The same certNum is written both as the plain number and as the masked number.
        mModel.getCertInfo().defaultCertType = selectedText;
        mModel.getCertInfo().certNum = certNum;
        mModel.getCertInfo().certNumMask = certNum;
    }

    @Override
    public void savePhoneNum(String telephone) {
        // Stores the phone number on the model's current card info, which a successful getCardInfo
        // replaces with the card from the BIN response.
        mModel.getBankCardInfo().telephone = telephone;
    }

    /**
     * 获取风控签名后绑卡支付
     */
    private void getJDTDSecurityStringByType() {
        // The result string is passed on without looking at resultCode, so an empty result is
        // treated the same as no signing.
        RiskCodeManager.getInstance(mActivity).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resultCode, String result) {
                bindCardPay(result);
            }
        });
    }

    /**
     * @param tdSignedData 签名数据
     */
    private void bindCardPay(String tdSignedData) {
        // The add-card channel, the order pay param and the BIN result from a successful
        // getCardInfo are all required. If any is missing, the user gets a toast, the error is
        // logged and no request is sent.
        final CPPayChannel addNewCard = getAddNewCardPayChannel();
        if (addNewCard == null || mPayData.getOrderPayParam() == null || mPayData.cardBinInfo == null) {
            ToastUtil.showText("数据错误");
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
            BuryManager.getJPBury().e("CardOptimizePresenter_bindCardPay_ERROR", "CardOptimizePresenter bindCardPay 202" + "数据错误");
            return;
        }

        // The card is read from the view's current input and kept in PayData for later screens.
        mPayData.bankCardInfo = mView.getBankCardInfo(mModel);
        CPPayParam payParam = new CPPayParam();
        // Empty signed data is stored as null rather than as an empty string.
        if (!TextUtils.isEmpty(tdSignedData)) {
            payParam.tdSignedData = tdSignedData;
        } else {
            payParam.tdSignedData = null;
        }
        payParam.payChannelId = mPayData.comBankCardChannelid;
        // payEnum is copied from the channel for every id except "JDPAY_ADD_NEW_CARD", which gets
        // null.
        if (!"JDPAY_ADD_NEW_CARD".equals(addNewCard.id)) {
            payParam.payEnum = addNewCard.payEnum;
        } else {
            payParam.payEnum = null;
        }
        payParam.channelSign = addNewCard.channelSign;
        // The token comes from the card-BIN response, tying this payment to the card checked in
        // getCardInfo.
        payParam.token = mPayData.cardBinInfo.token;
        payParam.bizMethod = addNewCard.bizMethod;
        payParam.payParam = mPayData.getOrderPayParam().payParam;
        payParam.appId = mPayData.getOrderPayParam().appId;
        // Merges in the model's pay info after the channel and order fields have been set;
        // business type is overwritten next only when PayData has a non-empty one.
        payParam.clonePayParamByPayInfo(mModel.getPayInfo());
        if (!StringUtils.isEmpty(mPayData.getBusinessType())) {
            payParam.businessType = mPayData.getBusinessType();
        }
        // Card data and the certificate flag travel in PayBizData, separately from payParam.
        final PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
        payBizData.setCertExists(RunningContext.CERT_EXISTS);

        // With a certificate and a server PIN, the pay param is turned into PayCertJson,
        // serialised, encrypted with the PIN and set as the sign. If encryption returns empty,
        // certExists is set back to false, so the biz data never claims a certificate without a
        // sign.
        if (RunningContext.CERT_EXISTS && !StringUtils.isEmpty(RunningContext.SERVER_PIN)) {
            PayCertJson payCertJson = PayCertJson.getPayCertJson(payParam);
            String encryptContent = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, JsonAdapter.stringSafety(payCertJson));
            if (!StringUtils.isEmpty(encryptContent)) {
                payParam.setSign(encryptContent);
            } else {
                payBizData.setCertExists(false);
            }
        }

        // The biometric SDK token is attached only when one is available.
        String sdkToken = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(sdkToken)) {
            payParam.setSdkToken(sdkToken);
        }
        // Saved after every field is filled, so face verification reuses exactly what was
        // submitted.
        this.faceVerifyParam = payParam;
        mPayData.counterProcessor.combindPay(mActivity, payParam, payBizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                // Progress is shown only when the view is attached and the network check passes;
                // otherwise the callback returns false.
                if (mView.isViewAdded() && mActivity.checkNetWork()) {
                    mView.showUINetProgress(null);
                    return true;
                }
                return false;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Object response, Serializable message) {
                // A null response is only logged as an event; the page stays as it is.
                if (response == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                    return;
                }
                if (!mView.isViewAdded()) {
                    return;
                }

                // In guide-by-server mode, the response is stored in PayData and the model is
                // marked as returned, so start() restores card info when the user comes back.
                // FaceDetect opens face verification; any other next step goes to guideByServer.
                if (mPayData.isGuideByServer()) {
                    mModel.setHasReturn(true);

                    if (message != null) {
                        mPayData.smsMessage = message.toString();
                    }

                    if (message != null) {
                        mPayData.smsMessage = message.toString();
                    }
                    // Kept in PayData so the next screens can read the response.
                    mPayData.mPayResponse = (CPPayResponse) response;
                    mPayData.isComeFromBankCardView = true;

                    // The face verification fragment gets a presenter built from the saved
                    // faceVerifyParam, this call's biz data and the add-card channel.
                    // setComePayGuide(false) marks the flow as not coming from the pay guide.
                    if ("FaceDetect".equals(mPayData.mPayResponse.getNextStep())) {
                        GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                        new GuideVerifyFacePayPresenter(guideOpenFacePayFragment, faceVerifyParam, payBizData, mPayData, addNewCard);
                        mPayData.getControlViewUtil().setComePayGuide(false);
                        ((CounterActivity) mView.getActivityContext()).toVerifyFace(guideOpenFacePayFragment, false);
                        return;
                    } else {
                        guideByServer((CPPayResponse) response);
                    }
                } else {
                    // Without server guidance, only FaceDetect gets its own screen; every other
                    // response ends the payment through finishPay.
                    if ("FaceDetect".equals(((CPPayResponse) response).getNextStep())) {
                        mPayData.mPayResponse = (CPPayResponse) response;
                        GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
                        new GuideVerifyFacePayPresenter(guideOpenFacePayFragment, faceVerifyParam, payBizData, mPayData, addNewCard);
                        mPayData.getControlViewUtil().setComePayGuide(false);
                        ((CounterActivity) mView.getActivityContext()).toVerifyFace(guideOpenFacePayFragment, false);
                    } else {
                        ((CounterActivity) mActivity).finishPay((CPPayResponse) response);
                    }
                }
            }

            @Override
            public void onSMS(Object response, Serializable message) {
                // Responses that arrive after the view is detached are ignored.
                if (!mView.isViewAdded()) {
                    return;
                }

                if (message != null) {
                    mPayData.smsMessage = message.toString();
                }

                // Only a CPPayResponse leads to the SMS page; any other response object is
                // ignored.
                if (response instanceof CPPayResponse) {
                    CPPayResponse payResponse = (CPPayResponse) response;
                    mPayData.getControlViewUtil().setUseFullView(true);

                    mPayData.isComeFromBankCardView = true;
                    mModel.setHasReturn(true);
                    SMSModel smsModel;

                    // The SMS model uses the model's pay info when it has a channel. Otherwise pay
                    // info is built from the add-card channel, which is the path after getCardInfo
                    // has replaced pay info with a new CPPayInfo.
                    if (mModel.getPayInfo() != null && mModel.getPayInfo().payChannel != null) {
                        smsModel = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), payResponse);
                    } else {
                        smsModel = SMSModel.getSMSModel(mPayData, CPPayInfo.getPayInfoFromPayChannel(mPayData, addNewCard), payResponse);
                    }
                    PaySMSFragment paySMSFragment = PaySMSFragment.getInstance();
                    new PaySMSPresenterBankCard(paySMSFragment, mPayData, smsModel);
                    ((CounterActivity) mActivity).toSMS(paySMSFragment, false);
                }
            }

            @Override
            public void onVerifyFailure(String message, String responseCode, Object controlInfo) {
                if (!mView.isViewAdded()) {
                    return;
                }
                // ControlInfo, when present, gives the error dialog its buttons.
                if (controlInfo != null) {
                    mView.showErrorDialog(message, (ControlInfo) controlInfo);
                } else {
                    mView.showErrorDialog(message, null);
                }
            }

            @Override
            public void onFailure(int errCode, String responseCode, String message) {
                if (!mView.isViewAdded()) {
                    return;
                }
                // Network-level failures show the message with no control info.
                mView.showErrorDialog(message, null);
            }
        });
    }

    private CPPayChannel getAddNewCardPayChannel() {
        // Returns null when PayData, its processor, its config or the config's channel list is
        // missing. Otherwise it looks up the channel by comBankCardChannelid, which getCardInfo
        // sets on success.
        return mPayData == null || mPayData.counterProcessor == null || mPayData.getPayConfig() == null || mPayData.getPayConfig().getPayChannelList() == null ? null
                : mPayData.getPayConfig().getPayChannel(mPayData.comBankCardChannelid);
    }


    @Override
    public void modifyCardNo() {
        // Changing the card number uses the same path as the back key, so it can also bring up the
        // abandon dialog.
        onBackPressed();
    }

    @Override
    public void abandonPay() {
        // The cancel status is set first so that payStatusFinish reports a cancelled payment.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mActivity).payStatusFinish(null, null);
    }

    /**
     * 重置支付信息，回退栈为空时弹框提示放弃支付
     *
     * @return 如果会弹框提示放弃支付，返回true，否则返回false.
     */
    @Override
    public boolean onBackPressed() {
        // Pay info is reset on every back press when there is an activity. The abandon dialog
        // appears, and true is returned, only when the fragment back stack is empty.
        if (mActivity != null) {
            ((CounterActivity) mActivity).resetPayInfo();
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                mView.showAbandonPayDialog();
                return true;
            }
        }
        return false;
    }

    @Override
    public void controlBtnClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // The button action itself is decided by ControlInfo, which gets the fragment, the error
        // info, PayData and the model's pay info.
        controlInfo.onButtonClick(mView.getFragment(), checkErrorInfo, mPayData, mModel.getPayInfo());
    }

    /**
     * 按服务端返回的下一步进行引导
     */
    private void guideByServer(CPPayResponse response) {
        // Builds the guide request with an empty error message, with back-stack adding on and with
        // the full response as data, then lets GuideByServerUtil open the fragment for the
        // response's next step.
        ServerGuideInfo guideInfo = new ServerGuideInfo();
        guideInfo.setContext(mView.getActivityContext());
        guideInfo.setPayData(mPayData);
        guideInfo.setErrorMessage("");
        guideInfo.setNextStep(response.getNextStep());
        guideInfo.setAddBackStack(true);
        guideInfo.setData(response);
        guideInfo.setFragment(mView.getFragment());
        GuideByServerUtil.toGuideFragment(guideInfo, mModel.getPayInfo());
    }

    @Override
    public void delayShowSoftKeyboard() {
        // Waits DELAY_TIME (500 ms) before asking the view for the name-input keyboard.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.showSoftKeyBoardForNameInput();
            }
        }, DELAY_TIME);

    }

    @Override
    public void saveCertNum(String certNum) {
        // Unlike saveCertInfo, this only sets the number through setCertNum.
        mModel.getCertInfo().setCertNum(certNum);
    }

    @Override
    public void saveFullName(String fullName) {
        // The name is stored on the current cert info; a successful getCardInfo replaces that
        // object.
        mModel.getCertInfo().setFullName(fullName);
    }

    @Override
    public void getCardInfoByCardNum(String cardNo, String fullName) {
        // 点击下一步,卡号校验
        CertInfo originCertInfo = mModel.getCertInfo();
        // The name is written to the current cert info before the order param check, so it is kept
        // even when no request follows.
        originCertInfo.setFullName(fullName);
        CPOrderPayParam payParam = mPayData.getOrderPayParam();
        // Returns with no toast when there is no order pay param.
        if(payParam == null) {
            return;
        }
        // The encrypted card number of the current cert info is placed on the order param before
        // the BIN request.
        payParam.encryptCardNo = originCertInfo.getEncryptCardNo();
        getCardInfo(payParam, cardNo, fullName, mModel.getToken(), originCertInfo);
    }

    @Override
    public void invokeOcr() {
        if(mActivity == null){
            return;
        }
        // The OCR token request carries only the session key and mode from RunningContext.
        OcrTokenParam param = new OcrTokenParam();
        param.setSessionKey(RunningContext.SESSION_KEY);
        param.setMode(RunningContext.SESSION_MODE);

        NetService.getInstance().getOcrToken(param, new NetCtrlCallback<OcrTokenInfo, ControlInfo>() {
            @Override
            public boolean onStart() {
                // Progress is shown only when the view is attached and the network check passes.
                if (!mView.isViewAdded() || !mActivity.checkNetWork()) {
                    return false;
                }
                mView.showUINetProgress(null);
                return true;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            /**
             * 获取ocrToken 成功
             */
            @Override
            public void onSuccess(OcrTokenInfo ocrTokenInfo, String s, ControlInfo controlInfo) {
                // A missing or empty token is handled as a failure: generic message, logged error,
                // and no scanner.
                if (ocrTokenInfo == null || TextUtils.isEmpty(ocrTokenInfo.getOcrToken())) {
                    String errMsg = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                    ToastUtil.showText(errMsg);
                    BuryManager.getJPBury().e("CardOptimizePresenter_onSuccess_ERROR", "CardOptimizePresenter onSuccess 610 " + " ocrTokenInfo=" + ocrTokenInfo + " s=" + s + " controlInfo=" + controlInfo + " " + errMsg);
                    return;
                }
                // Only a non-empty token reaches toOcr, which checks it again.
                toOcr(ocrTokenInfo.getOcrToken());
            }

            /**
             * 获取ocrToken 失败
             */
            @Override
            public void onFailure(int i, String s, String s1, ControlInfo controlInfo) {
                // Failure, verify failure and internal verify failure all show the same generic
                // message and log their details; none of them change the page.
                String errMsg = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                ToastUtil.showText(errMsg);
                BuryManager.getJPBury().e("CardOptimizePresenter_onFailure_ERROR", "CardOptimizePresenter onFailure 632 " + " i=" + i + " errorCode=" + s + " s=" + s1 + " controlInfo=" + controlInfo + " " + errMsg);
            }

            @Override
            public void onVerifyFailure(String s, String msg, ControlInfo controlInfo) {
                String errMsg = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                ToastUtil.showText(errMsg);
                BuryManager.getJPBury().e("CardOptimizePresenter_onVerifyFailure_ERROR", "CardOptimizePresenter onVerifyFailure 651 " + " errorCode=" + s + " msg=" + msg + " controlInfo=" + controlInfo + " " + errMsg);
            }

            @Override
            public void onInternalVerifyFailure(String errorCode, String s) {
                String errMsg = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                ToastUtil.showText(errMsg);
                BuryManager.getJPBury().e("CardOptimizePresenter_onInternalVerifyFailure_ERROR", "CardOptimizePresenter onInternalVerifyFailure 667 " + " errorCode=" + errorCode + " s=" + s + " " + errMsg);
            }

            // SMS results are not used for the OCR token.
            @Override
            public void onSMS(OcrTokenInfo ocrTokenInfo, String s, ControlInfo controlInfo) {

            }
        });
    }

    private void getCardInfo(final CPOrderPayParam payParam, final String cardNo, final String fullName, String token, final CertInfo originCertInfo) {
        // Needs a token, a card number and an order pay param; otherwise the else branch shows a
        // toast and logs.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(cardNo) && payParam != null) {

            final CPCardBinParam cpCardBinParam = new CPCardBinParam();
            // Uses the model's token, which is the same value getCardInfoByCardNum passed in as
            // token.
            cpCardBinParam.token = mModel.getToken();
            cpCardBinParam.appId = payParam.appId;
            cpCardBinParam.payParam = payParam.payParam;

            // The card number and holder name go in PayBizData, not in the BIN param.
            PayBizData payBizData = new PayBizData();
            payBizData.setCardHolder(fullName);
            payBizData.setCardNo(cardNo);

            NetService.getInstance().cardbinRecogniz(cpCardBinParam, payBizData, new NetCtrlCallback<CPCardBinInfo, ControlInfo>() {
                @Override
                public boolean onStart() {
                    // Progress is shown only when the view is attached and the network check
                    // passes.
                    if (!mView.isViewAdded() || !mActivity.checkNetWork()) {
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
                public void onSuccess(CPCardBinInfo cpCardBinInfo, String s, ControlInfo controlInfo) {
                    if (!mView.isViewAdded()) {
                        return;
                    }
                    // When CPCardBinInfo.checkData rejects the response, nothing changes on the
                    // page; onFinish still dismisses progress.
                    if (CPCardBinInfo.checkData(cpCardBinInfo)) {
                        BankCardInfo bankCardInfo = cpCardBinInfo.bankCardInfo;
                        CertInfo certInfo = bankCardInfo.certInfo;
                        //根据老卡片信息，给新卡片数据赋值
                        if ("2".equals(originCertInfo.certlevel)) {
                            certInfo.certlevel = originCertInfo.certlevel;
                            certInfo.isShowCertInfo = originCertInfo.isShowCertInfo;
                            certInfo.isNameMask = originCertInfo.isNameMask;
                            certInfo.isEditNameMask = originCertInfo.isEditNameMask;
                            certInfo.isEditFullName = originCertInfo.isEditFullName;
                        }
                        if (!TextUtils.isEmpty(certInfo.fullName)) {
                            // A non-empty full name in the response is decrypted with
                            // AESEncryptUtil before it is stored and shown.
                            certInfo.fullName = AESEncryptUtil.decrypt(certInfo.fullName, "YOUR_AES_KEY");
                        }
                        // These PayData fields are what bindCardPay later needs: the BIN result
                        // must be non-null, and the channel is looked up by this id.
                        mPayData.cardBinInfo = cpCardBinInfo;
                        mPayData.comBankCardChannelid = "JDP_ADD_NEWCARD";
                        mPayData.comBankCardToken = cpCardBinInfo.token;
                        String title = mActivity.getString(R.string.jdpay_counter_add_bankcard);
                        String btnText = mActivity.getResources().getString(R.string.jdpay_sdk_button_next);
                        // The model switches to the checked card: new card and cert info, a reset
                        // pay info, and the flags that start() reads on return (number checked,
                        // not from OCR).
                        mModel.setName(fullName);
                        mModel.setBankCardInfo(bankCardInfo);
                        mModel.setCardBinH5Url(cpCardBinInfo.getUrl());
                        mModel.setCertInfo(bankCardInfo.certInfo);
                        mModel.setCardNum(cardNo);
                        mModel.setTitle(title);
                        mModel.setBtnText(btnText);

                        mModel.setPayInfo(new CPPayInfo());
                        mModel.setHasCheckCardNum(true);

                        // Runs after setCertInfo, so it acts on the cert info from the BIN
                        // response.
                        mModel.saveCertInfo();
                        mModel.setCheckProtocol(bankCardInfo.checkProtocol);
                        mModel.setHasOcrInvoke(false);
                        // The card info is redrawn from the updated model, and
                        // reSetCardNoLayout(false) updates the card-number layout.
                        mView.initCardInfo(mModel);
                        mView.reSetCardNoLayout(false);
                    }
                }

                @Override
                public void onFailure(int errCode, String errorCode, String message, ControlInfo controlInfo) {
                    // Server failures show the message with its control info, but only while the
                    // view is attached.
                    if (!mView.isViewAdded()) {
                        return;
                    }
                    mView.showErrorDialog(message, controlInfo);
                }

                @Override
                public void onVerifyFailure(String errorCode, String message, ControlInfo controlInfo) {
                    if (!mView.isViewAdded()) {
                        return;
                    }
                    mView.showErrorDialog(message, controlInfo);
                }

                // Internal verify failures have no control info, so the dialog gets null.
                @Override
                public void onInternalVerifyFailure(String errorCode, String message) {
                    if (!mView.isViewAdded()) {
                        return;
                    }
                    mView.showErrorDialog(message, null);
                }

                // SMS results are not used for the BIN check.
                @Override
                public void onSMS(CPCardBinInfo cpCardBinInfo, String message, ControlInfo controlInfo) {

                }
            });
        } else {
            // Only whether the card number and token were empty is logged, never their values.
            ToastUtil.showText("数据错误");
            // 卡号与token不写入日志，只记录是否为空
            BuryManager.getJPBury().e("CardOptimizePresenter_getCardInfo_ERROR", "CardOptimizePresenter getCardInfo 458 " + " payParam=" + payParam + " num=" + (TextUtils.isEmpty(cardNo) ? "" : "***") + " name=" + fullName + " token=" + (TextUtils.isEmpty(token) ? "" : "***") + " originCertInfo=" + originCertInfo + " " + "数据错误");
        }
    }

    private void toOcr(String ocrToken) {
        if (mActivity == null || TextUtils.isEmpty(ocrToken)) {
            return;
        }
        // The monitor records one outcome per scan: success, failure or exception.
        final MethodMonitor monitor = MethodMonitor.obtain("BANKCARD_OCR");
        BuryManager.getJPBury().onEvent("BANKCARD_OCR", true);
        try {
            BankCardScanListener bankCardScanListener = new BankCardScanListener() {
                @Override
                public void onSuccess(BankCardResult result) {
                    // The number is backfilled whenever the scan returns card info. The OCR flag
                    // is set only for a non-empty number; that flag makes start() skip redrawing
                    // the card info on return.
                    if (result != null && result.getBankCardInfo() != null) {
                        mView.backfillCardNo(result.getBankCardInfo().getCardNumber());
                        if (!TextUtils.isEmpty(result.getBankCardInfo().getCardNumber())) {
                            mModel.setHasOcrInvoke(true);
                        }
                        monitor.onSuccess();
                    } else {
                        String errMsg = mView.getActivityContext().getResources().getString(R.string.jdpay_ocr_success_cardno_null);
                        ToastUtil.showText(errMsg);
                        monitor.onFailure("bankcardInfo is null, " + errMsg);
                    }
                }

                @Override
                public void onFail(int errorCode, String s) {
                    BuryWrapper.onEvent("BIND_CARD_OCR_FAILURE", new StringBuffer().append("verifyCode: ").append(errorCode).append("; verifyMessage: ").append(s).toString());
                    monitor.onFailure(errorCode, s);

                    // Codes 1001, 1002 and 1012 are logged and reported to the monitor but show no
                    // toast. For other codes, the message comes from BindCardOcrOrm, then the
                    // SDK's message, then the generic error string.
                    if (!(1001 == errorCode || 1002 == errorCode || 1012 == errorCode)) {
                        String msg = BindCardOcrOrm.getVerifyMsg(mActivity, errorCode);
                        if (TextUtils.isEmpty(msg)) {
                            if (!TextUtils.isEmpty(s)) {
                                msg = s;
                            } else {
                                msg = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                            }
                        }

                        ToastUtil.showText(msg);

                        BuryManager.getJPBury().e("CardOptimizePresenter_onFail_ERROR", "CardOptimizePresenter onFail 731 " + s);
                    }
                }
            };
            // The bundle gives the scanner SDK the OCR token together with the fixed business id,
            // app name and authority key.
            Bundle bundle = new Bundle();
            bundle.putString("token", ocrToken);
            bundle.putString("businessId", "JDD_PAY_BIND_BANKCARD_OCR");
            bundle.putString("appName", "JDD_PAY_BIND_BANKCARD_OCR_APPNAME");
            bundle.putString("appAuthorityKey", "YOUR_APP_AUTHORITY_KEY");
            BankCardManager.startBankCardModeDetect(mActivity, bundle, bankCardScanListener);
        } catch (Exception e) {
            String errMsg = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
            ToastUtil.showText(errMsg);
            BuryManager.getJPBury().onException("CardOptimizePresenter_toOcr_EXCEPTION", "CardOptimizePresenter toOcr 748 " + errMsg, e);
            monitor.onError(e);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Needs both an activity context and a started presenter.
        if (mView.getActivityContext() == null || mActivity == null) {
            return;
        }
        // Clicks are dropped and logged when the quick-card bank list is missing or empty.
        if (mModel == null || mModel.getQuickToCardResultData() == null || ListUtil.isEmpty(mModel.getQuickToCardResultData().getBankList())) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "一键绑卡银行列表数据异常");
            return;
        }

        // position is expected to be a valid index into the shown bank list.
        QuickCardSupportBank quickCardSupportBank = mModel.getQuickToCardResultData().getBankList().get(position);
        //埋点
        if (quickCardSupportBank != null) {
            BuryManager.getJPBury().onClick("PAY_BANK_PAGE_ONE_BANK_CHOOSEBANK", new PayChannel(quickCardSupportBank.getBankCode(), quickCardSupportBank.getDesc()), CardOptimizePresenter.class);
        }

        // The bank-type fragment gets its own presenter, built from the chosen bank and the list's
        // bottom description, and is pushed through startFragment.
        QuickToCardSelectCardTypeFragment fragment = new QuickToCardSelectCardTypeFragment();
        QuickToCardSelectCardTypeMode cardTypeMode = new QuickToCardSelectCardTypeMode(quickCardSupportBank);
        cardTypeMode.setBottomDesc(mModel.getQuickToCardResultData().getBottomDesc());
        new QuickToCardSelectCardTypePresenter(fragment, mPayData, cardTypeMode);
        mActivity.startFragment(fragment);
    }

    @Override
    public void queryBindCardDisInfo() {
        if(mActivity == null){
            return;
        }
        QueryBindCardDisInfoParam param = new QueryBindCardDisInfoParam();
        // Order params come from counterProcessor when present; otherwise the query is sent
        // without them.
        if (mPayData.counterProcessor != null && mPayData.counterProcessor.getCPOrderPayParam() != null) {
            param.setPayParam(mPayData.counterProcessor.getCPOrderPayParam().payParam);
            param.setAppId(mPayData.counterProcessor.getCPOrderPayParam().appId);
        }
        // The biometric SDK token is attached only when one is available.
        String sdkToken = BiometricHelper.getToken();
        if (!StringUtils.isEmpty(sdkToken)) {
            param.setSdkToken(sdkToken);
        }
        NetService.getInstance().queryBindCardDisInfo(param, new NetCtrlCallback<BindCardDisResultData, ControlInfo>() {
            @Override
            public boolean onStart() {
                // Going back is blocked while the query runs and allowed again in onFinish. This
                // uses the activity's progress dialog, not the view's.
                mPayData.canBack = false;
                if (mView.getActivityContext().checkNetWork()) {
                    return mView.getActivityContext().showNetProgress("");
                }
                return false;
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
                mView.getActivityContext().dismissProgress();
            }

            /**
             * 成功查询绑卡营销信息
             *
             * @param resultData {@link BindCardDisResultData}
             */
            @Override
            public void onSuccess(BindCardDisResultData resultData, String label, ControlInfo controlInfo) {
                // An empty marketing list is treated as an error and only a toast is shown.
                if (resultData == null || ListUtil.isEmpty(resultData.getBankMarketingList())) {
                    String msg = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                    ToastUtil.showText(msg);
                    return;
                }

                // 显示绑卡营销信息弹窗
                mView.showBindDisDialog(resultData);
            }

            /**
             * 查询绑卡营销信息失败
             */
            @Override
            public void onFailure(int statusCode, String code, String msg, ControlInfo controlInfo) {
                // Failures show the server's message directly, with no dialog.
                ToastUtil.showText(msg);
            }

            @Override
            public void onInternalVerifyFailure(String errorCode, String msg) {
                // Internal verify failures also show only a toast with their message.
                ToastUtil.showText(msg);
            }

            @Override
            public void onSMS(BindCardDisResultData bindCardDisResultData, String s, ControlInfo controlInfo) {

            }
        });
    }
}
