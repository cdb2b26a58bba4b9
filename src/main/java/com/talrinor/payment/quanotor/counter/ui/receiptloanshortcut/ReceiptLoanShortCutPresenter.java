/*
 * Runs a loan quick-pay screen and decides where the user goes next. On start it chooses a default
 * bank card and fills the name, ID number, phone and card fields, either from that card or from
 * the server response held in the model. When the user proceeds, onNext branches first on whether
 * the pay data is guided by the server and then on the recommended pay way string. The routes lead
 * to a password check, face verification (sometimes after sending the typed identity data to be
 * encrypted), SMS code sending, or address confirmation. Each route builds a mode or model and a
 * presenter for the next fragment and hands that fragment to the host activity. The default card
 * info that start stores in the model is read again by later steps.
 */
package com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.H5Url;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastSendSmsParam;
import com.talrinor.payment.quanotor.counter.ui.address.ConfirmAddressFragment;
import com.talrinor.payment.quanotor.counter.ui.address.ConfirmAddressMode;
import com.talrinor.payment.quanotor.counter.ui.address.ConfirmAddressPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.BtFaceSmsVerifyPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.BtFaceVerifyPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.VerifyFacePayMode;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.ReceiptLoanShortCutPayPasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenterLoan;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.counter.ui.usercardchannel.UserBankCardChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.usercardchannel.UserBankCardChannelPresenter;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.CheckUtil;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;

import java.io.Serializable;

/**
 * Holds no state of its own besides the view and model, so every decision re-reads the model at
 * the moment it is made; network callbacks re-check the activity context because it may be gone by
 * the time they run.
 */
public class ReceiptLoanShortCutPresenter implements ReceiptLoanShortCutContract.Presenter{

    private ReceiptLoanShortCutContract.View mView;

    private ReceiptLoanShortCutModel mModel;

    /**
     * Registers itself with the view through setPresenter, so constructing the presenter is all a
     * caller needs to do to wire the screen.
     */
    public ReceiptLoanShortCutPresenter(ReceiptLoanShortCutContract.View view,ReceiptLoanShortCutModel model) {
        this.mView = view;
        this.mModel = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Must run before initViewData, because showInfoFromCard and the helper checks read the
        // default card info set here.
        initDefaultCardInfo();
        mView.initTitleBar();
        mView.initView();
        BtFastResultDataResponse dataResponse = mModel.getResponse();
        if(dataResponse != null) {
            H5Url h5Url = dataResponse.getUrl();
            // A missing H5Url gives a null protocol URL instead of failing, so the protocol area
            // is still set up with the two flags from the response.
            String protocolUrl = (null == h5Url) ? null : h5Url.getBtProtocolURL();
            mView.initProtocol(dataResponse.isAgreementSeconds(), dataResponse.isCheckProtocol(), protocolUrl);
        }
        initViewData();
    }

    /**
     * Picks the data source for the form: with a default card id and a non-empty card list, fields
     * come from the card and are passed as not editable; otherwise they come from the response
     * together with its edit flags.
     */
    public void initViewData() {
        if (isShowCardInfo()) {
            mView.showCardInfo();
            showInfoFromCard();
        } else {
            mView.hiddenCardInfo();
            showInfoFromResponse();
        }
    }

    private void showInfoFromResponse(){
        if (mModel == null || mModel.getResponse() == null){
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter showInfoFromResponse() mModel == null || mModel.getResponse() == null");
            return;
        }
        // The response path forwards the isEditName, isEditCertNo and isEditPhone flags, whereas
        // the card path always passes false for these fields.
        mView.showNameMask(mModel.getResponse().isEditName(),mModel.getResponse().getNameMask());
        mView.showCertNumMask(mModel.getResponse().isEditCertNo(),mModel.getResponse().getCertNumMask());
        mView.showMobileMask(mModel.getResponse().isEditPhone(),mModel.getResponse().getPhoneMask());
    }

