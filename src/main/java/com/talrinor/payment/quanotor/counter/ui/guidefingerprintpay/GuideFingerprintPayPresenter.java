/*
 * Drives a screen that offers to turn fingerprint payment on or off, filling the view from
 * PaySetInfo and switching the state through FidoManager and the payment network. Clicking the set
 * button records events, then registers or unregisters with the current pin. A registration either
 * opens a password-check page or sends a unified "open" switch request, and an unregistration
 * re-queries the pay way status. Both network successes go to switchSuccess, which stores the new
 * PayWayResultData in the shared PayData and navigates according to its ControlViewUtil entry
 * flags. start must run first: it creates the FidoManager, and without it clicks do nothing.
 */
package com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay;

import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.fido.RegisterCallback;
import com.talrinor.payment.quanotor.fido.UnRegisterCallback;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.netnew.util.NetUtil;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.payset.smallfreecheck.FingerprintCheckPasswordPresenter;
import com.talrinor.payment.quanotor.payset.smallfreecheck.SmallFreeCheckPasswordFragment;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

/**
 * The view is fixed at construction, while the pay-set info and the result data can be replaced
 * after a successful switch.
 */
public class GuideFingerprintPayPresenter implements GuideFingerprintPayContract.Presenter {
    /**
     * Each constructor hands this presenter to the view through setPresenter before returning.
     */
    private final GuideFingerprintPayContract.View mView;

    /**
     * Source of the titles, descriptions, logos, button texts and account parameter shown and sent
     * by this presenter.
     */
    private PaySetInfo mPaySetInfo;
    private PayData mPayData;
    /**
     * Stays null when built from PaySetInfo alone; after a successful switch it is reloaded from
     * PayData's pay config.
     */
    private PayWayResultData mPayWayResultData;

    /**
     * True only for the PaySetInfo constructor; the PayWayResultData constructor sets it false.
     */
    private boolean isPaySuccessGuide;

    /**
     * Null until start runs; switchFingerprintPayStatus returns early while it is null.
     */
    private FidoManager mFidoManager;

    /**
     * Leaves mPayWayResultData null, so the full-screen branch of updateViewData needs result data
     * from elsewhere.
     */
    public GuideFingerprintPayPresenter(GuideFingerprintPayContract.View view, PaySetInfo result, PayData payData) {
        this.mView = view;
        this.mPaySetInfo = result;
        this.mPayData = payData;
        mView.setPresenter(this);
        this.isPaySuccessGuide = true;
    }

    /**
     * Reads PaySetInfo out of payWayResultData, so that argument must be non-null.
     */
    public GuideFingerprintPayPresenter(GuideFingerprintPayContract.View view, PayWayResultData payWayResultData, PayData payData) {
        this.mView = view;
        this.mPayWayResultData = payWayResultData;
        this.mPaySetInfo = mPayWayResultData.getPaySetInfo();
        this.mPayData = payData;
        mView.setPresenter(this);
        this.isPaySuccessGuide = false;
    }

    @Override
    public boolean isPaySuccessGuide() {
        return isPaySuccessGuide;
    }

    @Override
    public void start() {
        mView.showTitleBar(mPaySetInfo.getTitle(), mPaySetInfo.getNotSetInfo());
        updateViewData();
        initFidoService();
    }

    private void initFidoService() {
        mFidoManager = FidoManager.getInstance(mView.getActivityContext());
    }

