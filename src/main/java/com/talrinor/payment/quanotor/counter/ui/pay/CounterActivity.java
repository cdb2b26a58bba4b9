package com.talrinor.payment.quanotor.counter.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.thread.LooperUtil;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.JDPayAuraHelper;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.biometric.TokenCallback;
import com.talrinor.payment.quanotor.bury.BootMonitor;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.protocol.ConfigInfoResult;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.fido.FidoManager;
import com.talrinor.payment.quanotor.fido.PrepareCallback;
import com.talrinor.payment.quanotor.netnew.NetApi;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.ConfigInfoParam;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.payset.SmallFreeSetInfoUtil;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.DateUtil;
import com.talrinor.payment.quanotor.util.JDPayDeviceUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;
import com.talrinor.payment.quanotor.util.payloading.interf.BioPayListener;
import com.talrinor.payment.quanotor.util.payloading.interf.FrontVerifyPayListener;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;
import com.talrinor.payment.quanotor.util.theme.UiThemeChangeHelper;

public class CounterActivity extends CPActivity {

    public static final int ACTIVITY_CODE = 111;

    private static final String TAG = "CounterActivity";

    public static final String FINISH_ACTION = "finishPay";

    public static final String FROM_TASK_ID = "fromTaskId";

    private JDHandler mHandler = JDHandler.create(LooperUtil.getMainLooper());

   private LinearLayout mAccessBackground;

    public LinearLayout mWithHoldcover;

    private boolean needRefreshCounter;

    private boolean isPayInfoInvoke;

    private boolean mAccessFromExternalApp;

    public String mAuthName;

    private FidoManager mFidoManager;

    private String mFidoTdSignedData;

    private FrontVerifyPayListener mFrontPayListener;

    public String mRealNameStatus;

    private SmallFreeSetInfoUtil mSmallFreeSetInfoUtil;

    private CPFragment mSplashFragment;

    public String uiTheme;

    public boolean isPrintToast = true;

    public PayData mPayData = null;

    public PayInfoFragment mPayInfoFragment = null;

    public String TDSIGN_RISK_TAG = null;

    private ViewGroup mBackGroupView = null;

    public String mTempPayStatus = "JDP_PAY_CANCEL";

