package com.talrinor.payment.quanotor.counter.ui.pay;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BootMonitor;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.ExternalGuideInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.JDPVisitControlReturnModel;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.JDPVisitControlParamModel;
import com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort.CheckLongPasswordBeforeSetShortFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOptimizeFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefingerprintpay.GuideFingerprintPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuidePaySetFragment;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuidePaySetMode;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuidePayToolPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidepayset.GuideUpgradeOrdinaryBTPresenter;
import com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords.GuidToSetMobilePasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.guidtosetmobilepasswords.GuidToSetMobilePasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordPresenter;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 收银台Activity
 */
public class CounterActivity extends CPActivity {

    /**
     * This fragment is handed to the server guide as the fragment to replace when the login step
     * is returned.
     */
    private CPFragment mSplashFragment;

    /**
     * Controls whether verify-failure messages from visit control are shown as a toast.
     */
    public boolean isPrintToast = true;

    public PayData mPayData = null;

    /**
     * Holds "JDPAY_COUNTER_PAY" or "JDPAY_COUNTER_PREPAREPAY" to route the next risk code result.
     * It is shared mutable state, so a later request overwrites an earlier one's routing.
     */
    public String TDSIGN_RISK_TAG = null;

    /**
     * Records boot milestones. Business steps and the risk code outcome are reported from the
     * callbacks below.
     */
    private final BootMonitor mBootMonitor = BootMonitor.create();