    @Override
    public void updateViewData() {
        String logoURL;
        // The logo variant follows the global dark-mode flag at the moment this runs, so calling
        // it again after a theme change picks the other logo.
        if (RunningContext.isDarkMode()){
            logoURL = mPaySetInfo.getDarkModeLogo();
        }else {
            logoURL = mPaySetInfo.getBrightModeLogo();
        }
        if (mView.isFullScreen()) {
            mView.showButton(mPaySetInfo.getButtonText(), mPayWayResultData.isOpen());
            mView.showLogo(logoURL);
            mView.showMainDesc(mPaySetInfo.getMainDesc());
            mView.showSubDesc(mPaySetInfo.getSubDesc());
            mView.showProtocolDescription(getProtocolUrlDesc(), mPayWayResultData.getProtocolUrl(),
                    mPayWayResultData.isOpen());
        } else {
            mView.showButton(mPaySetInfo.getButtonText(), false);
            mView.showNotSetButton(mPaySetInfo.getNotSetInfo());
            mView.showLogo(logoURL);
            mView.showMainDesc(mPaySetInfo.getDesc());
            mView.showProtocolDescription(getProtocolUrlDesc(), mPaySetInfo.getProtocalUrl(),
                    false);
        }
        setBottomLogo();
    }

    private void setBottomLogo() {
        // With the brand hidden the bottom logo stays hidden; otherwise a full-screen view shows it.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        } else if (mView.isFullScreen()) {
            mView.showBottomLogo(payBottomDesc());
        }
    }

    @Override
    public String getProtocolUrlDesc() {
        if (mPaySetInfo != null && !StringUtils.isEmpty(mPaySetInfo.getShowDesc())) {
            return mPaySetInfo.getShowDesc();
        } else {
            return null;
        }
    }

    @Override
    public boolean isPayBottomDescNonEmpty() {
        return mPayData != null && mPayData.isPayBottomDescNonEmpty();
    }

    @Override
    public String payBottomDesc() {
        if (isPayBottomDescNonEmpty()) {
            return mPayData.getPayConfig().getNewBottomDesc();
        }
        return null;
    }

    @Override
    public void clickOnSetButton(boolean isCachierInvoking, boolean isOpened) {
        if (isCachierInvoking) {
            BuryWrapper.onEvent("Adfinger_Open_OpenButton");
            BuryManager.getJPBury().onClick("PAY_PAYSET_FINGERPRINT_PAGE_ON", GuideFingerprintPayFragment.class);
        } else {
            BuryWrapper.onEvent("Adfinger_Open_OpenButton2");
            BuryManager.getJPBury().onClick("PAY_RECOMMEND_FINGERPRINT_OPEN", GuideFingerprintPayFragment.class);
        }

        switchFingerprintPayStatus(isOpened);
    }

    private void switchFingerprintPayStatus(boolean isOpened) {
        if (mFidoManager == null){
            return;
        }
        switchFidoStatus(isOpened);
    }

    // Not opened yet: register fingerprint; otherwise unregister it
    private void switchFidoStatus(boolean isOpened) {
        if (!isOpened){
            register();
        }else {
            unRegister();
        }
    }

    /**
     * Returns silently without a pin. A successful unregistration re-queries the pay way status so
     * the page reflects the closed state. A plain failure does nothing, while a displayable error
     * is toasted and logged.
     */
    private void unRegister() {
        PinManager.Pin pin  = PinManager.getPin();
        if (pin == null){
            return;
        }
        mFidoManager.unRegister(pin, new UnRegisterCallback() {

            @Override
            public void onSuccess(String s) {
                queryPayWayStatus();
            }

            @Override
            public void onShowError(String msg) {
                ToastUtil.showText(mView.getActivityContext(), msg);
                BuryManager.getJPBury().e("GuideFingerprintPayPresenter_onShowError_ERROR", "GuideFingerprintPayPresenter onShowError 191"
                        + " " + " msg=" + msg + " ");
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onShowLoading() {
                showTipProgress("");
            }

            @Override
            public void onDismissLoading() {
                dismissTipProgress();
            }
        });
    }

    /**
     * A missing pin is recorded as a registration failure event. On success the signed FIDO data
     * is passed on to registerFingerprint, and plain failures are only recorded.
     */
    private void register() {
        PinManager.Pin pin = PinManager.getPin();
        if (pin == null){
            BuryWrapper.onEvent("onRegistFailureGuide", "pin为空");
            return;
        }
        mFidoManager.register(pin, new RegisterCallback() {

            @Override
            public void onSuccess(String data, String deviceId) {
                registerFingerprint(data);
            }

            @Override
            public void onFailure(String msg) {
                BuryWrapper.onEvent("onRegistFailureGuide", msg);
            }

            @Override
            public void onShowError(String msg) {
                ToastUtil.showText(mView.getActivityContext(), msg);
                BuryManager.getJPBury().e("GuideFingerprintPayPresenter_onShowError_ERROR", "GuideFingerprintPayPresenter onShowError 224"
                        + " " + " msg=" + msg + " ");
            }

            @Override
            public void onShowLoading() {
                showTipProgress("");
            }

            @Override
            public void onDismissLoading() {
                dismissTipProgress();
            }
        });
    }

    /**
     * Both loading callbacks use the UI net progress, which switchSuccess also dismisses.
     */
    private void showTipProgress(String msg) {
        mView.showUINetProgress(msg);
    }

    private void dismissTipProgress() {
        mView.dismissUINetProgress();
    }

    private void registerFingerprint(final String fidoData) {
        // A password check is needed only when result data exists and asks for it; otherwise the
        // signed data goes straight into an "open" switch request.
        if (mPayWayResultData!=null&&mPayWayResultData.needCheckPassword()) {
            goToPasswordCheck(mView.getActivityContext(), fidoData);
        } else {
            unifiedSwitch(fidoData, "open");
        }
    }

    /**
     * The presenter is not kept here; it is only built with the fragment, PayData, result data and
     * signed FIDO data before the fragment is started.
     */
    public void goToPasswordCheck(CPActivity activity, String fidoData) {
        SmallFreeCheckPasswordFragment fragment = new SmallFreeCheckPasswordFragment();
        new FingerprintCheckPasswordPresenter(fragment, mPayData, mPayWayResultData, fidoData);
        activity.startFragment(fragment);
    }

    /**
     * Requires a live activity. Without a request parameter the query is marked failed and the
     * CounterActivity finishes the pay status with null arguments.
     */
    private void queryPayWayStatus() {
        if (mView.getActivityContext() == null) {
            return;
        }
        if (mPayData.getRequestParam() == null) {
            mPayData.setQueryStatusFail();
            ((CounterActivity)mView.getActivityContext()).payStatusFinish(null, null);
            return ;
        }

        // The pin sent to the server comes from the small-free parameter, not from PinManager.
        CPFreeCheckParam cPSmallFreeParam = mPayData.counterProcessor.getCPSmallFreeParam();

        // Sets fields directly on the object that getRequestParam returns.
        CPFreeCheckParam requestParam = mPayData.getRequestParam();
        requestParam.setAccountParam(mPaySetInfo.getAccountParam());
        requestParam.setBizId("quanotor");
        requestParam.setPayWayType("fingerprint");
        requestParam.setPin(cPSmallFreeParam.getPin());
        // The biz token key is added only when PayData flags it, and its value is read from
        // mPayWayResultData.
        if (mPayData.isBizTokenKeyNonEmpty()) {
            requestParam.setBizTokenKey(mPayWayResultData.getBizTokenKey());
        }
        requestParam.setSessionKey(RunningContext.SESSION_KEY);
        requestParam.setMode(RunningContext.SESSION_MODE);

        String bioToken = BiometricHelper.getToken();
        // The biometric token is attached only when non-empty; otherwise the field keeps whatever
        // value it already had.
        if (!TextUtils.isEmpty(bioToken)) {
            requestParam.setSdkToken(bioToken);
        }

        // preCall checks the network first. While loading, PayData.canBack is false so back
        // navigation is blocked, and dismissLoading restores it.
        NetHelper.queryPayWayStatus(requestParam, (new BusinessCallback<PayWayResultData, Void>() {
            @Override
            public void showLoading() {
                mPayData.canBack = false;
                mView.showProgress();
            }

            @Override
            public boolean preCall() {
                return NetUtil.checkNetWork();
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
                mView.dismissProgress();
            }

            @Override
            public void onSuccess(PayWayResultData data, String message, Void extra) {
                switchSuccess(data, message);
            }

            // Both failure forms mark PayData.queryStatus as failed and toast the message. The
            // exception form also logs the throwable.
            @Override
            public void onFailure(int flag, String result, String msg, Void extra) {
                if(mPayData!=null){
                    mPayData.queryStatus = "JDP_QUERY_FAIL";
                }
                ToastUtil.showText(msg);
                BuryManager.getJPBury().e("GuideFingerprintPayPresenter_onFailure_ERROR", "GuideFingerprintPayPresenter onFailure 323"
                        + " " + " code=" + flag + " errorCode=" + result + " msg=" + msg + " ");
            }

            @Override
            public void onFailure(String msg, Throwable error) {
                if(mPayData!=null){
                    mPayData.queryStatus = "JDP_QUERY_FAIL";
                }
                ToastUtil.showText(msg);
                BuryManager.getJPBury().onException("GuideFingerprintPayPresenter_onFailure_ERROR", "GuideFingerprintPayPresenter onFailure 340"
                        + " " + " msg=" + msg + " ", error);
            }

            @Override
            public void onSMS(PayWayResultData data, String message, Void extra) {
            }
        }));
    }

    /**
     * smallFreeFlag becomes the operation type; registerFingerprint is the only caller here and
     * passes "open".
     */
    private void unifiedSwitch(String fidoData, String smallFreeFlag) {
        if (mView.getActivityContext() == null){
            return;
        }

        CPFreeCheckParam requestParam = mPayData.getRequestParam();
        if (requestParam == null) {
            mPayData.setQueryStatusFail();
            ((CounterActivity)mView.getActivityContext()).payStatusFinish(null, null);
            return ;
        }

        String bizAccoutParam = null;
        String bizId = null;

        // The account parameter is picked in priority order. PaySetInfo's value comes first, with
        // biz id "quanotor". Then comes the small-free parameter's own value and biz id, then the
        // order pay parameter's payParam and appId. If all are empty, both stay null. For example,
        // an empty PaySetInfo account but a non-empty small-free account sends the small-free biz
        // id.
        CPFreeCheckParam cPSmallFreeParam = mPayData.counterProcessor.getCPSmallFreeParam();
        if (!TextUtils.isEmpty(mPaySetInfo.getAccountParam())) {
            bizAccoutParam = mPaySetInfo.getAccountParam();
            bizId = "quanotor";
        } else if (!TextUtils.isEmpty(cPSmallFreeParam.getAccountParam())) {
            bizAccoutParam = cPSmallFreeParam.getAccountParam();
            bizId = cPSmallFreeParam.getBizId();
        } else if (!TextUtils.isEmpty(mPayData.counterProcessor.getCPOrderPayParam().payParam)) {
            bizAccoutParam = mPayData.counterProcessor.getCPOrderPayParam().payParam;
            bizId = mPayData.counterProcessor.getCPOrderPayParam().appId;
        }

        // Fetches the same request parameter again; the signed FIDO data and the operation type
        // are added to the account fields.
        CPFreeCheckParam requestParam2 = mPayData.getRequestParam();
        requestParam2.setAccountParam(bizAccoutParam);
        requestParam2.setBizId(bizId);
        requestParam2.setPayWayType("fingerprint");
        requestParam2.setOpType(smallFreeFlag);
        requestParam2.setFidoSignedData(fidoData);
        requestParam2.setPin(cPSmallFreeParam.getPin());

        // Here the biz token is guarded both by the PayData flag and by result data being present.
        if (mPayData.isBizTokenKeyNonEmpty() && mPayWayResultData != null) {
            requestParam2.setBizTokenKey(mPayWayResultData.getBizTokenKey());
        }
        requestParam2.setSessionKey(RunningContext.SESSION_KEY);
        requestParam2.setMode(RunningContext.SESSION_MODE);
        SmallFreeSetInfoUtil smallUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        // SmallFreeSetInfoUtil.requestParam produces the object actually sent.
        NetHelper.unifiedSwitch(smallUtil.requestParam(requestParam2),
                (new BusinessCallback<PayWayResultData, ControlInfo>() {

            @Override
            public void showLoading() {
                mPayData.canBack = false;
                mView.showProgress();
            }

            @Override
            public boolean preCall() {
                return NetUtil.checkNetWork();
            }

            @Override
            public void dismissLoading() {
                mPayData.canBack = true;
                mView.dismissProgress();
            }

            @Override
            public void onSuccess(PayWayResultData data, String message, ControlInfo info) {
                switchSuccess(data, message);
            }

            @Override
            public void onFailure(int flag, String errorCode, String msg, ControlInfo controlInfo) {
                switchOnVerifyFailure(msg, controlInfo);
            }

            @Override
            public void onFailure(String msg, Throwable error) {
                mView.dismissUINetProgress();
                if(mPayData!=null){
                    mPayData.queryStatus = "JDP_QUERY_FAIL";
                }
                ToastUtil.showText(msg);
                BuryManager.getJPBury().e("GuideFingerprintPayPresenter_onFailure_ERROR", "GuideFingerprintPayPresenter onFailure 428"
                        + " " + " msg=" + msg + " ");
            }

            @Override
            public void onSMS(PayWayResultData data, String message, ControlInfo info) {
            }
        }));
    }


    /**
     * Logs first, then needs a live activity. With no ControlInfo or an empty control list only
     * the message is toasted. Otherwise a PayNewErrorDialog is built whose main button runs its
     * default link action, and processErrorControl shows it.
     */
    private void switchOnVerifyFailure(String msg, ControlInfo info) {
        BuryManager.getJPBury().e("GuideFingerprintPayPresenter_switchOnVerifyFailure_ERROR", "GuideFingerprintPayPresenter switchOnVerifyFailure 397"
                + " " + " message=" + msg + " controlInfo=" + info + " ");
        if (mView.getActivityContext() == null){
            return;
        }
        if (info == null || ListUtil.isEmpty(info.controlList)) {
            ToastUtil.showText(msg);
        } else {
            ((CounterActivity)mView.getActivityContext()).initDialogBury(info);
            final PayNewErrorDialog controlDialog = new PayNewErrorDialog(mView.getActivityContext());
            controlDialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                @Override
                public void onMainClick(CheckErrorInfo checkErrorInfo) {
                    controlDialog.defaultBtnClick(checkErrorInfo.btnLink);
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onShow() {
                }
            });

            processErrorControl(msg, info, controlDialog);
        }
    }

    /**
     * Falls back to a toast when either the control info or the dialog is null; otherwise the
     * dialog renders the control info.
     */
    public void processErrorControl(String msg, ControlInfo control, PayNewErrorDialog controlDialog) {
        BuryManager.getJPBury().e("GuideFingerprintPayPresenter_processErrorControl_ERROR", "GuideFingerprintPayPresenter processErrorControl 433"
                + " " + " message=" + msg + " control=" + control + " controlDialog=" + controlDialog + " ");
        if (control == null || controlDialog == null) {
            ToastUtil.showText(msg);
        } else {
            controlDialog.showControlDialog(control);
        }
    }

    /**
     * The UI net progress is dismissed before the activity check, so it closes even when
     * navigation cannot happen. A non-empty server message is toasted.
     */
    private void switchSuccess(PayWayResultData data, String msg) {
        if (mView == null) {
            return;
        }
        mView.dismissUINetProgress();
        if (mView.getActivityContext() == null) {
            return;
        }

        SmallFreeSetInfoUtil smallUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        if (!TextUtils.isEmpty(msg)){
            ToastUtil.showText(msg);
        }

        // With a counter processor, the response is stored in PayData's pay config and
        // mPayWayResultData is re-read from it. Later requests then use the fresh biz token and
        // password-check flag.
        if (mPayData.counterProcessor != null) {
            mPayData.setPayWayResultDataPayConfig(data);
            mPayWayResultData = mPayData.getPayConfig().getPayWayResultData();
        }

        // The entry flags are checked in order: account security, then pay set, then pay guide.
        // The first two route by the new isOpen value, the guide finishes the pay status, and with
        // no flag set nothing navigates.
        if(mPayData.getControlViewUtil().isComeAccountSecurityEntrance()){
            if (!data.isOpen()) {
                closeFingerPaySuccess();
            } else {
                openFingerPaySuccess();
            }
        } else if (mPayData.getControlViewUtil().isComePaySet()){
            if (!data.isOpen()) {
                closeFingerPaySuccess();
            } else {
                openFingerPaySuccess();
            }
            // Clears the pay-set entry flag so a later success is not routed as coming from pay
            // set.
            mPayData.getControlViewUtil().setComePaySet(false);
        } else if (mPayData.getControlViewUtil().isComePayGuide()) {
            ((CounterActivity)mView.getActivityContext()).payStatusFinish(null, null);
        }
    }

    /**
     * Marks the data for refresh only when the page was entered from payment settings. It then
     * sets the not-opened remark and returns to PaySetPaywayFragment with PayData.
     */
    private void closeFingerPaySuccess() {
        if (mView.getActivityContext() == null){
            return;
        }
        if (mPayData.getControlViewUtil().isFromPaymentSetting()) {
            mPayData.getControlViewUtil().setPreParePayFreshData(true);
        }
        mPayData.getControlViewUtil().setPayWayInfoFingerprintRemark("未开启");
        mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
    }

    /**
     * Mirrors closeFingerPaySuccess but writes the opened remark.
     */
    public void openFingerPaySuccess() {
        if (mView.getActivityContext() == null){
            return;
        }
        if (mPayData.getControlViewUtil().isFromPaymentSetting()) {
            mPayData.getControlViewUtil().setPreParePayFreshData(true);
        }
        mPayData.getControlViewUtil().setPayWayInfoFingerprintRemark("已开启");
        mView.getActivityContext().backToStackFragment(PaySetPaywayFragment.class, mPayData);
    }


    @Override
    public void onNotSetClick() {
        BuryWrapper.onEvent("Adfinger_Start_notOpen");
        BuryManager.getJPBury().onClick("PAY_RECOMMEND_FINGERPRINT_NOTOPEN", GuideFingerprintPayFragment.class);
        if(mView.getActivityContext() != null && mPayData != null && mPayData.mPayResponse != null
                && mPayData.mPayResponse.displayData != null) {
            mPayData.mPayResponse.displayData.setNeedSet(false);
            ((CounterActivity)mView.getActivityContext()).finishPay(mPayData.mPayResponse);
        }
    }

    @Override
    public void onControlButtonClick(ControlInfo control, CheckErrorInfo errorInfo) {
        control.onButtonClick(mView.getFragment(), errorInfo, mPayData, new CPPayInfo());
    }

    @Override
    public void onAgreementChange(boolean isCachierInvoking, boolean isChecked) {
        if (isChecked) {
            if(isCachierInvoking){
                BuryManager.getJPBury().onClick("PAY_PAYSET_FINGERPRINT_PAGE_AGREEMENT",
                        GuideFingerprintPayFragment.class);
            } else {
                BuryManager.getJPBury().onClick("PAY_RECOMMEND_FINGERPRINT_AGREEMENT",
                        GuideFingerprintPayFragment.class);
            }
        }
    }
}
