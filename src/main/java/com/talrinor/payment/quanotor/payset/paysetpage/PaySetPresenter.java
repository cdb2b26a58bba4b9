/*
 * Drives a payment-settings screen: it builds the visible lists of payment ways from a
 * PaySetResultData and routes a tapped item to a web page or to a flow for its type (small-free
 * status query, fingerprint check, bracelet, face pay or digital certificate). Web items open
 * either in BrowserActivity or through the view; for BrowserActivity the URL is first exchanged
 * through dealH5Url when a session key exists. updateShowPayWayList gets a risk code, asks the
 * server for the current list and hands a new PaySetResultData back to the view. Remark strings
 * kept on PayData overwrite item remarks before each main-list build. The constructor registers
 * this presenter with the view, so it must run before the view calls in.
 */
package com.talrinor.payment.quanotor.payset.paysetpage;

import android.content.Intent;
import android.text.TextUtils;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.quickpass.IQuickPassHelper;
import com.quanotor.quickpass.QuickPassHelper;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.KeyCenter;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPCheckDigitalResultData;
import com.talrinor.payment.quanotor.counter.entity.CPDealH5UrlResultData;
import com.talrinor.payment.quanotor.counter.entity.CPShowSerParam;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PaySetResultData;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPCheckDigitalParam;
import com.talrinor.payment.quanotor.counter.protocol.CPDealH5UrlRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.fido.CheckCallback;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.bean.response.impl.ShowPayWayResultData;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.payset.digitalcercheck.DigitalCertificationFragment;
import com.talrinor.payment.quanotor.payset.digitalcercheck.DigitalCertificationPresenter;
import com.talrinor.payment.quanotor.util.GetRefreshPreparePay;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.util.ArrayList;

/**
 * Holds only per-screen state; most shared state lives in PayData, its control-view util and the
 * static fields of RunningContext, which several methods read and overwrite.
 */
public class PaySetPresenter implements PaySetConstract.Presenter {

    private static final String TAG = PaySetPresenter.class.getSimpleName();

    /**
     * Captured once from the initial data; isPaySetting returns it, and queryStatus uses it to
     * mark the control util as coming from payment setting.
     */
    private final boolean mSettingFlag;

    private final PaySetResultData mPaySetResultData;

    private final PayData mPayData;

    private final PaySetConstract.View mView;

    /**
     * Created per presenter and used only by openBracelet.
     */
    private final IQuickPassHelper mQuickPassHelper = new QuickPassHelper();

    /**
     * Set only when a web item is tapped, from that item's isRefreshList; type-based taps leave it
     * unchanged, and it is false until the first web tap.
     */
    private boolean isNeedRefreshList;

    /**
     * paySetResultData is dereferenced at once, so it must not be null; setPresenter runs last,
     * after every field is assigned.
     */
    public PaySetPresenter(final PaySetResultData paySetResultData, final PaySetConstract.View view, final PayData payData) {

        mSettingFlag = paySetResultData.isFromSetting();
        this.mPaySetResultData = paySetResultData;
        this.mView = view;
        this.mPayData = payData;

        mView.setPresenter(this);
    }

    /**
     * Uses the bizId and accountParam of the initial data even after a refreshed list is shown,
     * then lets SmallFreeSetInfoUtil run the status query with PayData as its input.
     */
    private void queryStatus() {

        CPFreeCheckParam paySetParam = new CPFreeCheckParam();
        paySetParam.setBizId(mPaySetResultData.getBizId());
        paySetParam.setAccountParam(mPaySetResultData.getAccountParam());

        mPayData.getControlViewUtil().setComePaySet(true);
        mPayData.getControlViewUtil().setUseFullView(true);
        mPayData.setRequestParam(paySetParam);

        // The PayData flags and request parameter set above stay in place even when this returns
        // early.
        if (mView.getActivityContext() == null) {
            return;
        }

        if (mSettingFlag) {
            mPayData.getControlViewUtil().setFromPaymentSetting(true);
        }

        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(mView.getActivityContext(), mPayData);
        smallFreeSetInfoUtil.selectSmallFreeIsOpen();
    }