    /**
     * Each field is shown only when its value on the default card is non-empty and hidden
     * otherwise, so a card holding only a logo and a card description leaves the name, ID number
     * and phone rows hidden.
     */
    private void showInfoFromCard(){
        if (isDefaultBankCardLogoNonEmpty()) {
            mView.showCardLogo(mModel.getDefaultCardInfo().getLogo());
        } else {
            mView.hiddenCardLogo();
        }
        if (isBankCardDescNonEmpty()) {
            mView.showCardNumMask(mModel.getDefaultCardInfo().getCardDesc());
        } else {
            mView.hiddenCardNumMask();
        }
        if (isBankCertNumMaskNonEmpty()) {
            mView.showCertNumMask(false,mModel.getDefaultCardInfo().getCertNumMask());
        } else {
            mView.hideCertNumMask();
        }
        if (isNameMaskNonEmpty()) {
            mView.showNameMask(false,mModel.getDefaultCardInfo().getNameMask());
        } else {
            mView.hideNameMask();
        }
        if (isShowArrow()){
            mView.showArrow();
        } else {
            mView.hiddenArrow();
        }
        // Runs whenever the card list is not exactly one entry long: with 3 cards getListSizeIsOne
        // is false, so onChannelBankClick is called and the arrow is shown; with 1 card both are
        // skipped.
        if (!getListSizeIsOne()) {
            mView.onChannelBankClick();
        }
        if (isBankCarPhoneNumMaskNonEmpty()){
            mView.showMobileMask(false,mModel.getDefaultCardInfo().getPhoneMask());
        }else{
            mView.hiddenMobileMask();
        }
    }