    /**
     * 跳转到设置界面
     */
    private void toSet() {
        // If any link from mPayData to displayData or paySetInfo is null, nothing is shown. An
        // unknown setType in either branch is also a no-op.
        if (mPayData != null && mPayData.mPayResponse != null && mPayData.mPayResponse.displayData != null) {
            PaySetInfo paySetInfo = mPayData.mPayResponse.displayData.getPaySetInfo();
            if (paySetInfo == null) {
                return;
            }
            String setType = paySetInfo.getSetType();
            if (paySetInfo.isNeedGuide()) { // 去引导设置界面
                if ("pwd".equals(setType) || "smallfree".equals(setType)) {
                    GuidToSetMobilePasswordFragment fragment = GuidToSetMobilePasswordFragment
                            .getInstance(false);
                    new GuidToSetMobilePasswordPresenter(fragment, paySetInfo, mPayData);
                    startFragment(fragment);
                } else if ("jdFacePay".equals(setType)) {
                    GuideOpenFacePayFragment fragment = GuideOpenFacePayFragment.getInstance(false);
                    // The face, fingerprint and default-tool guides mark the flow as coming from
                    // the pay guide. The pwd, smallfree and tasteBaiTiao guides do not.
                    mPayData.getControlViewUtil().setComePayGuide(true);
                    new GuideOptimizeFacePayPresenter(fragment, paySetInfo, mPayData);
                    startFragment(fragment);
                } else if ("fingerprint".equals(setType)) {
                    GuideFingerprintPayFragment fragment = GuideFingerprintPayFragment.getInstance(false);
                    new GuideFingerprintPayPresenter(fragment, paySetInfo, mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(true);
                    startFragment(fragment);
                } else if ("defaultPayTool".equals(setType)) {
                    GuidePaySetFragment fragment = new GuidePaySetFragment();
                    new GuidePayToolPresenter(fragment, paySetInfo, mPayData);
                    mPayData.getControlViewUtil().setComePayGuide(true);
                    startFragment(fragment);
                } else if ("tasteBaiTiao".equals(setType)) {
                    GuidePaySetFragment fragment = new GuidePaySetFragment();
                    GuidePaySetMode module = new GuidePaySetMode(mPayData, paySetInfo);
                    new GuideUpgradeOrdinaryBTPresenter(fragment, mPayData, module);
                    startFragment(fragment);
                }
            } 
            else { // 直接设置界面
                // A pcPwd check takes priority over setType. The long password is verified first,
                // whatever is being set.
                if (paySetInfo.getNeedCheckType() != null
                        && "pcPwd".equals(paySetInfo.getNeedCheckType())) {
                    CheckLongPasswordBeforeSetShortFragment fragment = new CheckLongPasswordBeforeSetShortFragment();
                    startFragment(fragment);
                } else if ("pwd".equals(setType)) {
                    toSetMobilePayPassword(paySetInfo);
                } else if ("smallfree".equals(setType)) {
                    toSetSmallFree();
                }
            }
        }
    }

    /**
     * Small-free setup is delegated to a helper rather than shown as a fragment from here.
     */
    private void toSetSmallFree() {
        SmallFreeSetInfoUtil smallFreeSetInfoUtil = new SmallFreeSetInfoUtil(CounterActivity.this, mPayData);
        smallFreeSetInfoUtil.guideToSetSmallFree();
    }

    private void toSetMobilePayPassword(PaySetInfo paySetInfo) {
        // The password fragment's layout follows the full-view flag from the current control view
        // state.
        SetMobilePayPasswordFragment fragment = SetMobilePayPasswordFragment.newInstance(mPayData.getControlViewUtil()
                .isUseFullView());
        new SetMobilePayPasswordPresenter(fragment, paySetInfo, mPayData);
        startFragment(fragment);
    }

    /**
     * Requests a risk code with no business id or verify token. Both are passed as null to
     * payInBackground if the tag selects payment.
     */
    public void getJDTDSecurityStringByType(String tdSignType) {
        getJDTDSecurityStringByType(tdSignType, null, null);
    }

    public void getJDTDSecurityStringByType(String tdSignType, String businessId, String verifyToken) {
        RiskCodeManager.getInstance(this).getRiskCode(tdSignType, new RiskCodeCallback() {
            @Override
            protected void onFinal(final int resultCode, String tdSignedData) {
                // Only a result code of 0 is reported as a successful risk fetch. The signed data
                // is forwarded either way.
                mBootMonitor.afterRiskCode(resultCode == 0);
                // The tag decides where the risk code goes next: "JDPAY_COUNTER_PAY" starts the
                // background payment and "JDPAY_COUNTER_PREPAREPAY" refreshes the pay config. Any
                // other value, including null, drops the signed data. Callers must set the tag
                // before requesting the code.
                if ("JDPAY_COUNTER_PAY".equals(TDSIGN_RISK_TAG)) {
                    payInBackground(tdSignedData, businessId, verifyToken);
                } else if ("JDPAY_COUNTER_PREPAREPAY".equals(TDSIGN_RISK_TAG)) {
                    updatePayConfig(tdSignedData);
                }
            }
        });
    }

    /**
     * 先访问控制，再走支付逻辑
     */
    private void visitControl() {
        // 埋点
        TraceBury trace = TraceBury.create("Counter_visitControl")
                .i("mPayData", mPayData);

        if (mPayData == null || mPayData.counterProcessor == null
                || mPayData.counterProcessor.getJDPOpenPayParam() == null) {
            // 埋点
            trace.e("mPayData.counterProcessor", mPayData.counterProcessor)
                    .upload();

            mPayData.setPayStatusFail();
            BuryManager.getJPBury()
                    .e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity visitControl() mPayData.counterProcessor == null || mPayData.counterProcessor.getJDPOpenPayParam() == null ");
            // Both payStatusFinish arguments are null because there is no server result to return
            // on this path.
            payStatusFinish(null, null);
            return;
        }

        JDPOpenPayParam jdpOpenPayParam = mPayData.counterProcessor.getJDPOpenPayParam();
        JDPVisitControlParamModel visitParam = new JDPVisitControlParamModel(jdpOpenPayParam);
        // 埋点
        trace.i("visitParam", visitParam);

        mPayData.counterProcessor.visitControl(this, visitParam, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                // Returning false stops the request. The payment is finished with no result data.
                if (!checkNetWork()) {
                    // 埋点
                    trace.w("net", "无网").upload();

                    payStatusFinish(null, null);
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity visitControl() onStart() 网络异常 ");
                    return false;
                }
                // Back is blocked while the request runs. onFinish sets canBack back to true
                // whatever the outcome.
                mPayData.canBack = false;
                return true;
            }
            
            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // 埋点
                trace.e("method", "onFailure").e("resultCode", resultCode)
                        .e("message", message).e("errorCode", errorCode)
                        .upload();

                super.onFailure(resultCode, message, errorCode);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                // The fail status is stored on mPayData first and then passed to exit along with
                // the server error code and message.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onSuccess(Object jdpVisitControlResultData, Serializable control) {
                super.onSuccess(jdpVisitControlResultData, control);
                
                if (mPayData != null) {
                    // The result is stored before nextStep is checked, so it is kept even when the
                    // response is rejected below.
                    mPayData.setJdpVisitControlResultData((JDPVisitControlReturnModel) jdpVisitControlResultData);
                }

                // A response without nextStep counts as failure even though the request succeeded,
                // and the payment ends with a fail status.
                if (jdpVisitControlResultData != null && ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep != null){
                    mPayData.counterProcessor.getCPOrderPayParam().payParam = ((JDPVisitControlReturnModel) jdpVisitControlResultData).payParam;
                    mPayData.counterProcessor.getCPOrderPayParam().appId = ((JDPVisitControlReturnModel) jdpVisitControlResultData).appId;
                    String nextStep = ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep;
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onSuccess() nextStep is "+ nextStep);
                    // The login step returns early and skips the payConfig handling below. The
                    // guide fragment is shown in place of the splash fragment and is not added to
                    // the back stack.
                    if ("TOLOGINPAGE".equals(nextStep)) {// 去登录
                        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
                        serverGuideInfo.setContext(CounterActivity.this);
                        serverGuideInfo.setPayData(mPayData);
                        serverGuideInfo.setErrorMessage("");
                        serverGuideInfo.setNextStep(nextStep);
                        serverGuideInfo.setAddBackStack(false);
                        serverGuideInfo.setData(null);
                        serverGuideInfo.setFragment(mSplashFragment);
                        GuideByServerUtil.toGuideFragment(serverGuideInfo,
                                CPPayInfo.getPayInfoWithDefaultPayChannel(mPayData));
                        return;
                    } else if ("TOPAYINDEX".equals(nextStep)) {// 到支付首页
                        // Only TOPAYINDEX turns server guidance off. TOSELECTPAYCHANNEL and any
                        // unknown step both turn it on, so a new server step value falls back to
                        // the default pay channel flow.
                        mPayData.setGuideByServer(false);
                    } else if ("TOSELECTPAYCHANNEL".equals(nextStep)) {// 到选择支付方式
                        mPayData.setGuideByServer(true);
                    } else {// 其余、到默认支付方式
                        mPayData.setGuideByServer(true);
                    }

                    // A missing payConfig means the config has to be fetched with a risk code
                    // first, so setup continues later in the risk callback. A present payConfig
                    // goes straight to initPreParePay.
                    if (((JDPVisitControlReturnModel) jdpVisitControlResultData).payConfig == null) {// payConfig为空时先获取风控数据，再更新payConfig
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ","CounterActivity visitControl() onSuccess() payConfig is null");
                        // 埋点
                        mBootMonitor.afterBusiness("visitControl");

                        // The tag must be set before the request so that onFinal sends the signed
                        // data to updatePayConfig instead of payInBackground.
                        TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";
                        getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");
                    } else {// 否则直接初始化支付
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity visitControl() onSuccess() payConfig is not null");
                        initPreParePay(((JDPVisitControlReturnModel) jdpVisitControlResultData).payConfig);
                    }
                }else {
                    // 埋点
                    trace.e("jdpVisitControlResultData", jdpVisitControlResultData).upload();

                    mPayData.setPayStatusFail();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onSuccess() jdpVisitControlResultData is null || ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep is null ");
                    payStatusFinish(null, null);
                }
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                // 埋点
                trace.e("method", "onVerifyFailure")
                        .e("message", message).e("errorCode", errorCode)
                        .e("control", control)
                        .upload();

                super.onVerifyFailure(message);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity visitControl() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                // isPrintToast only gates this toast. Other failure paths never toast here.
                if (isPrintToast) {
                    ToastUtil.showText(message);
                }
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onFinish() {
                mPayData.canBack = true;
            }

        });

    }

    /**
     * 初始化支付
     * 
     * payConfig及其支付渠道列表都不为空时，保存配置并分发页面。
     * 
     * @param payConfig
     */
    public void initPreParePay(CPPayConfig payConfig) {
        // 埋点
        TraceBury trace = TraceBury.create("Counter_initPreParePay")
                .i("payConfig", payConfig);

        // A null config or an empty channel list only logs and returns. The pay status is not
        // changed and the activity is not finished here.
        if (payConfig == null
                || ListUtil.isEmpty(payConfig.getPayChannelList())) {
            // 埋点
            trace.markError().upload();

            BuryManager.getJPBury()
                    .e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity initPreParePay(CPPayConfig payConfig) payConfig is null || ListUtil.isEmpty(payConfig.payChannelList) ");
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "payConfig is null");
            return;
        }

        // An empty buryData keeps the previous user identifier instead of clearing it.
        String buryData = payConfig.getBuryData();
        if (!StringUtils.isEmpty(buryData)) {
            RunningContext.userIdIdentifier = buryData;
        }

        // The log level arrives as text, so "3" sets LOG_LEVEL to 3. Non-numeric text throws
        // NumberFormatException, which is logged, and the old level stays.
        try {
            if (!StringUtils.isEmpty(payConfig.getLogLevel())) {
                QuanoTorLog.LOG_LEVEL = Integer.valueOf(payConfig.getLogLevel());
            }
        } catch (NumberFormatException e) {
            BuryWrapper.onEvent("NumberFormatException");

            BuryManager.getJPBury()
                    .e("COUNNTER_ACTIVITY_ERROR ",
                            "CounterActivity initPreParePay(CPPayConfig payConfig) exception is "
                                    + e.getLocalizedMessage() + " ");
        }

        // Config and guide info are stored on mPayData before pages are dispatched.
        mPayData.setPayConfig(payConfig);
        mPayData.setExternalGuideInfo(new ExternalGuideInfo(payConfig));

        //界面跳转到具体支付方式页面
        pageDispatch(payConfig, false);
    }

    /**
     * 二维码支付
     */
    public void get2CodePay() {
        // 埋点
        TraceBury trace = TraceBury.create("Counter_get2CodePay")
                .i("mPayData", mPayData);

        if (mPayData == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() mPayData is null ");
            return;
        }
        if (mPayData.counterProcessor == null) {
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() mPayData.counterProcessor is null ");
            return;
        }
        final QRCodeParam codeParam = mPayData.counterProcessor.getQRCodeParam();
        // 埋点
        trace.i("codeParam", codeParam);

        // Uses the same nextStep and payConfig handling as visitControl. In addition, it applies
        // cert support and the QR session key before dispatching.
        mPayData.counterProcessor.twoDimensionPay(this,codeParam, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                if (!checkNetWork()) {
                    
                    // 埋点
                    trace.w("net", "无网").upload();

                    // With no network the status is set to fail before finishing, so the caller
                    // sees a failed payment.
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onStart() 网络异常 ");
                    payStatusFinish(null, null);
                    return false;
                }
                mPayData.canBack = false;
                return true;
            }

            @Override
            public void onSuccess(Object jdpVisitControlResultData, Serializable control) {
                // Here canBack is restored in onSuccess, because this callback's onFinish does
                // nothing.
                mPayData.canBack = true;
                mPayData.setJdpVisitControlResultData((JDPVisitControlReturnModel)jdpVisitControlResultData);

                if (((JDPVisitControlReturnModel)jdpVisitControlResultData) != null && ((JDPVisitControlReturnModel)jdpVisitControlResultData).nextStep != null) {
                    // The cert-support flag is set globally before checkCertStatus runs, so that
                    // check sees the value from this response.
                    RunningContext.SECURE_CERT_CANUSE = ((JDPVisitControlReturnModel)jdpVisitControlResultData).isSupportCert();
                    checkCertStatus(RunningContext.SERVER_PIN);
                    mPayData.counterProcessor.getCPOrderPayParam().payParam = ((JDPVisitControlReturnModel)jdpVisitControlResultData).payParam;
                    mPayData.counterProcessor.getCPOrderPayParam().appId = ((JDPVisitControlReturnModel)jdpVisitControlResultData).appId;
                    // The session key comes from the QR code param captured when the request
                    // started. That is why codeParam is final and read inside the callback.
                    mPayData.counterProcessor.getCPOrderPayParam().setSessionKey(codeParam.sessionKey);
                    String nextStep = ((JDPVisitControlReturnModel)jdpVisitControlResultData).nextStep;
                    BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity get2CodePay() onSuccess() nextStep is " + nextStep);
                    if ("TOLOGINPAGE".equals(nextStep)) {// 去登录
                        ServerGuideInfo serverGuideInfo = new ServerGuideInfo();
                        serverGuideInfo.setContext(CounterActivity.this);
                        serverGuideInfo.setPayData(mPayData);
                        serverGuideInfo.setErrorMessage("");
                        serverGuideInfo.setNextStep(nextStep);
                        serverGuideInfo.setAddBackStack(false);
                        serverGuideInfo.setData(null);
                        serverGuideInfo.setFragment(mSplashFragment);
                        GuideByServerUtil.toGuideFragment(serverGuideInfo,CPPayInfo.getPayInfoWithDefaultPayChannel(mPayData));                        return;
                    } else if ("TOPAYINDEX".equals(nextStep)) {// 到支付首页
                        mPayData.setGuideByServer(false);
                    } else if ("TOSELECTPAYCHANNEL".equals(nextStep)) {// 到选择支付方式
                        mPayData.setGuideByServer(true);
                    } else {// 其余、到默认支付方式
                        mPayData.setGuideByServer(true);
                    }

                    if (((JDPVisitControlReturnModel)jdpVisitControlResultData).payConfig == null) {// payConfig为空时先获取风控数据，再更新payConfig
                        // 埋点
                        mBootMonitor.afterBusiness("get2CodePay");

                        TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity get2CodePay() onSuccess() payConfig is null ");
                        getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");
                    } else {// 否则直接初始化支付
                        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity get2CodePay() onSuccess() payConfig is not null ");
                        initPreParePay(((JDPVisitControlReturnModel)jdpVisitControlResultData).payConfig);
                    }
                } else {
                    // 埋点
                    trace.e("jdpVisitControlResultData", jdpVisitControlResultData)
                            .upload();

                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onSuccess() jdpVisitControlResultData == null || ((JDPVisitControlReturnModel) jdpVisitControlResultData).nextStep == null ");
                    mPayData.setPayStatusFail();
                    payStatusFinish(null, null);
                }
            }

            @Override
            public void onFailure(int resultCode, String message, String errorCode) {
                // 埋点
                trace.e("method", "onFailure")
                        .e("resultCode", resultCode).e("message", message)
                        .e("errorCode", errorCode)
                        .upload();

                super.onFailure(resultCode, message);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object control) {
                // 埋点
                trace.e("method", "onVerifyFailure")
                        .e("message", message).e("errorCode", errorCode)
                        .e("control", control)
                        .upload();

                super.onVerifyFailure(message);
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity get2CodePay() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + message + " ");
                exit(mPayData.mPayStatus, errorCode, message);
            }

            @Override
            public void onFinish() {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A weak reference lets the global context point at this activity without keeping it alive
        // after it is destroyed.
        RunningContext.mActivityContext = new WeakReference<>(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a restart, the window's decor view may have been detached from the WindowManager.
        fixWindowLeak();
    }

    /**
     * 刷新DecorView的窗口布局，已脱离WindowManager时重新添加
     */
    private void fixWindowLeak() {
        Application appContext = this.getApplication();
        final WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            // updateViewLayout throws IllegalArgumentException when the decor view is not
            // attached. Only that message triggers a re-add. Any other failure is printed and
            // ignored, so onRestart never throws from here.
            wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
        } catch (IllegalArgumentException e) {
            String errorMessage = e.getMessage();
            if (errorMessage != null && errorMessage.contains("not attached to window manager")) {
                try {
                    // The re-add can fail too, for example if the window token is gone. That
                    // failure is printed and swallowed.
                    wm.addView(getWindow().getDecorView(), getWindow().getAttributes());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

}