    private void checkDigital() {
        // Overwrites the global certificate flag on every call, so other readers of
        // RunningContext.CERT_EXISTS see this latest result.
        RunningContext.CERT_EXISTS = DesUtil.checkCertExists(mView.getActivityContext(), RunningContext.SERVER_PIN, false);// true代表有证书
        CPCheckDigitalParam param = new CPCheckDigitalParam();
        param.setSessionKey(RunningContext.SESSION_KEY);
        param.setMode(RunningContext.SESSION_MODE);
        PayBizData paydata = new PayBizData();
        paydata.setCertExists(RunningContext.CERT_EXISTS);
        // The business data is sent as AES-encrypted JSON, and the AES key itself travels in its
        // RSA-wrapped form in the data field.
        param.bizData = AESEncryptUtil.encrypt(JsonAdapter.stringSafety(paydata), KeyCenter.getInstance().getAesKey());
        param.data = KeyCenter.getInstance().getAesKeyRsa();
        if (mView.getActivityContext() == null) {
            return;
        }
        NetService.getInstance().checkDigital(param, new NetCallback<CPCheckDigitalResultData>() {
            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            // Reports false when there is no activity or no network, so the request does not go
            // ahead in either case.
            @Override
            public boolean onStart() {
                if (mView.getActivityContext() == null) {
                    return false;
                }
                if (!mView.getActivityContext().checkNetWork()) {
                    return false;
                }
                return true;
            }

            // A null result is dropped with no message, and the certificate page is not opened.
            @Override
            public void onSuccess(CPCheckDigitalResultData resultData, String message) {
                if (resultData != null) {
                    goToDigitalCheckFragment(resultData);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                ToastUtil.showText(message);
                // The toast shows the server message, while the log entry also records both codes.
                BuryManager.getJPBury().e("PaySetPresenter_onFailure_ERROR","PaySetPresenter onFailure 123  i="+ resultCode + " errorCode="+ errorCode + " s="+ message + " ");
            }

        });
    }

    /**
     * The presenter instance is not kept; it is created only so it is wired to the fragment before
     * the activity shows that fragment.
     */
    public void goToDigitalCheckFragment(CPCheckDigitalResultData resultData) {
        if (mView.getActivityContext() == null) {
            return;
        }
        DigitalCertificationFragment fragment = new DigitalCertificationFragment();
        new DigitalCertificationPresenter(fragment, mPayData, resultData);
        mView.getActivityContext().startFragment(fragment);
    }

    /**
     * A null argument falls back to the data given at construction. Remarks are applied first and
     * on the same PayWayInfo objects, so the filtered list carries the new remarks.
     */
    @Override
    public void updateAdapter(PaySetAdapter adapter, PaySetResultData paySetResultData) {

        if (paySetResultData == null) {

            paySetResultData = mPaySetResultData;
        }

        initRemarkData(paySetResultData);
        adapter.setPayWayInfos(getListData(paySetResultData));
    }

    @Override
    public void updateBottomAdapter(PaySetAdapter adapter) {

        // Only the initial data is used here, and the bottom list never gets the remark overrides
        // applied to the main list.
        adapter.setPayWayInfos(getBottomListData(mPaySetResultData));
    }

    /**
     * Always returns a new, non-null list; a null result, a null list or an empty list all give an
     * empty one. Items keep their order and only isShow items stay, so three items flagged true,
     * false, true give a list of two.
     */
    private ArrayList<PayWayInfo> getListData(PaySetResultData paySetResultData) {

        ArrayList<PayWayInfo> payWayInfos = new ArrayList<>();

        if (paySetResultData == null) {

            return payWayInfos;
        }

        ArrayList<PayWayInfo> resultPayWayInfos = paySetResultData.getPayWayInfoList();
        if (resultPayWayInfos == null) {

            return payWayInfos;
        }

        if (resultPayWayInfos.size() == 0) {

            return payWayInfos;
        }

        for (PayWayInfo info : resultPayWayInfos) {

            if (info.isShow()) {

                payWayInfos.add(info);
            }
        }

        return payWayInfos;
    }

    /**
     * Same filtering as getListData, but over the bottom list: always non-null, only isShow items,
     * order kept.
     */
    private ArrayList<PayWayInfo> getBottomListData(PaySetResultData paySetResultData) {

        ArrayList<PayWayInfo> payWayInfos = new ArrayList<>();

        if (paySetResultData == null) {

            return payWayInfos;
        }

        ArrayList<PayWayInfo> resultPayWayInfos = paySetResultData.getBottomPayWayInfoList();
        if (resultPayWayInfos == null) {

            return payWayInfos;
        }

        if (resultPayWayInfos.size() == 0) {

            return payWayInfos;
        }

        for (PayWayInfo info : resultPayWayInfos) {

            if (info.isShow()) {

                payWayInfos.add(info);
            }
        }

        return payWayInfos;
    }

    /**
     * A non-empty web URL takes priority over the type, so an item of type smallfree that carries
     * a URL opens the page instead of the status query.
     */
    @Override
    public void openItemSetting(final PayWayInfo paywayInfo) {

        if (paywayInfo == null) {

            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter openItemSetting() paywayInfo == null");
            return;
        }

        // The click event is logged only when the item has a type.
        if (!StringUtils.isEmpty(paywayInfo.getPayWayType())) {
            BuryWrapper.onEvent("PAYMENT_SETTINGS_PAYMENT_CLICK_ITEM", paywayInfo.getPayWayType());
        }

        if (!StringUtils.isEmpty(paywayInfo.getWebUrl())) {
            if("payAgreement".equals(paywayInfo.getPayWayType())){
                BuryManager.getJPBury().onClick("PAY_PAYSET_PAGE_PAYWAY",PaySetPaywayFragment.class);
            }
            // Remembered before opening so the screen can later ask through isResfreshList whether
            // to reload.
            isNeedRefreshList = paywayInfo.isRefreshList();
            // isSDKWebView selects BrowserActivity inside this SDK; otherwise the URL is handed to
            // the view to show.
            if (paywayInfo.isSDKWebView()) {
                //本地加载
                openUrlForInternalWebview(paywayInfo.getWebUrl());
            } else {
                //主界面加载
                mView.showCommonUrl(paywayInfo.getWebUrl());
            }
            return;
        }

        String payWayType = paywayInfo.getPayWayType();
        // Needed because a switch on a null String throws a NullPointerException.
        if (payWayType == null) {
            return;
        }

        // Unknown types do nothing. Except for bracelet, each case logs a click and sets the
        // global mUnify marker before starting its flow; smallfree and jdFacePay both go to
        // queryStatus.
        switch (payWayType) {

            case "smallfree":

                BuryManager.getJPBury().onClick("PAY_PAYSET_PAGE_FREEPASSWORD",PaySetPaywayFragment.class);
                JDPay.mUnify = "JDPAY_SMALL_FREE";
                queryStatus();
                break;

            case "fingerprint":

                BuryManager.getJPBury().onClick("PAY_PAYSET_PAGE_PAY_FINGERPRINT",PaySetPaywayFragment.class);
                JDPay.mUnify = "JDPAY_FINGER_PAY";
                checkFingerStatus();

                break;

            case "bracelet":

                // Unlike the other cases, bracelet logs no click and leaves mUnify unchanged.
                openBracelet();
                break;
            //人脸支付
            case "jdFacePay":
                BuryManager.getJPBury().onClick("PAY_PAYSET_PAGE_FACEPAY",PaySetPaywayFragment.class);
                JDPay.mUnify = "JDPAY_FACE_PAY";
                queryStatus();
                break;

            case "digitalCert":
                BuryManager.getJPBury().onClick("PAY_PAYSET_PAGE_DC",PaySetPaywayFragment.class);
                JDPay.mUnify = "JDPAY_DIGITAL_CERT";
                checkDigital();
                break;

            default:
        }
    }

    /**
     * Package-private and replaced on every fingerprint tap.
     */
    FidoManager mFidoManager;

    /**
     * Only onShowError stops the flow; a null manager, a supported result and a failure all
     * continue to queryStatus, so the settings query runs whether or not the fingerprint check
     * passes.
     */
    private void checkFingerStatus() {
        mFidoManager = FidoManager.getInstance(mView.getActivityContext());
        if (mFidoManager == null) {
            queryStatus();
            return;
        }
        mFidoManager.checkFinger(new CheckCallback() {
            @Override
            public void onSupported(String s) {
                queryStatus();
            }

            @Override
            public void onFailure(String s, String s1) {
                queryStatus();
            }

            @Override
            public void onShowError(String msg) {
                // This toast passes the activity context, while the one in checkDigital passes
                // only the message.
                ToastUtil.showText(mView.getActivityContext(), msg);
                BuryManager.getJPBury().e("PaySetPresenter_onShowError_ERROR","PaySetPresenter onShowError 291  msg="+ msg + " ");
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
     * Both helpers use the view's network progress, the same one that checkDigital's onFinish
     * dismisses.
     */
    private void showTipProgress(String message) {

        mView.showUINetProgress(message);
    }

    private void dismissTipProgress() {

        mView.dismissUINetProgress();
    }

    /**
     * Does nothing without a counter processor. The pin and session key come from its small-free
     * parameter when it has one, and otherwise both come from the global session fields together.
     */
    private void openBracelet() {

        if (this.mPayData.counterProcessor == null) {

            return;
        }

        String pin = null;
        String sessionKey = null;

        CPFreeCheckParam paySetParam = this.mPayData.counterProcessor.getCPSmallFreeParam();
        if (paySetParam == null) {

            pin = RunningContext.SESSION_PIN;
            sessionKey = RunningContext.SESSION_KEY;

        } else {

            pin = paySetParam.getPin();
            sessionKey = paySetParam.getSessionKey();
        }

        mQuickPassHelper.bracelet(mView.getActivityContext(), pin, sessionKey, RunningContext.APP_SOURCE, RunningContext.SESSION_MODE);
    }

    /**
     * Requires a fragment context. A pending refresh flag wins and triggers refreshPreparePay;
     * otherwise the data is set up from the pay config only when a counter processor exists; with
     * neither, nothing happens.
     */
    @Override
    public void onBack() {

        if (mView.getFragmentContext() == null) {

            return;
        }

        GetRefreshPreparePay getRefreshPreparePay = new GetRefreshPreparePay(mView.getFragmentContext(), mPayData, 2, true);
        if (isPreParePayFreshData()) {

            getRefreshPreparePay.refreshPreparePay();
        } else if (isEmptyCounterProcessor()) {

            getRefreshPreparePay.initPreParePayFreshData(mPayData.getPayConfig());
        }
    }

    /**
     * Returns true when PayData and its counter processor are both present, and false when either
     * is null.
     */
    @Override
    public boolean isEmptyCounterProcessor() {

        return mPayData != null && mPayData.counterProcessor != null;
    }

    @Override
    public boolean isPreParePayFreshData() {

        if (mPayData != null) {

            return mPayData.getControlViewUtil().isPreParePayFreshData();
        }

        return false;
    }

    /**
     * Order matters: title first, then the view, then the bottom logo.
     */
    @Override
    public void start() {

        mView.initPaySetTitle();
        mView.initPaySetView();
        initBottomLogo();
    }

    /**
     * Each of the three remark kinds is written into the list only when PayData reports it
     * non-empty. Afterwards only the free remark is cleared, so face-pay and fingerprint remarks
     * are written again on every later build.
     */
    private void initRemarkData(PaySetResultData paySetResultData) {

        if (isPayWayInfoFreeRemarkNonEmpty()) {

            updatePayWayResultData(paySetResultData);
        }

        if (isPayWayInfoFacePayRemarkNonEmpty()) {

            updateFacePayRemarkData(paySetResultData);
        }

        if (isPayWayInfoFingerprintPayRemarkNonEmpty()) {

            updateFingerprintRemarkData(paySetResultData);
        }

        // Dereferences mPayData without the null check the helper methods above make.
        mPayData.getControlViewUtil().setPayWayInfoFreeRemark(null);
    }

    @Override
    public boolean isPayWayInfoFreeRemarkNonEmpty() {

        if (mPayData != null) {

            return mPayData.isPayWayInfoFreeRemarkNonEmpty();
        }

        return false;
    }

    private boolean isPayWayInfoFacePayRemarkNonEmpty() {

        if (mPayData != null) {

            return mPayData.isPayWayInfoFacePayRemarkNonEmpty();
        }

        return false;
    }

    private boolean isPayWayInfoFingerprintPayRemarkNonEmpty() {

        if (mPayData != null) {

            return mPayData.isPayWayInfoFingerprintRemarkNonEmpty();
        }

        return false;
    }

    /**
     * Sets the remark on every item of type smallfree, not only the first one. The objects are
     * changed in place, which also changes the initial data when that is the argument.
     */
    private void updatePayWayResultData(PaySetResultData paySetResultData) {

        if (paySetResultData == null) {
            return;
        }

        ArrayList<PayWayInfo> payWayInfoList = paySetResultData.getPayWayInfoList();
        if (payWayInfoList == null) {
            return;
        }
        int length = payWayInfoList.size();

        for (int index = 0; index < length; index++) {

            PayWayInfo info = payWayInfoList.get(index);
            if ("smallfree".equals(info.getPayWayType())) {

                info = paySetResultData.getPayWayInfoList().get(index);
                info.setRemark(mPayData.getControlViewUtil().getPayWayInfoFreeRemark());
            }
        }
    }

    /**
     * Same in-place update as for small-free, for every jdFacePay item, using the face-pay remark.
     */
    private void updateFacePayRemarkData(PaySetResultData paySetResultData) {
        if (paySetResultData == null) {
            return;
        }

        ArrayList<PayWayInfo> payWayInfoList = paySetResultData.getPayWayInfoList();
        if (payWayInfoList == null) {
            return;
        }
        int length = payWayInfoList.size();

        for (int index = 0; index < length; index++) {

            PayWayInfo info = payWayInfoList.get(index);
            if ("jdFacePay".equals(info.getPayWayType())) {

                info = paySetResultData.getPayWayInfoList().get(index);
                info.setRemark(mPayData.getControlViewUtil().getPayWayInfoFacePayRemark());
            }
        }
    }

    /**
     * Same in-place update for every fingerprint item, using the fingerprint remark.
     */
    private void updateFingerprintRemarkData(PaySetResultData paySetResultData) {
        if (paySetResultData == null) {
            return;
        }

        ArrayList<PayWayInfo> payWayInfoList = paySetResultData.getPayWayInfoList();
        if (payWayInfoList == null) {
            return;
        }
        int length = payWayInfoList.size();

        for (int index = 0; index < length; index++) {

            PayWayInfo info = payWayInfoList.get(index);
            if ("fingerprint".equals(info.getPayWayType())) {

                info = paySetResultData.getPayWayInfoList().get(index);
                info.setRemark(mPayData.getControlViewUtil().getPayWayInfoFingerprintRemark());
            }
        }
    }

    /**
     * Hiding the brand wins over any description; otherwise the view gets the description, which
     * may be null.
     */
    private void initBottomLogo() {

        if (RunningContext.isHideBrand()) {

            mView.hideBottomLogo();
            return;
        }

        mView.initBottomLogo(payBottomDesc());
    }

    /**
     * Returns null unless PayData reports a non-empty bottom description, in which case the pay
     * config's newBottomDesc is returned.
     */
    @Override
    public String payBottomDesc() {

        String bottomDesc = null;
        if (isPayBottomDescNonEmpty()) {

            bottomDesc = mPayData.getPayConfig().getNewBottomDesc();
        }

        return bottomDesc;
    }

    @Override
    public boolean isPayBottomDescNonEmpty() {

        if (mPayData != null) {

            return mPayData.isPayBottomDescNonEmpty();
        }

        return false;
    }

    /**
     * Reads the same flag as isPreParePayFreshData.
     */
    @Override
    public boolean isNeedRefreshPayChannel() {

        return mPayData.getControlViewUtil().isPreParePayFreshData();
    }

    @Override
    public boolean isPaySetting() {
        return mSettingFlag;
    }

    @Override
    public boolean isResfreshList()
    {
        return isNeedRefreshList;
    }

    /**
     * Requires a fragment context and a URL, logging and stopping if either is missing. With a
     * non-empty global session key the URL goes through the server exchange; without one it opens
     * as given.
     */
    private void openUrlForInternalWebview(final String url) {

        if (mView.getFragmentContext() == null) {
            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter openUrl() mView.getFragmentContext() == null");
            return;
        }

        if (url == null) {
            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter openUrl() url == null");
            return;
        }

        if (!TextUtils.isEmpty(RunningContext.SESSION_KEY)) {

            dealH5Url(RunningContext.SESSION_KEY, RunningContext.SESSION_MODE, url);
        } else {

            openBrowser(url);
        }

    }

    /**
     * Steps:
     * <p>
     * (1)Parse url to jump url; (2)Open the jump url in webview.
     */
    public void dealH5Url(String sessionKey, final String mode, final String url) {

        // the session key itself is never uploaded, only whether it is present
        TraceBury trace = TraceBury.create("PaySetPresenter_dealH5Url")
                .i("sessionKey", sessionKey == null ? null : "***")
                .i("mode", mode)
                .i("url", url);

        // Any null input is recorded as an error and nothing opens; empty strings are not caught
        // here.
        if (sessionKey == null || mode == null || url == null) {

            trace.markError()
                    .upload();
            return;
        }

        CPDealH5UrlRequestParam param = new CPDealH5UrlRequestParam();
        param.setSessionKey(sessionKey);
        param.setMode(mode);
        param.setUrl(url);

        // Every request that is sent ends in openBrowser: the returned jump URL on success, and
        // the original URL when the result is null or the call fails.
        NetService.getInstance().dealH5Url(param, new NetCallback<CPDealH5UrlResultData>() {
            @Override
            public boolean onStart() {
                // The progress call's return value decides onStart's answer; with no activity it
                // is false.
                if (mView.getActivityContext() != null) {

                    return mView.getActivityContext().showNetProgress("");
                }

                return false;
            }

            @Override
            public void onFinish() {
                if (mView.getActivityContext() != null) {

                    mView.getActivityContext().dismissProgress();
                }
            }

            @Override
            public void onSuccess(CPDealH5UrlResultData cpDealH5UrlResultData, String message) {
                if (cpDealH5UrlResultData != null) {

                    // An empty jump URL here reaches openBrowser's empty check, so it is logged
                    // and nothing opens.
                    openBrowser(cpDealH5UrlResultData.getJumpUrl());
                } else {

                    trace.e("dealH5UrlResultData", null)
                            .upload();

                    openBrowser(url);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode)
                        .e("errorCode", errorCode)
                        .e("message", message)
                        .upload();

                openBrowser(url);
            }
        });

    }

    /**
     * Needs the fragment context to start the activity; the Intent is built with the activity
     * context, and the result comes back to the fragment under request code 10012.
     */
    private void openBrowser(final String url) {

        if (mView.getFragmentContext() == null) {

            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter openBrowser() mView.getFragmentContext() == null");
            return;
        }

        // TextUtils.isEmpty catches both null and an empty string, although the log message
        // mentions only null.
        if (TextUtils.isEmpty(url)) {
            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter openBrowser() url == null");

            return;
        }

        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(mView.getActivityContext(), BrowserActivity.class);

        mView.getFragmentContext().startActivityForResult(intent, 10012);
    }

    /**
     * onFinal does not inspect the code argument, so the list query runs with whatever signed data
     * comes back.
     */
    @Override
    public void updateShowPayWayList() {

        RiskCodeManager.getInstance(mView.getActivityContext())
                .getRiskCode("TDSDK_TYPE_PAYVERIFY_QUERY", new RiskCodeCallback() {

                    @Override
                    protected void onFinal(int code, final String tdSignedData) {

                        showPayWayList(tdSignedData);
                    }
                });
    }

    /**
     * Needs an activity, a counter processor and its small-free parameter; each missing one is
     * logged and stops the query.
     */
    private void showPayWayList(String tdSignedData) {

        if (mView.getActivityContext() == null) {

            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter showPayWayList() mView.getActivityContext() == null");
            return;
        }

        if (mPayData.counterProcessor == null) {

            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter showPayWayList() mPayData.counterProcessor == null");
            return;
        }

        CPFreeCheckParam freeParam = mPayData.counterProcessor.getCPSmallFreeParam();
        if (freeParam == null) {

            BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter showPayWayList() freeParam == null");
            return;
        }

        // Pin, bizId, account, session key and app source come from the small-free parameter,
        // while the mode comes from the global session and the business type is fixed to account.
        CPShowSerParam param = new CPShowSerParam();
        param.setPin(freeParam.getPin());
        param.setBizId(freeParam.getBizId());
        param.setAccountParam(freeParam.getAccountParam());
        param.setSessionKey(freeParam.getSessionKey());
        param.setMode(RunningContext.SESSION_MODE);
        param.setBizType("account");
        param.setTdSignedData(tdSignedData);
        param.setAppSource(freeParam.getAppSource());

        NetHelper.showPayWayList(param, new BusinessCallback<ShowPayWayResultData, Void>() {

            @Override
            public void showLoading() {

                // Back navigation is blocked while the request runs; dismissLoading is where it is
                // allowed again.
                mPayData.canBack = false;

                mView.getActivityContext().showProgress(null);
            }

            @Override
            public boolean preCall() {
                return mView.getActivityContext().checkNetWork();
            }


            @Override
            public void dismissLoading() {

                mPayData.canBack = true;

                if (mView.getActivityContext() != null) {
                    mView.getActivityContext().dismissProgress();
                }
            }

            @Override
            public void onSuccess(ShowPayWayResultData showPayWayResultData, String message, Void mark) {

                if (mView.getActivityContext() == null) {

                    BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter showPayWayList() onSuccess() mView.getActivityContext() == null");
                    return;
                }

                // Progress is dismissed here as well as in dismissLoading.
                mView.getActivityContext().dismissProgress();

                if (mPayData == null || showPayWayResultData == null) {

                    BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter showPayWayList() onSuccess() mPayData == null || data == null");
                    return;
                }

                // Keeps the account parameter and bizId of the initial data, passes false as the
                // last argument, and hands the new data to the view.
                PaySetResultData paySetResultData = PaySetResultData.create(showPayWayResultData, mPaySetResultData.getAccountParam(), mPaySetResultData.getBizId(), false);
                mView.updatePayInfoList(paySetResultData);
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String errorMsg, Void mark) {

                BuryManager.getJPBury().e("PAYSETPRESENTER_ERROR", "PaySetPresenter showPayWayList() onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");

                if (mView.getActivityContext() != null) {
                    mView.getActivityContext().dismissProgress();
                }
            }

            @Override
            public void onFailure(String errorMsg, Throwable exception) {

                BuryManager.getJPBury().onException("PAYSETPRESENTER_ERROR", "PaySetPresenter showPayWayList() onFailure() errorMsg is " + errorMsg + " ", exception);

                if (mView.getActivityContext() != null) {
                    mView.getActivityContext().dismissProgress();
                }
            }


            @Override
            public void onSMS(ShowPayWayResultData showPayWayResultData, String message, Void mark) {

            }
        });
    }
}