    public CounterActivity() {
        RunningContext.URL_COUNTER_EXTERNAL = "https://counter.example/service/";
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            return;
        } else {
            super.onCreate(null);
        }
        Constants.FROM_PAYWITHHOLD_FRAGMENT = false;
        IntentFilter filter = new IntentFilter(FINISH_ACTION);
        LocalBroadcastManager.getInstance(CounterActivity.this)
                             .registerReceiver(finishReceiver, filter);
        UIContralUtil.getInstance()
                     .getAppBinder()
                     .addObserver(this);
        // 进入支付
        BuryWrapper.onEvent("QUANOTOR_ACTIVATE_ENTRANCE");
        entranceTime = DateUtil.getCurrentTimeStr();
        QuanoTorLog.d(QuanoTorLog.TAG, "进入京东支付 :   CounterActivity + onCreate()");
        if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        SmallFreeSetInfoUtil.getActivityNameList()
                            .add(0, CounterActivity.class.getSimpleName());
        // 得到数据
        mPayData = (PayData) mUIData;
        if (mPayData == null) {

            BuryManager.getJPBury()
                       .e("COUNNTER_ACTIVITY_ERROR ",
                               "CounterActivity oncreate() mPayData is null ");
            return;
        }
        isPrintToast = getIntent().getBooleanExtra("JDPAY_TOAST_PRINT", true);
        processExtraParam();
        UiThemeChangeHelper.change(this, uiTheme);
        setContentView(R.layout.jdpay_counter_activity);
        mBackGroupView = findViewById(R.id.layout_counter_bg);
        mWithHoldcover = findViewById(R.id.layout_withhold_cover);
        mAccessBackground = findViewById(R.id.layout_jdpay_access_background);
        if (mAccessFromExternalApp) {
            mAccessBackground.setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            getUserNickName(intent.getStringExtra("SESSIONKEY"), intent.getStringExtra("ACCOUNT_MODE"));
        } else {
            mAccessBackground.setVisibility(View.GONE);
        }
        load();
    }

   @Override
    public void onBackPressed() {
        if (mPayData != null && !mPayData.canBack) {
            return;
        }
        if (TextUtils.isEmpty(prepareFinishTime)){
            QuanoTorLog.i(QuanoTorLog.TAG, "----------退出支付----------");
            BuryWrapper.onEvent("QUANOTOR_ENTRANCE_ONBACKPRESS");
        }
        super.onBackPressed();
    }


    @Override
    protected void load() {
        super.load();
        mBootMonitor.init();
        if (isComeFromSetting()) {
            setBackGroupAlpha(0);
        }

        if ("JDPAY_QUICK_PAY_SET_VERIFY".equals(JDPay.mUnify)) {
            setBackGroupAlpha(120);
        }
        configInfo();
    }

    /**
     * 设置背景的透明度
     */
    private void setBackGroupAlpha(int a) {
        if (mBackGroupView != null && mBackGroupView.getBackground() != null &&
                mBackGroupView.getBackground()
                              .mutate() != null) {
            mBackGroupView.getBackground()
                          .mutate()
                          .setAlpha(a);
        }
    }

    private void configInfo() {
        ConfigInfoParam configInfoParam = new ConfigInfoParam();
        configInfoParam.setSessionKey(RunningContext.SESSION_KEY);
        NetApi.configInfo(configInfoParam, new BusinessCallback<ConfigInfoResult, Void>() {

            @Override
            public boolean preCall() {
                if (!checkNetWork()) {
                    finish();
                    BuryManager.getJPBury()
                               .e("COUNNTER_ACTIVITY_ERROR ",
                                       "CounterActivity configInfo() preCall() 网络异常 ");
                    return false;
                }
                return true;
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void dismissLoading() {
            }

            @Override
            public void onSuccess(ConfigInfoResult data, String key, Void extra) {
                if (data == null) {
                    BuryManager.getJPBury()
                               .e("COUNNTER_ACTIVITY_ERROR ",
                                       "CounterActivity configInfo() onSuccess() result data is null");

                    RunningContext.needVerifySSL(true);
                    RunningContext.encryptPreparepaySwitch(false);
                } else {
                    if ("0".equals(data.getNetworkSwitch())) {
                        RunningContext.needVerifySSL(false);
                    } else {
                        RunningContext.needVerifySSL(true);
                    }
                    if ("1".equals(data.getEncrypteSwitch())) {
                        RunningContext.encryptPreparepaySwitch(true);
                    } else {
                        RunningContext.encryptPreparepaySwitch(false);
                    }
                }
                backProcess();
            }

            @Override
            public void onSMS(ConfigInfoResult data, String msg, Void extra) {
                BuryManager.getJPBury()
                           .e("COUNNTER_ACTIVITY_ERROR ",
                                   "CounterActivity configInfo() onSMS() msg is " + msg);
                RunningContext.needVerifySSL(true);
                backProcess();
            }

            @Override
            public void onFailure(int statusCode, String key, String msg, Void extra) {
                BuryManager.getJPBury()
                           .e("COUNNTER_ACTIVITY_ERROR ",
                                   "CounterActivity configInfo() onFailure() errorCode is " + key + "msg is " + msg);
                RunningContext.needVerifySSL(true);
                backProcess();
            }

            @Override
            public void onFailure(String key, Throwable throwable) {
                BuryManager.getJPBury()
                           .e("COUNNTER_ACTIVITY_ERROR ",
                                   "CounterActivity configInfo() onFailure() Throwable is " +
                                           Log.getStackTraceString(throwable));
                RunningContext.needVerifySSL(true);
                backProcess();
            }
        });
    }

    /**
     * 是否从设置相关入口进入
     */
    private boolean isComeFromSetting() {
        return "JDPAY_SMALL_FREE".equals(JDPay.mUnify) ||
                "JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify) ||
                "JDPAY_PAY_SETTING".equals(JDPay.mUnify) ||
                "JDPAY_DIGITAL_CERT_INSTALL".equals(JDPay.mUnify);
    }

    private void backProcess() {
        mSmallFreeSetInfoUtil = new SmallFreeSetInfoUtil(this, mPayData);
        if (mSmallFreeSetInfoUtil.isComeSmallFree()) {
            BuryManager.getJPBury()
                       .i("COUNNTER_ACTIVITY_INFO ",
                               "CounterActivity load() mSmallFreeSetInfoUtil.isComeSmallFree()");
            setBackGroupAlpha(0);
            mPayData.getControlViewUtil()
                    .setComeAccountSecurityEntrance(true);
            mSmallFreeSetInfoUtil.selectSmallFreeIsOpen();
            return;
        }
        toSplash();
        startSplashTime = DateUtil.getCurrentTimeStr();
        QuanoTorLog.i(QuanoTorLog.TAG, "进入京东支付  显示loading");

        final Runnable checkFinger = new Runnable() {
            @Override
            public void run() {
                mFidoManager = FidoManager.getInstance(CounterActivity.this);
                if(mFidoManager == null){
                    onFinal(false);
                    return;
                }
                TraceBury trace = TraceBury.create("Counter_fidoPrepare");
                mFidoManager.prepare(new PrepareCallback() {
                    @Override
                    public void onPrepare() {
                        checkFingerTiem = DateUtil.getCurrentTimeStr();
                        //可以使用指纹
                        prepareFingerCanUse = true;
                        onFinal(true);

                    }

                    @Override
                    public void onFailure(String e) {
                        trace.w("fail", e).upload();
                        onFinal(false);
                    }
                });

            }

            private void onFinal(boolean useFido) {
                // 埋点
                mBootMonitor.afterFidoPrepare(useFido);

                BuryManager.getJPBury()
                        .i("COUNNTER_ACTIVITY_INFO ",
                                "CounterActivity Runnable onFinal() not from VerifyFront getPay()");
                getPay();
            }
        };

        checkFinger.run();

        if (JDPayDeviceUtil.isDeviceRooted()) {
            BuryWrapper.onEvent("RootDevice",Build.MODEL);
        }
    }

    /**
     * 检查证书是否存在，并记录到运行上下文
     */
    private boolean checkCertStatus(String certInfo) {
        if (StringUtils.isEmpty(certInfo)) {
            return false;
        }
        if (!DesUtil.checkCertExists(this, certInfo, true)) {
            RunningContext.CERT_EXISTS = false;
            return false;
        }
        RunningContext.CERT_EXISTS = true;
        return true;
    }

    /**
     * 按入口标记分发支付流程
     */
    private void getPay() {
        if (JDPay.isFrontPayChannel) {
            getFrontPayChannel();
            JDPay.isFrontPayChannel = false;
        } else if (JDPay.isTwoDimentionPay) {
            get2CodePay();
            JDPay.isTwoDimentionPay = false;
        } else if (JDPay.isOpenPay) {
            visitControl();
            JDPay.isOpenPay = false;
        } else if (JDPay.isAccess) {
            access();
            JDPay.isAccess = false;
        } else if (JDPay.isVerifyFront) {
            RiskCodeManager.getInstance(this).getRiskCode(null, new RiskCodeCallback() {
                @Override
                protected void onFinal(int code, String riskCode) {
                    verifyFront(riskCode);
                    JDPay.isVerifyFront = false;
                }
            });
        } else if (JDPay.isQuickPaySetVerify) {
            new QuickPaySetVerifyPresenter(this, mPayData, mSplashFragment, mFidoManager, prepareFingerCanUse,
                    isFidoInterrupted).queryQuickPaySetVerify();
            JDPay.isQuickPaySetVerify = false;
        } else {
            mBootMonitor.afterBusiness("getPay");
            TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";
            BuryManager.getJPBury()
                       .i("COUNNTER_ACTIVITY_INFO ", "CounterActivity getPay() JDPAY_COUNTER_PREPAREPAY");
            getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");
        }
        dispatchTime = DateUtil.getCurrentTimeStr();
    }

    private void getBiometricToken() {
        BiometricHelper.getInitToken(new TokenCallback() {
            @Override
            protected void onSuccess(String biometricToken) {
                biometricTime = DateUtil.getCurrentTimeStr();
            }

            @Override
            protected void onFailure(int bit, String cause) {
            }
        });
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int taskId = intent.getIntExtra(FROM_TASK_ID, - 1);
            if (getTaskId() != taskId) {
                payStatusFinish(null,null);
            }
        }
    };

    // 埋点相关

    private String entranceTime = "";

    private String startSplashTime = "";

    private String biometricTime = "";

    private String checkFingerTiem = "";

    private String dispatchTime = "";

    private String tdsignTime = "";

    private String prepareTime = "";

    private String prepareFinishTime = "";

    private volatile boolean isFidoInterrupted;

    /**
     * 指纹是否准备就绪
     */
    private boolean prepareFingerCanUse;

    /**
     * 指纹降级标识
     */
    private boolean fingerDowngrade = false;

    private final BootMonitor mBootMonitor = BootMonitor.create();


    public void frontVerifyPay(JDPayAuraHelper.FrontOrderInfo info, String settleToken,
                               FrontVerifyPayListener listener) {
        if (listener != null) {
            mFrontPayListener = listener;
        }
        if (isFinishing()) {
            return;
        }
        if (!checkQuickPayOrderInfo(info)) {
            return;
        }
        RiskCodeManager.getInstance(this).getRiskCode(null, new RiskCodeCallback() {
            @Override
            protected void onFinal(int code, String riskCode) {
                updatePayConfig(riskCode, settleToken);
            }
        });

    }


    /**
     * 校验前置支付订单信息，合法时写入支付参数
     */
    private boolean checkQuickPayOrderInfo(JDPayAuraHelper.FrontOrderInfo info) {
        String errorMsg;
        if (info == null || mPayData.counterProcessor == null || mPayData.counterProcessor.getCPOrderPayParam() == null) {
            exitSdk(null);
            return false;
        }
        if (TextUtils.isEmpty(info.getAppId())) {
            errorMsg = "appId为空";
            if (isPrintToast) {
                ToastUtil.showText(errorMsg);
            }
            BuryManager.getJPBury()
                       .e("CounterActivity_checkQuickPayOrderInfo_ERROR",
                               "CounterActivity checkQuickPayOrderInfo 711 " + errorMsg);

            exitSdk(null);
            return false;
        }

        if (TextUtils.isEmpty(info.getPayParam())) {
            errorMsg = "payParam为空";
            if (isPrintToast) {
                ToastUtil.showText(errorMsg);
            }
            BuryManager.getJPBury()
                       .e("CounterActivity_checkQuickPayOrderInfo_ERROR",
                               "CounterActivity checkQuickPayOrderInfo 722 " + errorMsg);
            exitSdk(null);
            return false;
        }
        mPayData.counterProcessor.getCPOrderPayParam().payParam = info.getPayParam();
        mPayData.counterProcessor.getCPOrderPayParam().appId = info.getAppId();
        mPayData.counterProcessor.getCPOrderPayParam().setSessionKey(RunningContext.SESSION_KEY);
        mPayData.counterProcessor.getCPOrderPayParam().setMode(RunningContext.SESSION_MODE);
        return true;
    }

    /**
     * 完成相关清理、回调，关闭sdk
     */
    public void exitSdk(JDPayAuraHelper.FrontError error) {
        BuryManager.getJPBury()
                   .onMethodFail("PAY_VERITY_ORDER_FAILE", "-1", error == null ? "null" : error.toString());
        notifyQuickPayStatus(true);
        mPayData.mPayStatus = "JDP_PAY_FAIL";
        if (error != null) {
            mPayData.setErrorInfo(error.getCode(), error.getErrorMsg());
        } else {
            mPayData.setErrorInfo("", "");
        }
        payStatusFinish(null, null);
    }

    private DigitalCurrencyPayListener mDigitalCurrencyPayListener;

    private BioPayListener mBiometricPayListener;
}
