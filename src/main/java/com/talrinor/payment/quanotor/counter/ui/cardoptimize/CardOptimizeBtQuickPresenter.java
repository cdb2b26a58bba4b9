/*
 * Runs the card-entry screen for a quick-payment add-new-card flow. start() fills the view from
 * the CardOptimizeModel and clears the bank card held on the shared PayData. The card number is
 * filled in by typing plus card-bin recognition, or by an OCR scan. bindCard() then submits along
 * one of two paths chosen by PayData.isGuideByServer(): the server-guided path opens address
 * confirmation or sends a combined pay request, and the other path sends an SMS request and opens
 * SMS verification. State passes through mPayData and mModel, so a successful card-bin lookup must
 * set mPayData.cardBinInfo before either request path can send.
 */
package com.talrinor.payment.quanotor.counter.ui.cardoptimize;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jd.lib.quanotor.R;
import com.fenrelin.biz.client.BankCardManager;
import com.fenrelin.biz.client.BankCardResult;
import com.fenrelin.biz.client.BankCardScanListener;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.MethodMonitor;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPCardBinInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.OcrTokenInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPCardBinParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.OcrTokenParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastSendSmsParam;
import com.talrinor.payment.quanotor.counter.ui.address.ConfirmAddressFragment;
import com.talrinor.payment.quanotor.counter.ui.address.ConfirmAddressMode;
import com.talrinor.payment.quanotor.counter.ui.address.ConfirmAddressPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterLoan;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.io.Serializable;

public class CardOptimizeBtQuickPresenter implements CardOptimizeContract.Presenter {
    /**
     * Null until start() runs. onBackPressed and invokeOcr check it for null, but abandonPay and
     * the OCR callbacks use it directly, and abandonPay and onBackPressed cast it to
     * CounterActivity, so the host must be that activity.
     */
    protected CPActivity mActivity;

    protected final CardOptimizeContract.View mView;
    protected final PayData mPayData;
    protected final CardOptimizeModel mModel;

    /**
     * UI-thread handler, used here only to delay showing the soft keyboard.
     */
    private final JDHandler mHandler = JDHandler.createUiHandler();

    private static final String TAG = "CardOptimizeBtQuickPresenter";
    /**
     * Delay in milliseconds before delayShowSoftKeyboard shows the keyboard for the name input.
     */
    private static final int DELAY_TIME = 500;

    public CardOptimizeBtQuickPresenter(CardOptimizeContract.View view, PayData payData, CardOptimizeModel cardModel) {
        mView = view;
        mPayData = payData;
        mModel = cardModel;
        // Registers this presenter with the view during construction, so the view has its
        // presenter before start() is called.
        mView.setPresenter(this);
    }

    /**
     * This flow offers no installment, bind-card discount or quick-to-card feature: the three
     * capability queries return false and the related actions do nothing.
     */
    @Override
    public boolean creditCardInstallment() {
        return false;
    }

    @Override
    public boolean isSupportBindCardDis() {
        return false;
    }

    @Override
    public void queryBindCardDisInfo() {

    }

    @Override
    public boolean isSupportQuickToCard() {
        return false;
    }

    @Override
    public void onItemClick(int position) {
        //不做任何处理
    }


    @Override
    public void start() {
        // Must come first: the view's activity is cached in mActivity, which later methods such as
        // invokeOcr and abandonPay depend on.
        mActivity = mView.getActivityContext();

        // Runs before initCard so the model's default card is ready when the view reads it; it
        // requires mModel.getResponse() to be non-null.
        initDefaultCardInfo();

        mView.initCard(mModel);
        mView.initTitleBar(mModel.getTitle());

        // True only after the user has come back from a later step (hasReturn is set by the SMS
        // callbacks), with a recognized card number and no OCR fill. For example, after the SMS
        // step and a return, with hasCheckCardNum true and hasOcrInvoke false, the card fields are
        // rebuilt; after an OCR scan, hasOcrInvoke is true and they are not rebuilt.
        boolean ocrIsOpen = mModel.isHasReturn() && mModel.isHasCheckCardNum() && !mModel.isHasOcrInvoke();
        if (ocrIsOpen) {// 返回时修改卡信息
            mView.initCardInfo(mModel);
        }

        // 重新初始化银行卡信息
        mPayData.bankCardInfo = null;

        // The business type is copied into the pay parameters only when a pay config and pay info
        // both exist and the type is non-empty; otherwise the pay info keeps its previous value.
        if (mPayData.getPayConfig() != null && mModel.getPayInfo() != null) {
            if (!TextUtils.isEmpty(mPayData.getBusinessType())) {
                mModel.getPayInfo().setBusinessTypeToPayParam(mPayData.getBusinessType());
            }
        }
        mView.clickBlankHideKeyBoard();

        mView.showBottomBrand(payBottomDesc());
    }

