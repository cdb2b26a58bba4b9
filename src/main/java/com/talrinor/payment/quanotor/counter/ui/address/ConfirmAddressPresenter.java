/*
 * Drives a screen where the user confirms a delivery address and is then sent to the verification
 * step the server recommended. start() fills the view from the address held in PayData and copies
 * its region ids into the mode. onSelectAddress() opens an area picker; when an address already
 * exists, it first queries the server for region data. onNext() writes the edited ids and detail
 * text back into the shared PayData address, then branches on the response's recommended pay way.
 * The branches are a password page, an SMS pay request with an optional risk code fetched first,
 * or face verification. After a successful SMS request, if PayData says the server guides the
 * flow, the response goes to GuideByServerUtil, which picks the next page.
 */
package com.talrinor.payment.quanotor.counter.ui.address;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.AddressInfo;
import com.talrinor.payment.quanotor.counter.entity.AddressQueryResultData;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.AddressQueryParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.areapick.AreaPickFragment;
import com.talrinor.payment.quanotor.counter.ui.areapick.AreaPickPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.BtFaceSmsVerifyPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.BtFaceVerifyPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.VerifyFacePayMode;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordPresenter;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.io.Serializable;

public class ConfirmAddressPresenter implements ConfirmAddressContract.Presenter {

    /**
     * Holds the region ids, the server response with the recommended pay way, the pay info and the
     * face verification ids that this presenter reads and updates.
     */
    private ConfirmAddressMode mMode;
    /**
     * Taken from the mode in the constructor, so it is the object the mode returns; address edits
     * made by updateAddressInfo land in it, and every later page built here receives this same
     * PayData.
     */
    private PayData mPayData;
    private ConfirmAddressContract.View mView;

    /**
     * The mode must not be null here, because getmPaydata() is called before any null check; the
     * later mMode == null checks only guard calls made after construction.
     */
    public ConfirmAddressPresenter(ConfirmAddressContract.View view, ConfirmAddressMode mode) {
        this.mView = view;
        this.mMode = mode;
        this.mPayData = mode.getmPaydata();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The title bar and views are set up first because initViewData writes the address text
        // and the next-button state into them.
        mView.initTitleBar();
        mView.initView();
        initViewData();
    }