    /**
     * The channel presenter is built before the context check, so when the context is null the
     * fragment and its presenter are discarded and only an error is logged.
     */
    @Override
    public void toChooseBank() {
        UserBankCardChannelFragment userBankCardChannelFragment = UserBankCardChannelFragment.getFragment();
        // Receives the pay data, the default card id and the full response, so the picker has the
        // same card list that this screen used.
        new UserBankCardChannelPresenter(mModel.getPayData(),userBankCardChannelFragment,mModel.getDefaultCardId(),mModel.getResponse());
        if (mView.getActivityContext() == null){
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter toChooseBank() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(userBankCardChannelFragment);
    }

    /**
     * This check and the other three card-field checks below return false when the default card
     * info is null, so showInfoFromCard never dereferences a missing card.
     */
    private boolean isBankCarPhoneNumMaskNonEmpty(){
        return (mModel.getDefaultCardInfo() != null) && (!TextUtils.isEmpty(mModel.getDefaultCardInfo().getPhoneMask()));
    }

    private boolean isDefaultBankCardLogoNonEmpty() {
        return (mModel.getDefaultCardInfo() != null) && (!TextUtils.isEmpty(mModel.getDefaultCardInfo().getLogo()));
    }

    /**
     * Example: an empty default card id gives false even if the list has cards; a set id with an
     * empty list also gives false. Only when both are present is the card layout used.
     */
    @Override
    public boolean isShowCardInfo() {
        if (TextUtils.isEmpty(mModel.getDefaultCardId()) || !ListUtil.isNotEmpty(mModel.getResponse().getBankCardList())){
            return false;
        }
        return true;
    }

    private boolean isBankCardDescNonEmpty() {
        return (mModel.getDefaultCardInfo() != null) && (!TextUtils.isEmpty(mModel.getDefaultCardInfo().getCardDesc()));
    }

    private boolean isBankCertNumMaskNonEmpty(){
        return (mModel.getDefaultCardInfo() != null) && (!TextUtils.isEmpty(mModel.getDefaultCardInfo().getCertNumMask()));
    }

    private boolean isNameMaskNonEmpty(){
        return (mModel.getDefaultCardInfo() != null) && (!TextUtils.isEmpty(mModel.getDefaultCardInfo().getNameMask()));
    }

    /**
     * With no pay data the tap does nothing, apart from this early return; server-guided pay data
     * takes the external route, everything else the internal one.
     */
    @Override
    public void onNext() {
        if(mModel.getPayData() == null) {
            return;
        }
        if (mModel.getPayData().isGuideByServer()){
            externalPay();
        } else {
            internalPay();
        }
    }

    /**
     * An empty pay way is logged and the tap is dropped; the check also matters because switching
     * on a null String throws a NullPointerException.
     */
    private void internalPay(){
        if(TextUtils.isEmpty(getCommendPayWay())){
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter internalPay() getCommendPayWay() == null");
            return;
        }
        // Values other than the four cases match nothing, so the tap has no effect.
        switch (getCommendPayWay()) {
            //支付密码
            case "pcPwd":
            case "mobilePwd":
                toCheckPwd();
                break;
            //活体验证
            case "btQuickFace":
                // The response's isFaceSms flag is tested first and wins over the model's
                // isFaceSmsWithoutEncodeDara; when neither holds, plain face detection starts.
                if(isFaceSms()){
                    getEncodeData();
                } else if (isFaceSmsWithoutEncodeDara()) {
                    faceSMStWithoutEncodeData();
                } else {
                    faceDetect();
                }
                break;
            //短信验证码
            case "activeCode":
                repeatSendSMS();
                break;
        }
    }

    /**
     * The model's address requirement decides whether the flow first passes through address
     * confirmation.
     */
    private void externalPay() {
        if (mModel.isNeedAddress()) {
            externalPayWithAddress();
        } else {
            externalPayWithOutAddress();
        }
    }

    /**
     * For face SMS the typed identity data must be encrypted first; getEncodeData then reaches
     * address confirmation in its success callback, because the guided-and-address condition still
     * holds there.
     */
    private void externalPayWithAddress() {
        if ("btQuickFace".equals(getCommendPayWay()) && isFaceSms()) {
            getEncodeData();
            return;
        }
        // All three face values stay null when the response is missing;
        // ConfirmAddressMode.isCheckFail then decides whether the data is usable.
        String faceToken = null;
        String faceBusinessId = null;
        String faceRequestId = null;
        if(mModel.getResponse() != null){
            faceToken = mModel.getResponse().getFaceToken();
            faceBusinessId = mModel.getResponse().getFaceBusinessId();
            faceRequestId = mModel.getResponse().getFaceRequestId();
        }
        toAddressConfirm(null, faceToken, faceBusinessId, faceRequestId);
    }

    /**
     * Differs from internalPay: btQuickFace has no branch for isFaceSmsWithoutEncodeDara, and
     * activeCode goes through the pay call in toExternalSendSMS instead of repeatSendSMS.
     */
    private void externalPayWithOutAddress() {
        if(TextUtils.isEmpty(getCommendPayWay())){
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter externalPayWithOutAddress() getCommendPayWay() == null");
            return;
        }
        switch (getCommendPayWay()) {
            case "pcPwd":
            case "mobilePwd":
                toExternalCheckPwd();
                break;
            case "btQuickFace":
                if(isFaceSms()){
                    getEncodeData();
                }else{
                    faceDetect();
                }
                break;
            case "activeCode":
                // When a TD signature is needed it is fetched asynchronously and toExternalSendSMS
                // runs from that callback; otherwise the request goes out at once with an empty
                // signed string.
                if (mModel.needTdSigned()) {
                    getJDTDSecurityStringByType();
                } else {
                    toExternalSendSMS("");
                }
                break;
        }
    }

    /**
     * Packs the pay data, response, pay info, default card, the optional entered card and the
     * three face values into one mode, and opens address confirmation only if that mode passes its
     * own check.
     */
    private void toAddressConfirm(BankCardInfo bankCardInfo,
                                  String faceToken, String faceBusinessId, String faceRequestId) {
        ConfirmAddressMode confirmAddressMode = new ConfirmAddressMode(mModel.getPayData(), mModel.getResponse(), mModel.getPayInfo());
        confirmAddressMode.setDefaultCardInfo(mModel.getDefaultCardInfo());
        confirmAddressMode.setBankCardInfo(bankCardInfo);
        confirmAddressMode.setFaceToken(faceToken);
        confirmAddressMode.setFaceBusinessId(faceBusinessId);
        confirmAddressMode.setFaceRequestId(faceRequestId);
        // Stops before any fragment is created, so invalid data never reaches the screen.
        if (confirmAddressMode.isCheckFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is EXCEPTION");
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter toAddressConfirm() data is null");
            return;
        }
        ConfirmAddressFragment confirmAddressFragment = new ConfirmAddressFragment();
        new ConfirmAddressPresenter(confirmAddressFragment, confirmAddressMode);
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter toAddressConfirm() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(confirmAddressFragment);
    }

    /**
     * Copies the face token, business id and request id from the model's response, then aborts if
     * the mode's isCheckBtFastFail check fails.
     */
    private void faceDetect() {
        GuideOpenFacePayFragment guideOpenFacePayFragment = GuideOpenFacePayFragment.getInstance(false);
        VerifyFacePayMode verifyFacePayMode = new VerifyFacePayMode(mModel.getPayData(),mModel.getPayInfo(),mModel.getResponse());
        if(mModel.getResponse() != null){
            verifyFacePayMode.setFaceToken(mModel.getResponse().getFaceToken());
            verifyFacePayMode.setFaceBusinessId(mModel.getResponse().getFaceBusinessId());
            verifyFacePayMode.setFaceRequestId(mModel.getResponse().getFaceRequestId());
        }
        if (verifyFacePayMode.isCheckBtFastFail()){
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is EXCEPTION");
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter faceDetect() data is null");
            return;
        }
        // The presenter object is not stored here; only the fragment is passed to the host, which
        // is cast to CounterActivity to call toVerifyFace.
        new BtFaceVerifyPresenter(guideOpenFacePayFragment,verifyFacePayMode);
        ((CounterActivity) mView.getActivityContext()).toVerifyFace(guideOpenFacePayFragment, false);
    }

    /**
     * Checks only the phone number and builds a card holding just that number; the face values
     * then come from the model's own response, with no encryption request.
     */
    private void faceSMStWithoutEncodeData(){
        String phoneNum = mView.getPhoneNum();
        if(isInvalidMobileNum(phoneNum)) {
            ToastUtil.showText("请输入正确的手机号");
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter getEncodeData() toast 请输入正确的手机号");
            return;
        }

        BankCardInfo bankCardInfo = new BankCardInfo();
        bankCardInfo.telephone = phoneNum;
        toBTFaceSMS(bankCardInfo, mModel.getResponse());
    }

    /**
     * Validates the ID number, name and phone in that order and stops at the first failure with a
     * toast, so the user fixes one field at a time; only after that is a network request made.
     */
    private void getEncodeData() {
        String certNum = mView.getCertNum();
        if (isInvalidCertNum(certNum)) {
            ToastUtil.showText("请输入正确的身份证号");
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter getEncodeData() toast 请输入正确的身份证号");
            return;
        }
        final String name = mView.getName();
        if (isInvalidName(name)) {
            ToastUtil.showText("请输入正确的姓名");
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter getEncodeData() toast 请输入正确的姓名");
            return;
        }
        final String phoneNum = mView.getPhoneNum();
        if (isInvalidMobileNum(phoneNum)) {
            ToastUtil.showText("请输入正确的手机号");
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter getEncodeData() toast 请输入正确的手机号");
            return;
        }

        // The request carries order data, pay channel, response token and the biz method of the
        // channel when one exists; bankCard is explicitly set to null, and the identity data goes
        // separately in PayBizData.
        QueryBtFastInfoParam queryBtFastInfoParam = new QueryBtFastInfoParam();
        queryBtFastInfoParam.setOrderInfo(mModel.getPayData().getOrderPayParam());
        queryBtFastInfoParam.setPayChannelInfo(mModel.getPayInfo().getPayChannel());
        queryBtFastInfoParam.token = mModel.getResponse().getToken();
        queryBtFastInfoParam.clonePayParamByPayInfo(mModel.getPayInfo());
        if (mModel.getPayInfo().getPayChannel() != null) {
            queryBtFastInfoParam.bizMethod = mModel.getPayInfo().getPayChannel().bizMethod;
        }
        queryBtFastInfoParam.bankCard = null;
        queryBtFastInfoParam.setSignData();

        PayBizData payBizData = new PayBizData();
        // Final so that the callback can reach it; the same object, with cert info and phone, is
        // later handed either to address confirmation or to face SMS verification.
        final BankCardInfo bankCardInfo = new BankCardInfo();
        CertInfo certInfo = new CertInfo();
        // The cert type is fixed to "ID", matching the isID check made on the number above.
        certInfo.certType = "ID";
        certInfo.setCertNum(certNum);
        certInfo.setFullName(name);
        bankCardInfo.certInfo = certInfo;
        bankCardInfo.telephone = phoneNum;
        payBizData.setBankCard(bankCardInfo);

        NetService.getInstance().btQuickEncryptData(queryBtFastInfoParam, payBizData, new NetCtrlCallback<BtFastResultDataResponse, ControlInfo>() {
            @Override
            public boolean onStart() {
                // Short-circuits: progress is shown only when a context exists and its network
                // check passes, and the boolean result is what onStart reports.
                return mView.getActivityContext() != null
                        && mView.getActivityContext().checkNetWork()
                        && (mView.showUINetProgress(null));
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(BtFastResultDataResponse btFastResultDataResponse, String extra, ControlInfo controlInfo) {
                if(mModel == null || btFastResultDataResponse == null){
                    BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter getEncodeData() onSuccess() mModel == null || btFastResultDataResponse == null");
                    return;
                }
                // Server-guided flows that need an address go to address confirmation with the
                // freshly returned face values; every other case, including all internal flows,
                // goes to face SMS verification with the returned response.
                if (mModel.getPayData() != null && mModel.getPayData().isGuideByServer() && mModel.isNeedAddress()) {
                    toAddressConfirm(bankCardInfo, btFastResultDataResponse.getFaceToken(),
                            btFastResultDataResponse.getFaceBusinessId(),
                            btFastResultDataResponse.getFaceRequestId());
                } else {
                    toBTFaceSMS(bankCardInfo, btFastResultDataResponse);
                }
            }

            @Override
            public void onFailure(int resultCode, String code, String extra, ControlInfo controlInfo) {
                BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter getEncodeData() onFailure() code=" + resultCode + " errorCode=" + code + " msg=" + extra + " controlInfo=" + controlInfo + " ");
                ToastUtil.showText(extra);
            }

            @Override
            public void onInternalVerifyFailure(String code, String extra) {
                BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter getEncodeData() onInternalVerifyFailure() errorCode=" + code + " msg=" + extra + " ");
                ToastUtil.showText(extra);
            }

            @Override
            public void onSMS(BtFastResultDataResponse btFastResultDataResponse, String extra, ControlInfo controlInfo) {

            }
        });
    }

    /**
     * Unlike faceDetect, the face token, business id and request id come from the response passed
     * in, which for getEncodeData is the fresh encryption result rather than the model's response.
     */
    private void toBTFaceSMS(BankCardInfo bankCardInfo, BtFastResultDataResponse btFastResultDataResponse) {
        if (btFastResultDataResponse == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                    "ReceiptLoanShortCutPresenter toBTFaceSMS() btFastResultDataResponse == null");
            return;
        }

        GuideOpenFacePayFragment guideFace = GuideOpenFacePayFragment.getInstance(false);
        VerifyFacePayMode verifyMode = new VerifyFacePayMode(mModel.getPayData(),mModel.getPayInfo(),mModel.getResponse());
        verifyMode.setBankCardInfo(bankCardInfo);
        verifyMode.setFaceToken(btFastResultDataResponse.getFaceToken());
        verifyMode.setFaceBusinessId(btFastResultDataResponse.getFaceBusinessId());
        verifyMode.setFaceRequestId(btFastResultDataResponse.getFaceRequestId());
        verifyMode.setDefaultCardInfo(mModel.getDefaultCardInfo());
        // Aborts with a log entry before any presenter is created when the mode rejects the
        // combined data.
        if (verifyMode.isCheckBtFastFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,
                    "data is EXCEPTION");
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                      "ReceiptLoanShortCutPresenter toBTFaceSMS() data is no available");
            return;
        }
        new BtFaceSmsVerifyPresenter(guideFace, verifyMode);
        ((CounterActivity) mView.getActivityContext()).toVerifyFace(guideFace, false);
    }

    private boolean isInvalidName(String name) {
        return !CheckUtil.isName(name);
    }

    private boolean isInvalidMobileNum(String phoneNum) {
        return !CheckUtil.isMobile(phoneNum);
    }

    /**
     * An empty ID number is rejected before CheckUtil.isID is called.
     */
    private boolean isInvalidCertNum(String certNum) {
        if (TextUtils.isEmpty(certNum)) {
            return true;
        } else {
            return !CheckUtil.isID(certNum);
        }
    }

    /**
     * Returns false, with a log entry, when the model or its response is missing, so callers fall
     * through to the next face branch.
     */
    private boolean isFaceSms(){
        if((mModel == null) || (mModel.getResponse() == null)){
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter isFaceSms() mModel == null || mModel.getResponse() == null");
            return false;
        }
        return mModel.getResponse().isFaceSms();
    }

    private boolean isFaceSmsWithoutEncodeDara(){
        if (mModel == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                    "ReceiptLoanShortCutPresenter isFaceSmsWithoutEncodeDara() mModel == null");
            return false;
        }
        return mModel.isFaceSmsWithoutEncodeDara();
    }

    /**
     * Returns "" when there is no response so that callers' TextUtils.isEmpty guard stops the flow
     * before their switch.
     */
    private String getCommendPayWay(){
        if(mModel.getResponse() == null){
            return "";
        }
        return mModel.getResponse().getCommendPayWay();
    }

    /**
     * Builds the SMS request from the pay channel, pay info, order data, default card and response
     * token; the biometric SDK token is attached only when it is non-empty.
     */
    private void repeatSendSMS() {
        if (mModel.getPayData() == null) {
            return;
        }
        QueryBtFastSendSmsParam sendSmsParam = new QueryBtFastSendSmsParam();
        sendSmsParam.setPayChannelInfo(mModel.getPayInfo().getPayChannel());
        sendSmsParam.clonePayParamByPayInfo(mModel.getPayInfo());
        sendSmsParam.setSignData();
        sendSmsParam.setOrderInfo(mModel.getPayData().getOrderPayParam());
        if(mModel.getDefaultCardInfo() != null){
            sendSmsParam.setCardInfo(mModel.getDefaultCardInfo().getCardInfo());
        }
        if(mModel.getResponse() != null){
            sendSmsParam.token = mModel.getResponse().getToken();
        }
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            sendSmsParam.setSdkToken(sdkToken);
        }
        // Checked before the request because the context is passed directly into
        // btQuickPaySendSMS.
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter repeatSendSMS() mView.getActivityContext() == null");
            return;
        }
        mModel.getPayData().counterProcessor.btQuickPaySendSMS(mView.getActivityContext(), sendSmsParam, null, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null) {
                    BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter repeatSendSMS() onStart() mView.getActivityContext() == null 网络异常");
                    return false;
                }
                if (!mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter repeatSendSMS() onStart() 网络异常");
                    return false;
                }

                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onVerifyFailure(String msg, String code, Object controlInfo) {
                BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter repeatSendSMS() onVerifyFailure() message=" + msg + " errorCode=" + code + " control=" + controlInfo + " ");
                // Both failure callbacks mark the shared pay data with the failure status string
                // before showing the message, so the status stays recorded when the user leaves.
                mModel.getPayData().mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(msg);
            }

            @Override
            public void onFailure(int resultCode, String msg, String code) {
                BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter repeatSendSMS() onFailure() resultCode=" + resultCode + " message=" + msg + " errorCode=" + code + " ");
                mModel.getPayData().mPayStatus = "JDP_PAY_FAIL";
                ToastUtil.showText(msg);
            }

            @Override
            public void onSuccess(Object resultData, Serializable controlInfo) {
                // Ignores a result that arrives after the view is detached, so no SMS fragment is
                // pushed onto a closed screen.
                if (!mView.isViewAdded()) {
                    return;
                }
                if (resultData == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "btQuickPaySendSMS");
                    BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter repeatSendSMS() onSuccess() data == null");
                    return;
                }
                BuryManager.getJPBury().i("RECEIPTLOANSHORTCUTPRESENTER_INFO", "ReceiptLoanShortCutPresenter repeatSendSMS() onSuccess() toCheckSms");
                toCheckSms((BTQuickSendSMSResponse) resultData);
            }

            @Override
            public void onSMS(Object resultData, Serializable controlInfo) {
                // This path dismisses the progress itself before moving on to the SMS input
                // screen.
                BuryManager.getJPBury().i("RECEIPTLOANSHORTCUTPRESENTER_INFO", "ReceiptLoanShortCutPresenter repeatSendSMS() onSMS() toCheckSms");
                mView.dismissUINetProgress();
                toCheckSms((BTQuickSendSMSResponse) resultData);
            }
        });
    }

    /**
     * Clears the pay type on the control view first, then stops with a log entry if the password
     * model cannot be initialised from the pay data and pay info.
     */
    private void toCheckPwd() {
        mModel.getPayData().getControlViewUtil().clearPayType();
        PayCheckPasswordFragment confirmPasswordFragment = new PayCheckPasswordFragment();
        PayCheckPasswordModel model = new PayCheckPasswordModel();
        if (!model.init(mModel.getPayData(),mModel.getPayInfo())) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                      "ReceiptLoanShortCutPresenter toCheckPwd() data is null");
            return;
        }
        // The loan-specific password presenter is given the response token directly, whereas
        // toExternalCheckPwd stores the token on the model instead.
        new ReceiptLoanShortCutPayPasswordPresenter(confirmPasswordFragment, model, mModel.getPayData(),mModel.getResponse().getToken());
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                      "ReceiptLoanShortCutPresenter toCheckPwd() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(confirmPasswordFragment);
    }

    /**
     * Uses the same condition as isShowCardInfo; without a usable default card it stores a fresh
     * card object carrying only the response's phone mask, so later steps still read a phone mask.
     */
    private void initDefaultCardInfo() {
        if(TextUtils.isEmpty(mModel.getDefaultCardId()) || !ListUtil.isNotEmpty(mModel.getResponse().getBankCardList())){
            //无默认银行卡，以返回的信息为准
            mModel.setDefaultCardInfo(new BankCardInfoQueryBtFastResponse());
            mModel.getDefaultCardInfo().setPhoneMask(mModel.getResponse().getPhoneMask());
        }else{
            mModel.setDefaultCardInfo(mModel.getDefaultBankCard(mModel.getDefaultCardId()));
        }
    }

    /**
     * Builds the SMS model around a new, empty CPPayResponse and attaches the default card and the
     * send-SMS response, so the SMS screen works from the quick-pay data rather than from a pay
     * result.
     */
    private void toCheckSms(BTQuickSendSMSResponse sendSMSResponse) {
        mModel.getPayData().getControlViewUtil().clearPayType();
        PaySMSFragment confirmSMSFragment = new PaySMSFragment();
        SMSModel model = SMSModel.getSMSModel(mModel.getPayData(),mModel.getPayInfo(),new CPPayResponse());
        model.setBankCardInfoQueryBtFastResponse(mModel.getDefaultCardInfo());
        model.setQuickSendSMSResponse(sendSMSResponse);
        new PaySMSPresenterLoan(confirmSMSFragment, mModel.getPayData(), model);
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                      "ReceiptLoanShortCutPresenter toCheckSms() mView.getActivityContext() == null");
            return;
        }
        ((CounterActivity) mView.getActivityContext()).toSMS(confirmSMSFragment, false);
    }


    @Override
    public boolean isShowArrow(){
        //若返回列表大小为1，不显示更换银行卡的箭头
        return !getListSizeIsOne();
    }
    
    /**
     * Example: a list with exactly 1 card returns true; an empty list returns false through
     * isBankListNonEmpty before size is read.
     */
    public boolean getListSizeIsOne(){
        return mModel.getResponse().isBankListNonEmpty() && (mModel.getResponse().getBankCardList().size() == 1);
    }

    /**
     * The global flag Constants.FROM_PAYWITHHOLD_FRAGMENT selects going back to
     * PayWithHoldFragment; otherwise the pay data is marked with the cancel status and the
     * activity ends the payment with null arguments.
     */
    @Override
    public void finishReceiptLoanShortCut() {
        if (mView.getActivityContext() == null){
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter finishReceiptLoanShortCut() mView.getActivityContext() == null");
            return;
        }
        if (Constants.FROM_PAYWITHHOLD_FRAGMENT){
            mView.getActivityContext().backToFragment(PayWithHoldFragment.class,(PayData)mView.getActivityContext().mUIData,ReceiptLoanShortCutFragment.class);
        }else{
            mModel.getPayData().mPayStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
        }
    }

    /**
     * Unlike toCheckPwd, it checks context, model and pay data up front, sets the token on the
     * model, turns on the no-splice biz method and the external flag, and uses the general
     * password presenter.
     */
    private void toExternalCheckPwd() {
        if (mView.getActivityContext() == null || mModel == null || mModel.getPayData() == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                      "ReceiptLoanShortCutPresenter toExternalCheckPwd() mView.getActivityContext() == null\n        || mModel == null\n        " +
                                              "|| mModel.getPayData() == null");
            return;
        }
        mModel.getPayData().getControlViewUtil().clearPayType();
        PayCheckPasswordFragment confirmPasswordFragment = new PayCheckPasswordFragment();
        PayCheckPasswordModel model = new PayCheckPasswordModel();
        if (!model.init(mModel.getPayData(), mModel.getPayInfo())) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                      "ReceiptLoanShortCutPresenter toExternalCheckPwd() data is null");
            return;
        }
        model.setBizMethodNoSplice(true);
        if (mModel.getResponse() != null) {
            model.setToken(mModel.getResponse().getToken());
        }
        model.setExterBtQuick(true);
        new PayCheckPasswordPresenter(confirmPasswordFragment, model, mModel.getPayData());
        mView.getActivityContext().startFragment(confirmPasswordFragment);
    }

    /**
     * The signed data from the risk code manager is passed on whatever resultCode it comes with.
     */
    public void getJDTDSecurityStringByType() {
        RiskCodeManager.getInstance(this.mView.getActivityContext()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int resultCode, String signedData) {
                toExternalSendSMS(signedData);
            }
        });
    }

    /**
     * Changes the model's shared pay info in place (TD signed data, business type, address,
     * no-splice flag, token, card info), so these values stay on it for any later pay call.
     */
    private void toExternalSendSMS(String tdSignedData) {
        if (mView.getActivityContext() == null || mModel == null || mModel.getPayData() == null) {
            BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                      "ReceiptLoanShortCutPresenter toExternalSendSMS() mView.getActivityContext() == null\n        || " +
                                              "mModel == null\n        || mModel.getPayData() == null");
            return;
        }
        mModel.getPayInfo().setTdSignedData(tdSignedData);
        mModel.getPayInfo().setBusinessTypeToPayParam(mModel.getPayData().getBusinessType());
        //设置地址信息
        mModel.getPayInfo().setAddressInfo(mModel.getPayData().getAddressInfo());
        mModel.getPayInfo().setBizMethodNoSplice(true);
        if (mModel.getResponse() != null) {
            mModel.getPayInfo().payChannel.token = mModel.getResponse().getToken();
        }
        if (mModel.getDefaultCardInfo() != null) {
            mModel.getPayInfo().setCardInfo(mModel.getDefaultCardInfo().getCardInfo());
        }
        // On success only server-guided pay data is acted on: its guide info is saved from the
        // response and guideByServer picks the next screen; for other pay data success leaves the
        // screen as it is.
        mModel.getPayData().counterProcessor.pay(mView.getActivityContext(), mModel.getPayInfo(), new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                if (mView.getActivityContext() != null && mView.getActivityContext().checkNetWork()) {
                    return mView.showUINetProgress(null);
                }
                BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter toExternalSendSMS() onStart() 网络异常");
                return false;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Object resultData, Serializable object) {
                // Drops the result when the context is gone, the view is detached or the data is
                // null, logging which case may have applied.
                if (mView.getActivityContext() == null || !mView.isViewAdded() || resultData == null) {
                    BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR",
                                              "ReceiptLoanShortCutPresenter toExternalSendSMS() onSuccess() mView.getActivityContext() == null || !mView.isViewAdded() || data == null");
                    return;
                }
                CPPayResponse cpPayResponse = (CPPayResponse) resultData;
                if (mModel.getPayData().isGuideByServer()) {
                    mModel.getPayData().saveServerGuideInfo(cpPayResponse, object);
                    guideByServer(cpPayResponse);
                }
            }

            @Override
            public void onFailure(int resultCode, String msg, String errorCode) {
                BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter toExternalSendSMS() onFailure() resultCode=" + resultCode + " message=" + msg + " errorCode=" + errorCode + " ");
                ToastUtil.showText(msg);
            }

            @Override
            public void onVerifyFailure(String msg, String code, Object controlInfo) {
                BuryManager.getJPBury().e("RECEIPTLOANSHORTCUTPRESENTER_ERROR", "ReceiptLoanShortCutPresenter toExternalSendSMS() onVerifyFailure() message=" + msg + " errorCode=" + code + " control=" + controlInfo + " ");
                ToastUtil.showText(msg);
            }

            @Override
            public void onSMS(Object resultData, Serializable object) {
            }
        });
    }

    /**
     * Builds the guide info with an empty error message, a request to add to the back stack and
     * the external flag, so GuideByServerUtil opens the fragment named by the response's next
     * step.
     */
    private void guideByServer(CPPayResponse cpPayResponse) {
        ServerGuideInfo guideInfo = new ServerGuideInfo();
        guideInfo.setContext(mView.getActivityContext());
        guideInfo.setPayData(mModel.getPayData());
        guideInfo.setErrorMessage("");
        guideInfo.setNextStep(cpPayResponse.getNextStep());
        guideInfo.setAddBackStack(true);
        guideInfo.setData(cpPayResponse);
        guideInfo.setFragment(mView.getFragmentContext());
        guideInfo.setExterBtQuick(true);
        GuideByServerUtil.toGuideFragment(guideInfo, mModel.getPayInfo());
    }

}