    private String payBottomDesc() {
        // Gives an empty string when mPayData is null or it reports no bottom description, so
        // showBottomBrand always receives a non-null text.
        return mPayData != null && mPayData.isPayBottomDescNonEmpty() ? mPayData.getPayConfig().getNewBottomDesc() : "";
    }

    @Override
    public void bindCard() {
        //白条外单绑卡
        boolean guideByServer = mPayData != null && mPayData.isGuideByServer();
        // Server-guided orders take the external path and return; all others send the SMS request.
        if (guideByServer) {
            externalBindCard();
            return;
        }

        btQuickPaySendSMS();
    }

    /**
     * 白条外单绑卡快捷
     */
    private void externalBindCard() {
        // The model's address flag picks the branch: with an address, confirmation opens in a
        // fragment; without one, the pay request is sent directly.
        if (mModel.isNeedAddress()) {
            BuryManager.getJPBury().i("CARDOPTIMIZEBTQUICKPRESENTER_INFO", "CardOptimizeBtQuickPresenter externalBindCard() \u767d\u6761\u5916\u5355\u7ed1\u5361\u6709\u5730\u5740");
            externalWithAddress();
        } else {
            BuryManager.getJPBury().i("CARDOPTIMIZEBTQUICKPRESENTER_INFO", "CardOptimizeBtQuickPresenter externalBindCard() \u767d\u6761\u5916\u5355\u7ed1\u5361\u65e0\u5730\u5740");
            externalWithoutAddress();
        }
    }

    /*外单白条 单次绑卡有地址*/
    private void externalWithAddress() {
        // The current card fields are read from the view into mPayData before the address mode is
        // built, because ConfirmAddressMode is given mPayData.
        mPayData.bankCardInfo = mView.getBtBankCardInfo(mModel);

        ConfirmAddressMode addressMode = new ConfirmAddressMode(mPayData, mModel.getResponse(), mModel.getPayInfo());
        addressMode.setBindCardPayVerify(true);
        // The three face fields are copied only when a query response exists; otherwise they keep
        // whatever ConfirmAddressMode set.
        if (mModel.getResponse() != null) {
            addressMode.setFaceToken(mModel.getResponse().getFaceToken());
            addressMode.setFaceBusinessId(mModel.getResponse().getFaceBusinessId());
            addressMode.setFaceRequestId(mModel.getResponse().getFaceRequestId());
        }

        // When the mode's own data check fails, the step is only logged: no toast or dialog is
        // shown.
        if (addressMode.isCheckFail()) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter externalWithAddress() addressMode.isCheckFail() \u5916\u5355\u767d\u6761\u5feb\u6377 - \u9700\u8981\u5730\u5740\u4fe1\u606f\u6570\u636e\u5f02\u5e38");
            return;
        }

        ConfirmAddressFragment addressFragment = new ConfirmAddressFragment();
        //noinspection unused
        ConfirmAddressPresenter confirmAddressPresenter = new ConfirmAddressPresenter(addressFragment, addressMode);