    private void initViewData() {
        // On missing data it only logs and returns, so the next button keeps whatever state
        // initView gave it.
        if (mPayData == null || mMode == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter initViewData() mPayData == null || mMode == null");
            return;
        }
        if (mPayData.getAddressInfo() != null) {
            AddressInfo addressInfo = mPayData.getAddressInfo();
            //设置街道地址
            if (mMode.isNeedDefaultAddress()) {
                mMode.setNeedDefaultAddress(false);
                mView.setDetailAddress(addressInfo.getAddrDetail());
            }
            //设置所在地
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(addressInfo.getProvinceName())) {
                stringBuffer.append(addressInfo.getProvinceName());
            }
            if (!TextUtils.isEmpty(addressInfo.getCityName())) {
                stringBuffer.append(addressInfo.getCityName());
            }
            if (!TextUtils.isEmpty(addressInfo.getAreaName())) {
                stringBuffer.append(addressInfo.getAreaName());
            }
            if (!TextUtils.isEmpty(addressInfo.getTownName())) {
                stringBuffer.append(addressInfo.getTownName());
            }
            mView.setArea(stringBuffer.toString());
            // Each id is copied only when non-empty, so an id already set in the mode is never
            // replaced by a blank one.
            if (!TextUtils.isEmpty(addressInfo.getProvinceId())) {
                mMode.setProvinceId(addressInfo.getProvinceId());
            }
            if (!TextUtils.isEmpty(addressInfo.getCityId())) {
                mMode.setCityId(addressInfo.getCityId());
            }
            if (!TextUtils.isEmpty(addressInfo.getAreaId())) {
                mMode.setAreaId(addressInfo.getAreaId());
            }
            if (!TextUtils.isEmpty(addressInfo.getTownId())) {
                mMode.setTownId(addressInfo.getTownId());
            }
            // Uses the original detail address rather than the view text; next is enabled only
            // when both it and the joined area are non-empty.
            setNextEnable(addressInfo.getAddrDetail(), stringBuffer.toString());

        } else {
            // With no address the flag is still cleared, so no default detail text is filled in
            // later, and next stays disabled.
            mMode.setNeedDefaultAddress(false);
            mView.setNextEnable(false);
        }
    }

    private void setNextEnable(String detailAddress, String area) {
        // Both values are needed; an empty string or null in either one disables the next button.
        if (TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(area)) {
            mView.setNextEnable(false);
        } else {
            mView.setNextEnable(true);
        }
    }

    @Override
    public void onSelectAddress() {
        // Without an activity there is nowhere to push the picker fragment, so the call is dropped
        // after logging.
        if (mView.getActivityContext() == null || mPayData == null) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter onSelectAddress() mView.getActivityContext() == null || mPayData == null");
            return;
        }
        // An existing address means the picker needs region data for the current ids, which comes
        // from the server; with no address the picker opens straight away with an empty result
        // object.
        if (mPayData.getAddressInfo() != null) {
            getAddressQuery();
        } else {
            BuryManager.getJPBury().i("CONFIRMADDRESSPRESENTER_INFO", "ConfirmAddressPresenter onSelectAddress() 跳转到地址选择");
            AreaPickFragment fragment = new AreaPickFragment();
            new AreaPickPresenter(fragment, mPayData, new AddressQueryResultData());
            mView.getActivityContext().startFragment(fragment);
        }
    }

    private void getAddressQuery() {
        if (mView.getActivityContext() == null || mMode == null) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter getAddressQuery() mView.getActivityContext() == null || mMode == null");
            return;
        }
        // Only the province, city and area ids go into the query; the town id stays in the mode.
        AddressQueryParam param = new AddressQueryParam();
        param.setProvinceId(mMode.getProvinceId());
        param.setCityId(mMode.getCityId());
        param.setAreaId(mMode.getAreaId());

        NetService.getInstance().getAddressQuery(param, new NetCtrlCallback<AddressQueryResultData, ControlInfo>() {
            @Override
            public boolean onStart() {
                // Offline or with no activity, no progress is shown and false is handed back to
                // the network callback instead of the progress result.
                if (mView.getActivityContext() == null || !mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter getAddressQuery() onStart() net error");
                    return false;
                }
                String tip = null;
                return mView.showUINetProgress(tip);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(AddressQueryResultData data, String oriData, ControlInfo controlInfo) {
                // The activity may have gone away while the request ran, so it is checked again
                // before any fragment is pushed.
                if (mView.getActivityContext() == null) {
                    BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter getAddressQuery() onSuccess() mView.getActivityContext() == null");
                    return;
                }
                if (data == null) {
                    BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter getAddressQuery() onSuccess() addressQueryResultData == null");
                    return;
                }
                // The progress is dismissed before the picker is pushed; the picker's presenter
                // gets the same PayData and the returned region data.
                mView.dismissUINetProgress();
                AreaPickFragment pickFragment = new AreaPickFragment();
                new AreaPickPresenter(pickFragment, mPayData, data);
                mView.getActivityContext().startFragment(pickFragment);
            }

            @Override
            public void onFailure(int code, String error, String message, ControlInfo controlInfo) {
                // Failures only show the server message and log; the picker is not opened, so the
                // user stays on this screen.
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter getAddressQuery() onFailure() code=" + code + " errorCode=" + error + " msg=" + message + " controlInfo=" + controlInfo + " ");
            }

            // No SMS step applies to an address query, so this callback does nothing.
            @Override
            public void onSMS(AddressQueryResultData data, String oriData, ControlInfo controlInfo) {
            }

            @Override
            public void onVerifyFailure(String error, String message, ControlInfo controlInfo) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter getAddressQuery() onVerifyFailure() errorCode=" + error + " msg=" + message + " controlInfo=" + controlInfo + " ");
            }

            @Override
            public void onInternalVerifyFailure(String bugCode, String bugMsg) {
                ToastUtil.showText(bugMsg);
                BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter getAddressQuery() onInternalVerifyFailure() errorCode=" + bugCode + " msg=" + bugMsg + " ");
            }
        });
    }

    @Override
    public void onNext() {
        // The recommended pay way comes from the response, so without it there is no branch to
        // take.
        if (mMode == null || mMode.getmResponse() == null) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter onNext() mMode == null");
            return;
        }
        //更新地址
        updateAddressInfo();

        //支付密码方式、二次验证方式
        if ("mobilePwd".equals(mMode.getmResponse().getCommendPayWay()) ||
                "pcPwd".equals(mMode.getmResponse().getCommendPayWay())) {
            // Both password pay ways lead to the same password check page.
            BuryManager.getJPBury().i("CONFIRMADDRESSPRESENTER_INFO", "ConfirmAddressPresenter onNext() toCheckPwd密码验证页");
            //跳转到密码验证页
            toCheckPwd();
            // 短信方式
        } else if ("activeCode".equals(mMode.getmResponse().getCommendPayWay())) {
            BuryManager.getJPBury().i("CONFIRMADDRESSPRESENTER_INFO", "ConfirmAddressPresenter onNext() ACTIVECODE 短信页面");
            // needTdSigned decides whether a risk code is fetched before paying;
            // isBindCardPayVerify then picks the bind-card request or the plain SMS pay request. A
            // pay way matching none of these branches leads nowhere.
            if (mMode.needTdSigned()) {
                // 获取设备指纹信息
                payWithTDString(mMode.isBindCardPayVerify());
            } else {
                payWithoutTDString(mMode.isBindCardPayVerify());
            }
            // 人脸单项验证和人脸短信合并验证
        } else if ("btQuickFace".equals(mMode.getmResponse().getCommendPayWay())) {
            // One face pay way is split by the response's isFaceSms flag into face plus SMS or
            // face alone.
            if (mMode.getmResponse().isFaceSms()) {
                BuryManager.getJPBury().i("CONFIRMADDRESSPRESENTER_INFO", "ConfirmAddressPresenter onNext() BT_QUICK_FACE faceSMSDetect() 人脸+短信");
                faceSMSDetect();
            } else {
                BuryManager.getJPBury().i("CONFIRMADDRESSPRESENTER_INFO", "ConfirmAddressPresenter onNext() BT_QUICK_FACE faceDetect() 人脸");
                faceDetect();
            }
        }
    }

    //人脸验证
    private void faceDetect() {
        // Builds the face verification mode from PayData, pay info and response, plus the face
        // token, business id and request id kept in the mode.
        GuideOpenFacePayFragment faceFragment = GuideOpenFacePayFragment.getInstance(false);
        VerifyFacePayMode verifyFacePayMode = new VerifyFacePayMode(mPayData, mMode.getPayInfo(), mMode.getmResponse());
        verifyFacePayMode.setAddressInfo(mPayData.getAddressInfo());
        verifyFacePayMode.setFaceToken(mMode.getFaceToken());
        verifyFacePayMode.setFaceBusinessId(mMode.getFaceBusinessId());
        verifyFacePayMode.setFaceRequestId(mMode.getFaceRequestId());
        // When isCheckBtFastFail reports bad data, it logs and stops, and no face page is shown.
        if (verifyFacePayMode.isCheckBtFastFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is EXCEPTION");
            return;
        }
        // The presenter is attached to the fragment before navigation; the activity context is
        // cast to CounterActivity to reach toVerifyFace.
        new BtFaceVerifyPresenter(faceFragment, verifyFacePayMode);
        ((CounterActivity) mView.getActivityContext()).toVerifyFace(faceFragment, false);
    }

    //人脸短信验证
    private void faceSMSDetect() {
        GuideOpenFacePayFragment faceFragment = GuideOpenFacePayFragment.getInstance(false);
        VerifyFacePayMode verifyFacePayMode = new VerifyFacePayMode(mPayData, mMode.getPayInfo(), mMode.getmResponse());
        verifyFacePayMode.setAddressInfo(mPayData.getAddressInfo());
        // This is the only difference from faceDetect: the bank card info is passed on for the
        // combined face and SMS check.
        verifyFacePayMode.setBankCardInfo(mMode.getBankCardInfo());
        verifyFacePayMode.setFaceToken(mMode.getFaceToken());
        verifyFacePayMode.setFaceBusinessId(mMode.getFaceBusinessId());
        verifyFacePayMode.setFaceRequestId(mMode.getFaceRequestId());
        if (verifyFacePayMode.isCheckBtFastFail()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is EXCEPTION");
            return;
        }
        // The combined face and SMS presenter is attached before the fragment is shown.
        new BtFaceSmsVerifyPresenter(faceFragment, verifyFacePayMode);
        ((CounterActivity) mView.getActivityContext()).toVerifyFace(faceFragment, false);
    }

    @Override
    public void payWithoutTDString(boolean isbindCardPayVerify) {
        // Without a risk code an empty string is passed as the signed data to either request.
        if (isbindCardPayVerify) {
            toBindCardSMS("");
        } else {
            toSendSMS("");
        }
    }

    @Override
    public void payWithTDString(boolean isbindCardPayVerify) {
        getJDTDSecurityStringByType(isbindCardPayVerify);
    }

    /**
     * 获取黑盒数据
     *
     * @param isbindCardPayVerify
     */
    public void getJDTDSecurityStringByType(boolean isbindCardPayVerify) {
        // The risk code arrives asynchronously in onFinal; the result code is not checked, so the
        // encoded string is forwarded whatever the code is.
        RiskCodeManager.getInstance(mView.getActivityContext()).getRiskCode(
                "TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
                    @Override
                    protected void onFinal(int code, String tdSdkEncode) {
                        // The same isBindCardPayVerify flag passed to payWithTDString picks the
                        // request once the risk code is ready.
                        if (isbindCardPayVerify) {
                            BuryManager.getJPBury().i("CONFIRMADDRESSPRESENTER_INFO", "ConfirmAddressPresenter getJDTDSecurityStringByType() toBindCardSMS() 白条快捷绑卡验证");
                            toBindCardSMS(tdSdkEncode);
                        } else {
                            BuryManager.getJPBury().i("CONFIRMADDRESSPRESENTER_INFO", "ConfirmAddressPresenter getJDTDSecurityStringByType() toBindCardSMS() 白条快捷绑卡支付");
                            toSendSMS(tdSdkEncode);
                        }
                    }
                }
        );
    }

    //更新PayData地址信息
    private void updateAddressInfo() {
        // Without an address object there is nothing to update, and the pay way routing in onNext
        // still runs afterward.
        if (mPayData == null || mPayData.getAddressInfo() == null) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter updateAddressInfo() mPayData == null || mPayData.getAddressInfo() == null");
            return;
        }
        // The mode ids are written back only when the view shows an area, and the address type is
        // set to "1" together with them.
        if (!TextUtils.isEmpty(mView.getArea())) {
            mPayData.getAddressInfo().setProvinceId(mMode.getProvinceId());
            mPayData.getAddressInfo().setCityId(mMode.getCityId());
            mPayData.getAddressInfo().setAreaId(mMode.getAreaId());
            mPayData.getAddressInfo().setTownId(mMode.getTownId());
            mPayData.getAddressInfo().setAddrType("1");
        }
        // An empty detail field keeps the previous detail text rather than clearing it.
        if (!TextUtils.isEmpty(mView.getDetailAddress())) {
            mPayData.getAddressInfo().setAddrDetail(mView.getDetailAddress());
        }
    }

    private void toCheckPwd() {

        // The pay type held by the control view util is cleared before the password page is
        // prepared.
        mPayData.getControlViewUtil().clearPayType();
        PayCheckPasswordFragment payCheckPasswordFragment = new PayCheckPasswordFragment();
        PayCheckPasswordModel payCheckPasswordModel = new PayCheckPasswordModel();

        // When init returns false, the password page is not shown.
        if (!payCheckPasswordModel.init(mPayData, mMode.getPayInfo())) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toCheckPwd() data is null");
            return;
        }
        payCheckPasswordModel.setAddressInfo(mPayData.getAddressInfo());
        payCheckPasswordModel.setBizMethodNoSplice(true);
        if (mMode.getmResponse() != null) {
            payCheckPasswordModel.setToken(mMode.getmResponse().getToken());
        }
        // The address, the no-splice flag, the response token and the exter flag all go onto the
        // model before the presenter and fragment are bound.
        payCheckPasswordModel.setExterBtQuick(true);
        new PayCheckPasswordPresenter(payCheckPasswordFragment, payCheckPasswordModel, mPayData);
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toCheckPwd() mView.getActivityContext() == null");
            return;
        }
        mView.getActivityContext().startFragment(payCheckPasswordFragment);
    }

    //发送短信
    private void toSendSMS(String tdPointInfo) {
        if (mPayData == null || mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toSendSMS() mPayData == null || mView.getActivityContext() == null");
            return;
        }
        // The mode's pay info is modified directly; the risk data is set even when it is the empty
        // string.
        mMode.getPayInfo().setTdSignedData(tdPointInfo);
        mMode.getPayInfo().setBusinessTypeToPayParam(mPayData.getBusinessType());
        mMode.getPayInfo().setAddressInfo(mPayData.getAddressInfo());
        mMode.getPayInfo().setBizMethodNoSplice(true);
        if (mMode.getmResponse() != null) {
            // The response token replaces the pay channel's token whenever a response exists.
            mMode.getPayInfo().payChannel.token = mMode.getmResponse().getToken();
        }
        // The default card, when present, supplies the card info for this request.
        if (mMode.getDefaultCardInfo() != null) {
            mMode.getPayInfo().setCardInfo(mMode.getDefaultCardInfo().getCardInfo());
        }
        // The request goes through PayData's counter processor; progress and results are handled
        // in the callbacks below.
        mPayData.counterProcessor.pay(mView.getActivityContext(), mMode.getPayInfo(), new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null || !mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toSendSMS() onStart() net error");
                    return false;
                }
                String tip = null;
                return mView.showUINetProgress(tip);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Object o, Serializable oriResponse) {
                // A result that arrives after the view is detached, or that is empty, is dropped
                // after logging.
                if (mView.getActivityContext() == null || !mView.isViewAdded() || o == null) {
                    BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toSendSMS() onSuccess() mView.getActivityContext() == null || !mView.isViewAdded() || data == null");
                    return;
                }
                CPPayResponse response = (CPPayResponse) o;
                // 服务端引导时转到指定的引导页
                if (mPayData.isGuideByServer()) {
                    // The guide info is saved on PayData before navigating, and false marks this
                    // as the non-bind-card route; when the server does not guide, success leads to
                    // nothing here.
                    mPayData.saveServerGuideInfo(response, oriResponse);
                    guideByServer(response, false);
                }
            }

            @Override
            public void onFailure(int code, String message, String errorCode) {
                // Failures show the message and keep the user on this screen.
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toSendSMS() onFailure() resultCode=" + code + " message=" + message + " errorCode=" + errorCode + " ");
            }

            @Override
            public void onSMS(Object o, Serializable oriResponse) {
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object controlInfo) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toSendSMS() onVerifyFailure() message=" + message + " errorCode=" + errorCode + " control=" + controlInfo + " ");
            }

        });
    }

    // 短信绑卡处理
    private void toBindCardSMS(String tdPointInfo) {
        if (mView.getActivityContext() == null) {
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toBindCardSMS() mView.getActivityContext() == null");
            return;
        }
        // Binding a card needs the bank card, the order parameters and the card bin info; if any
        // is missing, a generic pay error toast is shown and nothing is sent.
        if (mPayData == null || mPayData.bankCardInfo == null || mPayData.getOrderPayParam() == null || mPayData.cardBinInfo == null) {
            String exMessage = mView.getActivityContext().getString(R.string.error_pay_exception);
            ToastUtil.showText(mView.getActivityContext(), exMessage);
            BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toBindCardSMS() msg=" + exMessage + " ");
            return;
        }
        // A new request is built from the channel, the order and the pay info copied by
        // clonePayParamForBTQuickNewCard.
        CPPayParam payParam = new CPPayParam();
        payParam.tdSignedData = tdPointInfo;
        payParam.setPayChannelInfo(mMode.getPayInfo().getPayChannel());
        payParam.setOrderInfo(mPayData.getOrderPayParam());
        payParam.clonePayParamForBTQuickNewCard(mMode.getPayInfo());
        // Unlike toSendSMS, the token here comes from the card bin info, not from the response.
        payParam.token = mPayData.cardBinInfo.token;

        // The biometric SDK token is attached only when one is available.
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            payParam.setSdkToken(sdkToken);
        }

        PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(mPayData.bankCardInfo.getPayParamBankCard());
        payBizData.setAddressInfo(mPayData.getAddressInfo());

        // When a certificate exists and a server PIN is set, the request is serialized to
        // certificate JSON after all its fields are filled and encrypted with the PIN as the sign.
        // If encryption yields an empty string, certExists is set back to false so the request
        // does not report a certificate.
        boolean certExists = RunningContext.CERT_EXISTS;
        payBizData.setCertExists(certExists);
        if (certExists && !TextUtils.isEmpty(RunningContext.SERVER_PIN)) {
            PayCertJson payCertJson = PayCertJson.getPayCertJson(payParam);
            String payCert = DesUtil.encryptCert(mView.getActivityContext(), RunningContext.SERVER_PIN, GsonUtil.toJson(payCertJson, PayCertJson.class));
            if (!TextUtils.isEmpty(payCert)) {
                payParam.setSign(payCert);
            } else {
                payBizData.setCertExists(false);
            }
        }

        // The card data and address travel in PayBizData beside the pay parameters in one combined
        // request.
        mPayData.counterProcessor.combindPay(mView.getActivityContext(), payParam, payBizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null || !mView.getActivityContext().checkNetWork()) {
                    BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toBindCardSMS() onStart() net error");
                    return false;
                }
                String tip = null;
                return mView.showUINetProgress(tip);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(Object o, Serializable oriResponse) {
                // The same detached-view and empty-result guard as in toSendSMS applies.
                if (mView.getActivityContext() == null || !mView.isViewAdded() || o == null) {
                    BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toBindCardSMS() onSuccess() mView.getActivityContext() == null || !mView.isViewAdded() || data == null");
                    return;
                }
                CPPayResponse response = (CPPayResponse) o;
                // 服务端引导时转到指定的引导页
                if (mPayData.isGuideByServer()) {
                    // The guide info is saved, and true marks the bind-card route for the guide
                    // page.
                    mPayData.saveServerGuideInfo(response, oriResponse);
                    guideByServer(response, true);
                }
            }

            @Override
            public void onFailure(int code, String message, String errorCode) {
                // Failures only show the message and log, as in toSendSMS.
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toBindCardSMS() onFailure() resultCode=" + code + " message=" + message + " errorCode=" + errorCode + " ");
            }

            @Override
            public void onSMS(Object o, Serializable oriResponse) {
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object controlInfo) {
                ToastUtil.showText(message);
                BuryManager.getJPBury().e("CONFIRMADDRESSPRESENTER_ERROR", "ConfirmAddressPresenter toBindCardSMS() onVerifyFailure() message=" + message + " errorCode=" + errorCode + " control=" + controlInfo + " ");
            }

        });
    }

    /**
     * Packs everything the guide page needs: context, PayData, response, fragment and address. The
     * error message is empty and back stack adding is on. The response's next step decides which
     * page GuideByServerUtil opens, and isBindCard tells it which route the request took.
     */
    private void guideByServer(CPPayResponse response, boolean isBindCard) {
        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
        serverGuideInfo.setContext(mView.getActivityContext());
        serverGuideInfo.setPayData(mPayData);
        serverGuideInfo.setErrorMessage("");
        serverGuideInfo.setNextStep(response.getNextStep());
        serverGuideInfo.setAddBackStack(true);
        serverGuideInfo.setData(response);
        serverGuideInfo.setFragment(mView.getFragmentContext());
        serverGuideInfo.setAddressInfo(mPayData.getAddressInfo());
        serverGuideInfo.setExterBtQuick(true);
        serverGuideInfo.setExterBtQuickToBankCard(isBindCard);

        GuideByServerUtil.toGuideFragment(serverGuideInfo, mMode.getPayInfo());
    }
}