        // Checked after the fragment and presenter are built. If the activity is already gone, the
        // call returns after logging and the fragment is dropped.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter externalWithAddress() mView.getActivityContext() == null ");
            return;
        }

        mView.getActivityContext().startFragment(addressFragment);

    }

    /*外单白条单次绑卡无地址*/
    private void externalWithoutAddress() {
        // When the model requires signed risk data, the risk code is fetched first and passed on;
        // otherwise the request goes out with an empty string.
        if (mModel.needTdSigned()) {
            getJDTDSecurityStringByType();
        } else {
            toBindCardSMS("");
        }
    }

    /**
     * 获取风控码
     */
    public void getJDTDSecurityStringByType() {
        // The result arrives asynchronously in onFinal, and the signed data is handed to
        // toBindCardSMS from there.
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int errorCode, String tdSignedData) {
                toBindCardSMS(tdSignedData);
            }
        });
    }

    private void toBindCardSMS(String tdSignedDate) {
        // Re-reads the card fields from the view, so the request reflects what is on screen at
        // submit time.
        mPayData.bankCardInfo = mView.getBtBankCardInfo(mModel);
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toBindCardSMS() mView.getActivityContext() == null ");
            return;
        }

        // All three are needed below. cardBinInfo is set only by a successful card-bin lookup in
        // getCardInfo, so submitting before that lookup shows the generic pay-exception toast.
        if (mPayData.bankCardInfo == null || mPayData.getOrderPayParam() == null || mPayData.cardBinInfo == null) {
            String errorMsg = mView.getActivityContext().getString(R.string.error_pay_exception);
            ToastUtil.showText(mView.getActivityContext(), errorMsg);
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toBindCardSMS() toast " + errorMsg);
            return;
        }

        CPPayParam cpPayParam = new CPPayParam();

        cpPayParam.tdSignedData = tdSignedDate;

        // Payment channel first, then the order, then the fields copied from pay info for a new
        // card. The card-bin token is written last.
        cpPayParam.setPayChannelInfo(mModel.getPayInfo().getPayChannel());//支付方式公共参数

        cpPayParam.setOrderInfo(mPayData.getOrderPayParam());//订单信息


        cpPayParam.clonePayParamForBTQuickNewCard(mModel.getPayInfo());

        cpPayParam.token = mPayData.cardBinInfo.token;

        // The biometric token is attached only when non-empty; otherwise the SDK token field is
        // not set.
        String token = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(token)) {
            cpPayParam.setSdkToken(token);
        }

        PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
        payBizData.setAddressInfo(mPayData.getAddressInfo());

        // Signing happens only when a certificate exists and a server pin is present. The
        // certificate JSON is built from cpPayParam as it stands at this point, so fields set on
        // it later are not part of that input. If encryption gives an empty result, no sign is set
        // and certExists is turned off. For example, a cert with an empty encrypted result goes
        // out with certExists false.
        boolean certExists = RunningContext.CERT_EXISTS;
        payBizData.setCertExists(certExists);
        if (certExists && !TextUtils.isEmpty(RunningContext.SERVER_PIN)) {
            String certEncryptData = GsonUtil.toJson(PayCertJson.getPayCertJson(cpPayParam), PayCertJson.class);
            String serverPin = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, certEncryptData);
            if (!TextUtils.isEmpty(serverPin)) {
                cpPayParam.setSign(serverPin);
            } else {
                payBizData.setCertExists(false);
            }
        }

        // Sends the combined pay request; its outcomes come back through the processor below on
        // the callback path.
        mPayData.counterProcessor.combindPay(mView.getActivityContext(),
                cpPayParam,
                payBizData,
                new CounterResultProcessor() {
                    @Override
                    public boolean onStart() {
                        // Returns false without showing progress when the activity is gone or
                        // there is no network; otherwise it returns what showUINetProgress
                        // returns.
                        if (mView.getActivityContext() != null && mView.getActivityContext().checkNetWork()) {
                            return mView.showUINetProgress(null);
                        } else {
                            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toBindCardSMS() onStart() \u7f51\u7edc\u5f02\u5e38 ");
                            return false;
                        }
                    }

                    @Override
                    public void onFinish() {
                        mView.dismissUINetProgress();
                    }

                    @Override
                    public void onSuccess(Object data, Serializable extra) {
                        //异常判断
                        if (mView.getActivityContext() == null || !mView.isViewAdded() || data == null) {
                            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toBindCardSMS() onSuccess() mView.getActivityContext() == null || !mView.isViewAdded() || data == null ");
                            return;
                        }

                        CPPayResponse response = (CPPayResponse) data;

                        // Only server-guided orders act on success: the response and extra are
                        // saved on PayData first, then guideByServer routes to the next step the
                        // server named.
                        if (mPayData.isGuideByServer()) {
                            mPayData.saveServerGuideInfo(response, extra);
                            guideByServer(response);
                        }
                    }

                    // The combined pay path does not act on an SMS outcome.
                    @Override
                    public void onSMS(Object data, Serializable extra) {

                    }

                    // Failure only shows the message and logs it. Unlike the SMS path, mPayStatus
                    // is left unchanged.
                    @Override
                    public void onFailure(int failPayType, String errorMsg, String errorCode) {
                        ToastUtil.showText(errorMsg);
                        BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onFailure() resultCode=" + failPayType + " message=" + errorMsg + " errorCode=" + errorCode + " ");
                    }

                    @Override
                    public void onVerifyFailure(String errorMsg, String errorCode, Object verify) {
                        ToastUtil.showText(errorMsg);
                        BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onVerifyFailure() message=" + errorMsg + " errorCode=" + errorCode + " control=" + verify + " ");
                    }
                });
    }

    @Override
    public void isClearCardNo(boolean isClearCardNo) {
        // Stored on the shared PayData rather than the model, so other screens using the same
        // PayData can read it.
        mPayData.isClearCardNo = isClearCardNo;
    }

    @Override
    public void modifyCardNo() {
        // Changing the card number goes through the same back handling, including resetPayInfo.
        onBackPressed();
    }

    @Override
    public void saveCertInfo(String defaultCertType, String certNum) {
        // The mask field is set to the unmasked number as entered.
        mModel.getCertInfo().defaultCertType = defaultCertType;
        mModel.getCertInfo().certNum = certNum;
        mModel.getCertInfo().certNumMask = certNum;
    }

    @Override
    public void savePhoneNum(String phoneNum) {
        mModel.getBankCardInfo().telephone = phoneNum;
    }


    @Override
    public void abandonPay() {
        // Marks the payment as cancelled before finishing, so payStatusFinish reads the cancel
        // status. This needs start() to have run and the host to be a CounterActivity.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) mActivity).payStatusFinish(null, null);
    }

    @Override
    public boolean onBackPressed() {
        // Each back press first resets the pay info. If fragments are on the back stack, it
        // returns false so normal back handling can pop them; otherwise it shows the abandon
        // dialog and consumes the press. With no activity it returns false.
        if (null != mActivity) {
            ((CounterActivity) mActivity).resetPayInfo();//返回时消除原有支付方式的支付信息
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                return false;
            } else {
                mView.showAbandonPayDialog();
                return true;
            }
        }
        return false;
    }

    @Override
    public void controlBtnClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // Delegates the button action to the control info, passing the fragment, error info, pay
        // data and pay info.
        controlInfo.onButtonClick(mView.getFragment(), checkErrorInfo, mPayData, mModel.getPayInfo());
    }

    @Override
    public void delayShowSoftKeyboard() {
        // 延时弹起软键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.showSoftKeyBoardForNameInput();
            }
        }, DELAY_TIME);
    }

    @Override
    public void saveCertNum(String inputCerNum) {
        mModel.getCertInfo().setCertNum(inputCerNum);
    }

    @Override
    public void saveFullName(String fullName) {
        mModel.getCertInfo().setFullName(fullName);
    }

    @Override
    public void getCardInfoByCardNum(String inputCardNum, String inputCertNum) {
        // The cert info is written before any check, so it keeps the name even when the method
        // returns early below.
        CertInfo certInfo = mModel.getCertInfo();
        certInfo.setFullName(inputCertNum);

        CPOrderPayParam payParam = mPayData.getOrderPayParam();

        if (payParam == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter getCardInfoByCardNum() payParam == null ");
            return;
        }


        // The encrypted card number is written onto the shared order parameters before the
        // response check, so it stays there even when the method returns early on a null response.
        payParam.encryptCardNo = certInfo.getEncryptCardNo();
        BtFastResultDataResponse response = mModel.getResponse();
        if (response == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter getCardInfoByCardNum() response == null ");
            return;
        }
        // The arguments cross the parameter names of getCardInfo: its inputCertNum parameter
        // receives the card number and its inputCardNum parameter receives the holder name. Inside
        // getCardInfo the values are used by position, so setCardNo and setCardNum get the number
        // and setCardHolder and setName get the name.
        getCardInfo(payParam, inputCardNum, inputCertNum, response.getToken(), certInfo);
    }

    private void getCardInfo(CPOrderPayParam payParam, String inputCertNum, String inputCardNum, String token, final CertInfo originCertInfo) {
        // An empty token, an empty card number or a missing order param stops the lookup with a
        // toast. The log masks a non-empty token as "***".
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(inputCertNum) || payParam == null) {
            ToastUtil.showText("\u6570\u636e\u9519\u8bef");
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter getCardInfo() payParam=" + payParam + " num=" + inputCertNum + " name=" + inputCardNum + " token=" + (TextUtils.isEmpty(token) ? "empty" : "***") + " originCertInfo=" + originCertInfo + " \u6570\u636e\u9519\u8bef");
            return;
        }

        // The recognition request reuses the order's appId and payParam together with the query
        // response's token.
        CPCardBinParam cardBinParam = new CPCardBinParam();
        cardBinParam.token = token;
        cardBinParam.appId = payParam.appId;
        cardBinParam.payParam = payParam.payParam;

        PayBizData payBizData = new PayBizData();
        payBizData.setCardHolder(inputCardNum);
        payBizData.setCardNo(inputCertNum);
        payBizData.setBizType("btQuickAddNewCard");

        NetService.getInstance().cardbinRecogniz(cardBinParam, payBizData, new NetCtrlCallback<CPCardBinInfo, ControlInfo>() {
            @Override
            public boolean onStart() {
                // Returns false when the view is gone or the network is down, with no progress
                // shown; otherwise it shows progress and returns true.
                if (mView.isViewAdded() && mActivity.checkNetWork()) {
                    mView.showUINetProgress(null);
                    return true;
                } else {
                    BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onStart() net error ");
                    return false;
                }
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(CPCardBinInfo cpCardBinInfo, String s, ControlInfo controlInfo) {
                // Responses that arrive after the view is removed, or that fail
                // CPCardBinInfo.checkData, are dropped, and none of the state below is updated.
                if (!mView.isViewAdded() || !CPCardBinInfo.checkData(cpCardBinInfo)) {
                    BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onSuccess() !mView.isViewAdded() || !CPCardBinInfo.checkData(cpCardBinInfo) ");
                    return;
                }

                BankCardInfo bankCardInfo = cpCardBinInfo.bankCardInfo;
                /**进行证书级别对比**/
                CertInfo certInfo = bankCardInfo.certInfo;
                // When the earlier cert info has level "2", its level and five display and edit
                // flags replace those returned by the server. Any other level keeps the server's
                // values.
                if ("2".equals(originCertInfo.certlevel)) {
                    certInfo.certlevel = originCertInfo.certlevel;
                    certInfo.isShowCertInfo = originCertInfo.isShowCertInfo;
                    certInfo.isNameMask = originCertInfo.isNameMask;
                    certInfo.isEditNameMask = originCertInfo.isEditNameMask;
                    certInfo.isEditFullName = originCertInfo.isEditFullName;
                }
                // The full name comes back encrypted and is decrypted in place only when
                // non-empty. An empty name stays empty.
                if (!TextUtils.isEmpty(certInfo.fullName)) {
                    certInfo.fullName = AESEncryptUtil.decrypt(certInfo.fullName, "YOUR_AES_KEY");
                }

                // These two fields are what later submits depend on: cardBinInfo gates
                // toBindCardSMS and btQuickPaySendSMS, and its token goes into their requests.
                mPayData.cardBinInfo = cpCardBinInfo;
                mPayData.comBankCardToken = cpCardBinInfo.token;

                String title = mActivity.getString(R.string.jdpay_counter_add_bankcard);
                String btnText = mActivity.getResources().getString(R.string.jdpay_sdk_button_next);

                // The name is set from the third parameter and the card number from the second.
                // setCertInfo runs before saveCertInfo, so the saved data is the recognized card's
                // cert info.
                mModel.setName(inputCardNum);
                mModel.setBankCardInfo(bankCardInfo);
                mModel.setCardBinH5Url(cpCardBinInfo.getUrl());
                mModel.setCertInfo(bankCardInfo.certInfo);
                mModel.setCardNum(inputCertNum);
                mModel.setTitle(title);
                mModel.setBtnText(btnText);
                mModel.setHasCheckCardNum(true);
                mModel.saveCertInfo();

                mModel.setCheckProtocol(bankCardInfo.checkProtocol);
                // Clearing the OCR flag, together with hasCheckCardNum being true, lets start()
                // rebuild the card fields after the user returns from the SMS step.
                mModel.setHasOcrInvoke(false);
                mView.initCardInfo(mModel);
                mView.reSetCardNoLayout(false);
            }

            @Override
            public void onFailure(int i, String errorCode, String errorMessage, ControlInfo controlInfo) {
                // Failures are logged and shown as an error dialog carrying the server's control
                // info, but only while the view is still added.
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onFailure() !mView.isViewAdded() ");
                    return;
                }
                BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onFailure() errorCode= " + errorCode + " message= " + errorMessage + " control= " + controlInfo + " ");
                mView.showErrorDialog(errorMessage, controlInfo);
            }

            @Override
            public void onSMS(CPCardBinInfo cpCardBinInfo, String s, ControlInfo controlInfo) {

            }

            @Override
            public void onVerifyFailure(String errorCode, String errorMessage, ControlInfo controlInfo) {
                if (!mView.isViewAdded()) {
                    BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onVerifyFailure() !mView.isViewAdded() ");
                    return;
                }
                BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onVerifyFailure() errorCode= " + errorCode + " message= " + errorMessage + " control= " + controlInfo + " ");
                mView.showErrorDialog(errorMessage, controlInfo);
            }

            @Override
            public void onInternalVerifyFailure(String errorCode, String errorMessage) {
                // Logged before the view check, so the event is recorded even when the dialog is
                // skipped; the dialog has no control info.
                BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onInternalVerifyFailure() errorCode= " + errorCode + " message= " + errorMessage);
                if (!mView.isViewAdded()) {
                    return;
                }
                mView.showErrorDialog(errorMessage, null);
            }
        });

    }

    @Override
    public void invokeOcr() {
        // Without an activity, neither the token request nor the scanner launch can proceed.
        if (null == mActivity) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter invokeOcr() mActivity == null ");
            return;
        }
        OcrTokenParam ocrTokenParam = new OcrTokenParam();
        // The OCR token request uses the session key and mode from the running context.
        ocrTokenParam.setSessionKey(RunningContext.SESSION_KEY);
        ocrTokenParam.setMode(RunningContext.SESSION_MODE);
        NetService.getInstance().getOcrToken(ocrTokenParam, new NetCtrlCallback<OcrTokenInfo, ControlInfo>() {

            @Override
            public boolean onStart() {
                if (mView.isViewAdded() && mActivity.checkNetWork()) {
                    mView.showUINetProgress(null);
                    return true;
                } else {
                    BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter invokeOcr() onStart() net error");
                    return false;
                }
            }

            @Override
            public void onVerifyFailure(String errorCode, String message, ControlInfo controlInfo) {
                // Each failure path of this request shows the same generic resource message rather
                // than the server's message, and only logs the server's text.
                String result = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                ToastUtil.showText(result);
                BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter invokeOcr() onVerifyFailure() errorCode=" + errorCode + " msg=" + message + " controlInfo=" + controlInfo + " " + result);
            }

            @Override
            public void onSuccess(OcrTokenInfo ocrTokenInfo, String s, ControlInfo controlInfo) {

                // A missing or empty token is treated like a failure; only a non-empty token
                // starts the scanner.
                if (ocrTokenInfo == null || TextUtils.isEmpty(ocrTokenInfo.getOcrToken())) {
                    String result = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                    ToastUtil.showText(result);
                    BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter invokeOcr() onSuccess() ocrTokenInfo=" + ocrTokenInfo + " s=" + s + " controlInfo=" + controlInfo + " " + result);
                } else {
                    toOcr(ocrTokenInfo.getOcrToken());
                }
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onFailure(int i, String s, String s1, ControlInfo controlInfo) {
                String result = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                ToastUtil.showText(result);
                BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter invokeOcr() onFailure() i=" + i + " errorCode=" + s + " message=" + s1 + " controlInfo=" + controlInfo + " " + result);
            }

            @Override
            public void onSMS(OcrTokenInfo ocrTokenInfo, String s, ControlInfo controlInfo) {
            }

            @Override
            public void onInternalVerifyFailure(String errorCode, String message) {
                String result = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
                ToastUtil.showText(result);
                BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter invokeOcr() onInternalVerifyFailure() errorCode=" + errorCode + " s=" + message + " " + result);
            }
        });
    }

    /**
     * 调用ocr识别
     *
     * @param ocrToken ocr识别 token
     */
    private void toOcr(String ocrToken) {
        if (mActivity == null || TextUtils.isEmpty(ocrToken)) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toOcr() mActivity == null || TextUtils.isEmpty(ocrToken) ");
            return;
        }

        // The monitor and event mark the start of one scan. Each listener outcome below reports
        // success, failure or an error to this monitor.
        final MethodMonitor ocrMonitor = MethodMonitor.obtain("BANKCARD_OCR");
        BuryManager.getJPBury().onEvent("BANKCARD_OCR", true);
        try {
            BankCardScanListener bankCardScanListener = new BankCardScanListener() {
                @Override
                public void onSuccess(BankCardResult bankCardResult) {
                    // A scan result that arrives after the view is removed is ignored.
                    if (!mView.isViewAdded()) {
                        return;
                    }
                    if (bankCardResult == null || bankCardResult.getBankCardInfo() == null) {
                        ToastUtil.showText(mView.getActivityContext().getResources().getString(R.string.jdpay_ocr_success_cardno_null));
                        BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toOcr() bankCardScanListener onSuccess() \u5f53\u524d\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u91cd\u8bd5");
                        ocrMonitor.onFailure("bankcardInfo is null");
                        return;
                    }

                    // The scanned number is written back even if it is empty. hasOcrInvoke is set
                    // only for a non-empty number, which in turn stops start() from rebuilding the
                    // card fields on return.
                    mView.backfillCardNo(bankCardResult.getBankCardInfo().getCardNumber());

                    if (!TextUtils.isEmpty(bankCardResult.getBankCardInfo().getCardNumber())) {
                        mModel.setHasOcrInvoke(true);
                    }
                    ocrMonitor.onSuccess();
                }

                @Override
                public void onFail(int verifyCode, String verifyMessage) {
                    BuryWrapper.onEvent("BIND_CARD_OCR_FAILURE",
                            new StringBuffer().append("verifyCode: ").append(verifyCode)
                                    .append("; verifyMessage: ").append(verifyMessage).toString());
                    ocrMonitor.onFailure(verifyCode, verifyMessage);

                    // For these three codes the failure is still recorded and sent to the monitor,
                    // but no toast is shown.
                    if (1001 == verifyCode || 1002 == verifyCode
                            || 1012 == verifyCode) {
                        //这些错误码不需要提示
                        return;
                    }

                    // Message choice: a non-empty mapped message for the code wins. Otherwise the
                    // scanner's own message is used, and if that is also empty, the generic
                    // resource text. For example, an unmapped code with a non-empty scanner
                    // message shows the scanner message.
                    String verifyMsg = BindCardOcrOrm.getVerifyMsg(mActivity, verifyCode);
                    if (TextUtils.isEmpty(verifyMsg)) {
                        if (TextUtils.isEmpty(verifyMessage)) {
                            verifyMessage = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);

                        }
                    } else {
                        verifyMessage = verifyMsg;
                    }

                    ToastUtil.showText(verifyMessage);
                    BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toOcr() onFail() " + verifyMessage);
                }
            };

            // Launch options for the scanner: the token just fetched plus fixed identifiers for
            // this binding use.
            Bundle mSDKLaunchMode = new Bundle();
            mSDKLaunchMode.putString("token", ocrToken);
            mSDKLaunchMode.putString("businessId", "JDD_PAY_BIND_BANKCARD_OCR");
            mSDKLaunchMode.putString("appName", "JDD_PAY_BIND_BANKCARD_OCR_APPNAME");
            mSDKLaunchMode.putString("appAuthorityKey", "YOUR_OCR_APP_AUTHORITY_KEY");

            BankCardManager.startBankCardModeDetect(mActivity, mSDKLaunchMode, bankCardScanListener);
        } catch (Exception e) {
            String result = mView.getActivityContext().getResources().getString(R.string.jdpay_small_free_risk_sdk_erro);
            ToastUtil.showText(result);
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toOcr() onFail() exception " + result + " " + Log.getStackTraceString(e));
            ocrMonitor.onError(e);
        }

    }


    /**
     * 初始化默认卡信息
     */
    private void initDefaultCardInfo() {
        // A default card is looked up only when there is a default id and the response lists bank
        // cards. Otherwise an empty card is created that carries only the response's phone mask.
        // Either path needs a non-null response.
        if (!TextUtils.isEmpty(mModel.getDefaultCardId()) && ListUtil.isNotEmpty(mModel.getResponse().getBankCardList())) {
            mModel.setDefaultCardInfo(mModel.getDefaultBankCard(mModel.getDefaultCardId()));
        } else {
            mModel.setDefaultCardInfo(new BankCardInfoQueryBtFastResponse());
            mModel.getDefaultCardInfo().setPhoneMask(mModel.getResponse().getPhoneMask());
        }
    }

    /**
     * 发送短信
     */
    private void btQuickPaySendSMS() {
        // Re-reads the card fields from the view and checks the same three prerequisites as
        // toBindCardSMS.
        mPayData.bankCardInfo = mView.getBtBankCardInfo(mModel);
        final CPActivity context = this.mView.getActivityContext();
        if (context == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter btQuickPaySendSMS() mView.getActivityContext() == null ");
            return;
        }

        if (mPayData.bankCardInfo == null || mPayData.getOrderPayParam() == null || mPayData.cardBinInfo == null) {
            String errorMsg = context.getString(R.string.error_pay_exception);
            ToastUtil.showText(context, errorMsg);
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter btQuickPaySendSMS() " + errorMsg);
            return;
        }

        QueryBtFastSendSmsParam cpPayParam = new QueryBtFastSendSmsParam();
        //支付方式公共参数
        cpPayParam.setPayChannelInfo(mModel.getPayInfo().getPayChannel());
        // The channel id is fixed to the same value that toCheckSms marks as the local channel.
        cpPayParam.payChannelId = "JDP_ADD_NEWCARD";

        cpPayParam.clonePayParamForBTQuickNewCard(mModel.getPayInfo());
        cpPayParam.setSignData();
        //订单信息
        cpPayParam.setOrderInfo(mPayData.getOrderPayParam());

        // The card info comes from the default card chosen in initDefaultCardInfo, which may be
        // the empty one holding only the phone mask.
        cpPayParam.setCardInfo(mModel.getDefaultCardInfo().getCardInfo());
        //卡信息
        cpPayParam.token = mPayData.cardBinInfo.token;

        String token = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(token)) {
            cpPayParam.setSdkToken(token);
        }

        PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());

        // Both onSMS and a non-null onSuccess mark hasReturn and open the SMS screen with the
        // response.
        mPayData.counterProcessor.btQuickPaySendSMS(context, cpPayParam, payBizData,
                new CounterResultProcessor() {

                    @Override
                    public boolean onStart() {
                        if (mView.getActivityContext() == null) {
                            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onStart() mView.getActivityContext() == null \u7f51\u7edc\u5f02\u5e38 ");
                            return false;
                        }
                        if (!mView.getActivityContext().checkNetWork()) {
                            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onStart() \u7f51\u7edc\u5f02\u5e38 ");
                            return false;
                        }
                        return mView.showUINetProgress(null);
                    }

                    @Override
                    public void onFinish() {
                        mView.dismissUINetProgress();
                    }

                    @Override
                    public void onSMS(Object smsParam, Serializable extra) {
                        // Setting hasReturn lets start() rebuild the card fields if the user comes
                        // back to this screen.
                        mModel.setHasReturn(true);
                        toCheckSms((BTQuickSendSMSResponse) smsParam);
                    }

                    @Override
                    public void onSuccess(Object data, Serializable extra) {
                        // A null success payload is recorded as a server-returned-null event and
                        // goes no further.
                        if (data == null) {
                            BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "btQuickPaySendSMS");
                            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onSuccess() data == null ");
                            return;
                        }

                        mModel.setHasReturn(true);

                        BTQuickSendSMSResponse response = (BTQuickSendSMSResponse) data;
                        toCheckSms(response);
                    }

                    @Override
                    public void onFailure(int failPayType, String errorMsg, String errorCode) {
                        // Unlike the combined pay path, failures here set the pay status to failed
                        // before showing the message.
                        mPayData.mPayStatus = "JDP_PAY_FAIL";
                        ToastUtil.showText(errorMsg);
                        BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onFailure() resultCode=" + failPayType + " message=" + errorMsg + " errorCode=" + errorCode + " ");
                    }

                    @Override
                    public void onVerifyFailure(String errorMsg, String errorCode, Object verify) {
                        mPayData.mPayStatus = "JDP_PAY_FAIL";
                        ToastUtil.showText(errorMsg);
                        BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter onVerifyFailure() message=" + errorMsg + " errorCode=" + errorCode + " control=" + verify + " ");
                    }
                });
    }

    private void toCheckSms(BTQuickSendSMSResponse response) {
        // Pay types are cleared before the SMS screen opens. The SMS model is built with an empty
        // CPPayResponse, gets the default card and the SMS response, and uses the full view.
        mPayData.getControlViewUtil().clearPayType();
        PaySMSFragment smsFragment = new PaySMSFragment();
        SMSModel modelPay = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), new CPPayResponse());
        modelPay.setBankCardInfoQueryBtFastResponse(mModel.getDefaultCardInfo());
        modelPay.setQuickSendSMSResponse(response);
        modelPay.setUseFullView(true);
        //标记本地渠道为新增卡
        modelPay.setLocalMarkChannelId("JDP_ADD_NEWCARD");
        //noinspection unused
        PaySMSPresenterLoan presenter = new PaySMSPresenterLoan(smsFragment, mPayData, modelPay);
        // Checked after the fragment and its presenter are built. If the activity is gone, the
        // call returns after logging. The host must be a CounterActivity, and toSMS is called with
        // false.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("CARDOPTIMIZEBTQUICKPRESENTER_ERROR", "CardOptimizeBtQuickPresenter toCheckSms() mView.getActivityContext() == null ");
            return;
        }

        ((CounterActivity) mView.getActivityContext()).toSMS(smsFragment, false);
    }

    private void guideByServer(CPPayResponse response) {
        // Guide info for the server-driven next step: an empty error message, adding to the back
        // stack, the pay response as data, and the external quick-payment flag. GuideByServerUtil
        // chooses the fragment from response.getNextStep().
        ServerGuideInfo guideInfo = new ServerGuideInfo();
        guideInfo.setContext(mView.getActivityContext());
        guideInfo.setPayData(mPayData);
        guideInfo.setErrorMessage("");
        guideInfo.setNextStep(response.getNextStep());
        guideInfo.setAddBackStack(true);
        guideInfo.setData(response);
        guideInfo.setFragment(mView.getFragment());
        guideInfo.setAddressInfo(mPayData.getAddressInfo());
        guideInfo.setExterBtQuick(true);

        GuideByServerUtil.toGuideFragment(guideInfo, mModel.getPayInfo());
    }
}
