/*
 * Static entry points that a host app calls to open the payment counter, QR-code payment, payment
 * settings, certificate install, an in-SDK browser and a risk-data request. Most entries follow
 * one path. First, the shared duplicateUtil guard or a null activity ends the call; then init runs
 * and the parameter object is validated, with a toast and an uploaded trace on the first missing
 * field. Next, setSession copies session key, source and mode into RunningContext and a tracing
 * session starts. Finally, the parameter is wrapped in a CPPayProcessor and CounterActivity is
 * started for a result. The class shares mutable static state with the rest of the SDK: mUnify and
 * the is* flags here, and RunningContext fields such as SESSION_KEY, BUSINESS_TYPE and
 * jdPayCallBack. The overloads that take a JDPayCallBack store it in RunningContext before
 * delegating.
 */
package com.talrinor.payment.quanotor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jd.lib.quanotor.R;
import com.selroza.risk.cer.IEncryptCompletionBlock;
import com.branorio.bury.JPBury;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.leak.LeakUtil;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.BrowserParam;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.CPInstallDigitalCertEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPaySettingEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.ExtendInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.model.CPPayProcessor;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.DuplicateUtil;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.JDPayDeviceUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 京东支付SDK入口
 */
public class JDPay {
    private static final String TAG = "JDPay";
    public static final String JDPAY_SIGNDATA = "SIGNDATA";
    public static final String JDPAY_SESSIONKEY = "SESSIONKEY";
    public static final String JDPAY_MERCHANT = "MERCHANT";
    public static final String JDPAY_ORDERID = "ORDERID";
    public static final String JDPAY_RESULT = "jdpay_Result";
    /**
     * 当前入口标记
     */
    public static String mUnify;
    /**
     * 收银台处理器的Intent键
     */
    public static final String JDPAY_COUNTER_PROCESSER = "jdpay_Processer";
    /**
     * The key string of this constant differs from its name, as with JDPAY_FACE_PAY_SETTING below,
     * so code reading the extra must use the constant rather than a string built from the
     * constant's name.
     */
    public static final String JDPAY_PAYMENT_TYPE = "JDPAY_PAYMENT_CODE";
    public static final String JDPAY_FRONT_SHOWPAYWAY ="JDPAY_FRONT_SHOWPAYWAY";
    public static final String JDPAY_CODE ="JDPAY_CODE";
    public static final String JDPAY_CODE_SOURCE ="JDPAY_CODE_SOURCE";
    public static final String JDPAY_COUNTER_CODE ="JDPAY_COUNTER_CODE";
    public static final String TOP_CHANNEL_ID ="TOP_CHANNEL_ID";
    public static final String JDPAY_FACE_PAY_SETTING ="JDPAY_FACE_PAY";
    public static final String JDPAY_FINGER_PAY ="JDPAY_FINGER_PAY";
    /**
     * Value that startJDPay writes to mUnify. The other values assigned to mUnify are
     * JDPAY_SMALL_FREE, JDPAY_DIGITAL_CERT_INSTALL and JDPAY_PAY_SETTING, so mUnify holds
     * whichever of those entries ran last.
     */
    public static final String JDPAY_COUNTER = "JDPAY_COUNTER";
    /**
     * 打开收银台的requestCode
     */
    public static final int JDPAY_REQUESTCODE = 100;
    public static final int JDPAY_GENERAL_REQUEST_CODE = 200;
    public static final String JDPAY_FRONT_VERIFY_PAY = "JDPAY_FRONT_VERIFY_PAY";
    public static final String JDPAY_ENTRANCE_VERIFY = "JDPAY_ENTRANCE_VERIFY";
    public static final String JDPAY_QUICK_PAY_SET_INFO = "JDPAY_QUICK_PAY_SET_INFO";
    public static final String JDPAY_VERIFY_TYPE = "JDPAY_VERIFY_TYPE";
    public static final String JDPAY_QUICK_PAY_SET_VERIFY = "JDPAY_QUICK_PAY_SET_VERIFY";
    public static final String JDPAY_EXTERNAL = "JDPAY_EXTERNAL";
    public static final String JDPAY_OPEN_PAY_VISITCONTROL = "JDPAY_OPEN_PAY_VISITCONTROL";
    public static final String JDPAY_ACCESS = "JDPAY_ACCESS";
    public static boolean isVerifyFront = false;

    /**
     * 是否走前置收银台通道
     */
    public static boolean isFrontPayChannel = false;
    /**
     * Like isFrontPayChannel, the flags isOpenPay, isAccess and isTwoDimentionPay are only ever
     * assigned true in this class: by openPay, access and scanCodePay just before launch.
     * isVerifyFront and isQuickPaySetVerify are not assigned here.
     */
    public static boolean isOpenPay = false;
    public static boolean isAccess = false;
    public static boolean isTwoDimentionPay = false;
    public static boolean isQuickPaySetVerify;
    public static final String JDPAY_DIGITAL_CERT_INSTALL = "JDPAY_DIGITAL_CERT_INSTALL";
    public static final String JDPAY_DIGITAL_CERT = "JDPAY_DIGITAL_CERT";
    public static final String JDPAY_SMALL_FREE = "JDPAY_SMALL_FREE";
    public static final String JDPAY_PAY_SETTING = "JDPAY_PAY_SETTING";
    public static final String JDPAY_ACCOUNT_SECURITY = "JDPAY_ACCOUNT_SECURITY";
    public static final String JDPAY_TOAST_PRINT = "JDPAY_TOAST_PRINT";

    public static final String JDPAY_EXTRA_INFO = "JDPAY_EXTRA_INFO";

    public static final String JDPAY_PAYCODE_BINDCAED = "JDPAY_PAYCODE_BINDCAED";

    public static final String JDPAY_REQUUREUUID = "JDPAY_REQUUREUUID";
    /**
     * 二维码的成功
     */
    public static final String SCAN_STATUS_SUCCESS = "success";
    /**
     * 二维码的 失败
     */
    public static final String SCAN_STATUS_FAIL = "fail";
    public static final String JDPAY_EXTEND_INFO = "JDPAY_EXTEND_INFO";
    public static final String PARAM_APP_ID = "APP_ID";
    public static final String PARAM_PAY_PARAM = "PAY_PARAM";
    /**
     * UI主题的Intent键
     */
    public static final String JDPAY_UI_THEME = "JDPAY_UI_THEME";
    public static final String JDPAY_HALF_SCREEN_HEIGHT= "JDPAY_HALF_SCREEN_HEIGHT";

    public static final int JDPAY_REQUEST_CODE_REAL_NAME = 2048;

    /**
     * One instance serves every guarded entry, so whatever isDuplicate tracks is common to all of
     * them rather than kept per entry.
     */
    private static final DuplicateUtil duplicateUtil = new DuplicateUtil();

    public static final String ACCOUNT_MODE = "ACCOUNT_MODE";

    public static final String ACCOUNT_PARAM="ACCOUNT_PARAM";

    public static final String ACCOUNT_PIN="ACCOUNT_PIN";

    public static final String BIZ_PARAM = "BIZ_PARAM";

    private static int mNetworkEnvironmentEnum=0;

    static {
        // Runs once when the class loads, before any entry point, registering this class and
        // BaseDataModel with LeakUtil.
        LeakUtil.addSdkPackage(JDPay.class, 1);
        LeakUtil.addSdkPackage(BaseDataModel.class, 1);
    }

    /**
     * 初始化配置
     *
     * @param context
     */
    private static void init(Context context) {
        // Every public entry calls init with its activity or context before validating anything,
        // so these SDK-wide settings are reapplied on each call.
        JPBury.init(context);
        ToastUtil.init(context);


        // 初始化UI主题模式
        initUIContral(context);

        // 设置全局变量
        RunningContext.sAppContext = context.getApplicationContext();
        // Both switches are set to the same values on every init, so a value changed by other code
        // between calls does not survive the next entry.
        RunningContext.needVerifySSL(true);
        RunningContext.encryptPreparepaySwitch(false);
    }

    /**
     * 初始化UI主题模式
     */
    private static void initUIContral(Context context) {
        if (context == null) {
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay initUIContral() mContext == null ");
            return;
        }
        // Any Throwable from the theme binder is caught and logged, so a theme failure does not
        // stop init or the launch that follows.
        try {
            UIContralUtil.getInstance().getAppBinder().setMode(Constants.THEME_MODE);
        } catch (Throwable e) {
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay initUIContral() exception =" + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Builds one tracing session pack with all nine fields and hands it to
     * BuryManager.startSession. The shorter overloads route here and fill the fields they lack
     * with empty strings, so every session records the same keys.
     */
    private static void onSessionStart(String mode, String sessionKey, String appSource, String payParam, String appId, String merchantNo, String orderID, String ptKey, String bizName) {
        BuryManager.startSession(BuryManager.getJPBury()
                .createSessionPack()
                .with("mode", mode)
                .with("sessionKey", sessionKey)
                .with("appSource", appSource)
                .with("payParam", payParam)
                .with("appId", appId)
                .with("merchantNo", merchantNo)
                .with("orderId", orderID)
                .with("ptKey", ptKey)
                .with("bizName", bizName));
    }

    /**
     * Used by scanCodePay, smallFree, installDigitalCert and paySetting, which know only mode,
     * session key, source and business name; the other five fields go in as empty strings.
     */
    private static void onSessionStart(String mode, String sessionKey, String appSource, String bizName) {
        onSessionStart(mode, sessionKey, appSource, "", "", "", "", "", bizName);
    }

    /**
     * Inside variant used by pay and front: adds payParam and appId, while merchant number, order
     * id and ptKey stay empty.
     */
    private static void onInsideSessionStart(String mode, String sessionKey, String appSource, String payParam, String appId, String bizName) {
        onSessionStart(mode, sessionKey, appSource, payParam, appId, "", "", "", bizName);
    }

    /**
     * Outside variant used by openPay and access: adds merchant number and order id instead of
     * payParam and appId.
     */
    private static void onOutsideSessionStart(String mode, String sessionKey, String appSource, String merchantNo, String orderId, String bizName) {
        onSessionStart(mode, sessionKey, appSource, "", "", merchantNo, orderId, "", bizName);
    }

    /**
     * Copies only non-empty values, so an empty or null argument keeps the previous value.
     * Example: a call with ("k1", "appA", "m") followed by one with ("k2", "", "") leaves
     * SESSION_KEY as k2, APP_SOURCE and SOURCE as appA, and SESSION_MODE as m.
     */
    private static void setSession(String sessionKey, String source, String mode) {
        if (!TextUtils.isEmpty(sessionKey)) {
            RunningContext.SESSION_KEY = sessionKey;
        }
        // Source is written to both APP_SOURCE and SOURCE, so the two stay equal after any
        // non-empty source.
        if (!TextUtils.isEmpty(source)) {
            RunningContext.APP_SOURCE = source;
            RunningContext.SOURCE = source;
        }
        if (!TextUtils.isEmpty(mode)) {
            RunningContext.SESSION_MODE = mode;
        }
    }

    /**
     * Common reaction to a failed entry check: shows the parameter-error string as a toast on the
     * application context and logs it. The null guard and the Throwable catch keep the error path
     * itself from throwing back into the caller.
     */
    private static void entranceError(Activity activity) {
        if (activity == null) {
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay entranceError() activity == null ");
            return;
        }
        try {
            String msg = activity.getString(R.string.jp_pay_entrance_param_error);

            ToastUtil.showText(activity.getApplicationContext(), msg);
            BuryManager.getJPBury().e("JDPay_entranceError_ERROR", "JDPay entranceError 329 " + msg);
        } catch (Throwable e) {
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay entranceError() exception= " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * 解析扩展信息中的业务类型
     */
    private static void parseExtendData(String extendData) {
        // Sets RunningContext.BUSINESS_TYPE from the businessType field of the JSON. Empty input
        // and a null result from objectSafety both reset it to an empty string, so a previous
        // order's type is not kept. pay then launches with emptyBusinessType false, so the parsed
        // value survives startJDPay.
        BuryManager.getJPBury().i("JDPAY_EXTEND_INFO", "JDPay parseExtendData() extendData= " + extendData);
        if (!TextUtils.isEmpty(extendData)) {
            ExtendInfo extendInfo = JsonAdapter.objectSafety(extendData, ExtendInfo.class);
            if (extendInfo != null) {
                RunningContext.BUSINESS_TYPE = extendInfo.getBusinessType();
            } else {
                BuryManager.getJPBury().e("JDPAY_EXTEND_PARSE_ERROR", "JDPay parseExtendData() extendInfo= null");
                RunningContext.BUSINESS_TYPE = "";
            }
        } else {
            RunningContext.BUSINESS_TYPE = "";
        }
    }

    /**
     * 京东支付通道
     */
    public static void pay(Activity activity, CPOrderPayParam param) {
        // Main counter entry. The duplicate guard and a null activity return silently before init.
        // After init, a null param, empty appId, empty payParam or missing session key each upload
        // the trace, toast through entranceError and return. Only after all of these checks is
        // RunningContext touched.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        // The whole param is recorded first, so each uploaded error trace carries the input
        // alongside the failing field.
        TraceBury traceBury = TraceBury.create("JDPay_pay")
                .i("param", param);
        if (param == null) {
            traceBury.markError()
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay pay() param == null ");
            return;
        }

        if (TextUtils.isEmpty(param.appId)) {
            traceBury.e("param.appId", param.appId)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay pay() TextUtils.isEmpty(param.appId) ");
            return;
        }
        if (TextUtils.isEmpty(param.payParam)) {
            traceBury.e("param.payParam", param.payParam)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay pay() TextUtils.isEmpty(param.payParam) ");
            return;
        }
        String sessionKey = param.getSessionKey();
        // An empty session key is accepted only when JDPayDeviceUtil.inYHDApp reports true for
        // this activity; otherwise the call ends here. With an empty key, setSession below keeps
        // whatever SESSION_KEY an earlier entry stored.
        if (TextUtils.isEmpty(sessionKey) && !JDPayDeviceUtil.inYHDApp(activity)) {
            traceBury.e("param.getSessionKey", param.getSessionKey())
                    .upload();
            entranceError(activity);
            return;
        }

        setSession(sessionKey, param.getSource(), param.getMode());

        // Business type comes from extraInfo. When extraInfo is empty, the type is cleared and the
        // empty value is traced as an error, but the payment still goes ahead.
        if (!TextUtils.isEmpty(param.getExtraInfo())) {
            parseExtendData(param.getExtraInfo());
        } else {
            RunningContext.BUSINESS_TYPE = "";
            traceBury.e("param.getExtraInfo", param.getExtraInfo())
                    .upload();
        }
        onInsideSessionStart(param.getMode(), sessionKey, param.getSource(), param.payParam, param.appId, "内单");
        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);
        // The whole param travels to CounterActivity inside the processor under
        // JDPAY_COUNTER_PROCESSER. The theme extra is added only for a non-empty ui mode, so
        // otherwise CounterActivity sees no JDPAY_UI_THEME key.
        CPPayProcessor payProcessor = new CPPayProcessor(param);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, payProcessor);
        if (!TextUtils.isEmpty(param.getUiMode())) {
            intent.putExtra(JDPAY_UI_THEME, param.getUiMode());
        }
        // Passing false keeps the BUSINESS_TYPE set from extraInfo; the other counter entries use
        // the three-argument overload, which clears it.
        startJDPay(activity, intent, JDPAY_REQUESTCODE, false);
    }

    /**
     * 开放平台支付
     * 作废
     */
    @Deprecated
    public static void openPay(Activity activity, JDPOpenPayParam param) {
        // Deprecated outside-order entry that still works. It requires merchant, orderId and
        // source but not a session key, then launches the counter with isOpenPay set, like access
        // does. In debuggable builds it also shows a toast pointing callers to access.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_openPay")
                .i("param", param);
        if (param == null) {
            traceBury.e("param", null)
                    .upload();
            entranceError(activity);
            return;
        }
        if (TextUtils.isEmpty(param.merchant)) {
            traceBury.e("param.merchant", param.merchant)
                    .upload();
            entranceError(activity);
            return;
        }
        if (TextUtils.isEmpty(param.orderId)) {
            traceBury.e("param.orderId", param.orderId)
                    .upload();
            entranceError(activity);
            return;
        }
        if (TextUtils.isEmpty(param.source)) {
            traceBury.e("param.source", param.source)
                    .upload();
            entranceError(activity);
            return;
        }
        setSession(param.getSessionKey(), param.getSource(), param.getMode());

        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPayopenPay");
        if (RunningContext.isApkDebugable()) {
            ToastUtil.showText(activity.getApplicationContext(), "注意此方法openPay即将下线，请更换成方法access");
        }

        onOutsideSessionStart(param.getMode(), param.sessionKey, param.source, param.merchant, param.orderId, "外单");
        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);
        CPPayProcessor payProcessor = new CPPayProcessor(param);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, payProcessor);
        if (!TextUtils.isEmpty(param.getUiMode())) {
            intent.putExtra(JDPAY_UI_THEME, param.getUiMode());
        }
        // The flag is set only after every check has passed and the intent is built, right before
        // startJDPay, which then clears BUSINESS_TYPE.
        isOpenPay = true;
        startJDPay(activity, intent, JDPAY_REQUESTCODE);
    }


    /**
     * Marks the payment page as opened in the JPBury page trace. startJDPay, smallFree(Activity,
     * CPPayProcessor) and installDigitalCert call it right before launching; scanCodePay and front
     * also call it before their own startJDPay call.
     */
    private static void onPayPageOpen() {
        BuryManager.getJPBury().onPage("PAY_PAGE_OPEN", true);
    }

    /**
     * 二维码支付
     */
    public static String scanCodePay(Activity activity, QRCodeParam param) {
        // Returns a status string instead of void. SCAN_STATUS_FAIL comes back for a duplicate
        // call, a null activity or any failed check; SCAN_STATUS_SUCCESS comes back once the
        // counter launch is attempted. Fields are checked in this order: param, sessionKey,
        // source, code, mode.
        if (duplicateUtil.isDuplicate()) {
            return JDPay.SCAN_STATUS_FAIL;
        }
        if (activity == null) {
            return JDPay.SCAN_STATUS_FAIL;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_scanCodePay")
                .i("param", param);
        if (param == null) {
            traceBury.markError()
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay scanCodePay() param == null ");
            return JDPay.SCAN_STATUS_FAIL;
        }
        if (TextUtils.isEmpty(param.sessionKey)) {
            traceBury.e("param.sessionKey", param.sessionKey)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay scanCodePay() TextUtils.isEmpty(param.sessionKey) ");
            return JDPay.SCAN_STATUS_FAIL;
        }
        if (TextUtils.isEmpty(param.source)) {
            traceBury.e("param.source", param.source)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay scanCodePay() TextUtils.isEmpty(param.source) ");
            return JDPay.SCAN_STATUS_FAIL;
        }
        // setSession runs before code and mode are checked, so a call rejected for an empty code
        // or mode has already stored its session key and source in RunningContext.
        setSession(param.getSessionKey(), param.getSource(), param.getMode());

        if (TextUtils.isEmpty(param.code)) {
            traceBury.e("param.code", param.code)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay scanCodePay() TextUtils.isEmpty(param.code) ");
            return JDPay.SCAN_STATUS_FAIL;
        }

        // An empty mode fails without entranceError, so the caller gets SCAN_STATUS_FAIL with no
        // toast.
        if (TextUtils.isEmpty(param.mode)) {
            traceBury.e("param.mode", param.mode)
                    .upload();
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay scanCodePay() TextUtils.isEmpty(param.mode) ");
            return JDPay.SCAN_STATUS_FAIL;
        }
        onSessionStart(param.mode, param.sessionKey, param.source, "");

        onPayPageOpen();
        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);
        CPPayProcessor payProcessor = new CPPayProcessor(param);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, payProcessor);
        if (!TextUtils.isEmpty(param.getUiMode())) {
            intent.putExtra(JDPAY_UI_THEME, param.getUiMode());
        }
        // This class never resets the flag, so once set it stays true for the rest of the process
        // as far as this class is concerned.
        isTwoDimentionPay = true;
        startJDPay(activity, intent, JDPAY_REQUESTCODE);

        return JDPay.SCAN_STATUS_SUCCESS;
    }

    /**
     * Three-argument form used by openPay, scanCodePay, front and access; it passes true, which
     * clears BUSINESS_TYPE before launch.
     */
    private static void startJDPay(Activity activity, Intent intent, int requestCode) {
        startJDPay(activity, intent, requestCode, true);
    }

    /**
     * 跳转到京东支付
     */
    private static void startJDPay(Activity activity, Intent intent, int requestCode, boolean emptyBusinessType) {
        // Shared launcher for the counter entries. It optionally clears BUSINESS_TYPE, sets mUnify
        // and checks the network only when the activity is a CPActivity. It then records the page
        // open, stores the application context and starts the activity for a result. The request
        // code is JDPAY_REQUESTCODE for pay, openPay, scanCodePay and access, and 1000 for front.
        if (emptyBusinessType) {
            RunningContext.BUSINESS_TYPE = "";
        }
        TraceBury traceBury = TraceBury.create("JDPay_startJDPay")
                .i("requestCode", requestCode);
        // mUnify is set before the network check, so a launch stopped for lack of network still
        // leaves mUnify as JDPAY_COUNTER.
        mUnify = JDPAY_COUNTER;
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPay startJDPay() mUnify = JDPAY_COUNTER ");

        // 校验网络
        if (activity instanceof CPActivity) {
            if (!((CPActivity) activity).checkNetWork()) {
                traceBury.w("net", "无网")
                        .upload();
                ToastUtil.showText(activity, activity.getString(R.string.jp_pay_entrance_net_error));
                BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay startJDPay() net error");
                return;
            }
        }

        // 通知埋点，页面加载
        onPayPageOpen();

        // 设置全局变量
        RunningContext.sAppContext = activity.getApplicationContext();

        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 获取支付SDK信息
     *
     * "jdPayChannel": 支付渠道
     * "jdPayChannelVersion": 支付渠道的版本号
     * "jdPayClientName": 支付sdk客户端名称
     * "quanoTorVersion": 支付sdk版本号
     */
    public static String getJDPayInfo() {
        // Builds a four-key map and serializes it with GsonUtil. The client name is fixed to
        // android, and the other three values depend on whether an earlier init has set
        // RunningContext.sAppContext.
        String channel = "";
        Map<String, String> map = new HashMap<>();
        String sdkVersion = "2.14.1.0";
        String channelVersion = "";

        try {
            // Without sAppContext, i.e. before any entry has run init, the fallback SDK version is
            // reported and channel and channel version stay "". Example:
            // {"jdPayChannel":"","jdPayChannelVersion":"","quanoTorVersion":<fallback>,"jdPayClientName":"android"};
            // key order follows HashMap iteration and is not fixed.
            if (RunningContext.sAppContext != null) {
                // The SDK version is switched before the two lookups. If getVersionCode or
                // getAppID throws, the catch logs it and the map still gets this version, with the
                // channel fields holding whatever they had. For example, both stay empty when
                // getVersionCode fails.
                sdkVersion = "3.00.44.00";
                channelVersion = JDPayDeviceUtil.getVersionCode(RunningContext.sAppContext);
                channel = RunningContext.getAppID();
            } else {
                channelVersion = "";
            }
        } catch (Exception e) {
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay getJDPayInfo() exception= " + Log.getStackTraceString(e));
        }
        map.put("jdPayChannel", channel);
        map.put("jdPayChannelVersion", channelVersion);
        map.put("quanoTorVersion", sdkVersion);
        map.put("jdPayClientName", "android");

        return GsonUtil.toJson(map);
    }

    /**
     * 秒付通道
     */
    public static void smallFree(Activity activity, String pin) {
        // Entry taking only a pin. mUnify becomes JDPAY_SMALL_FREE before the pin is checked, so
        // an empty pin still leaves mUnify changed. The pin is wrapped in a fresh
        // CPFreeCheckParam, and setSession and the session start get whatever that object's
        // getters return, since only the pin is set on it. The launch then goes through
        // smallFree(Activity, CPPayProcessor), which runs init again.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_smallFree")
                .i("pin", pin);
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPaysmallFree");
        mUnify = JDPAY_SMALL_FREE;
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPay smallFree(Activity activity, String pin) mUnify = JDPAY_SMALL_FREE ");
        CPFreeCheckParam param = new CPFreeCheckParam();
        param.setPin(pin);

        if (TextUtils.isEmpty(param.getPin())) {
            traceBury.e("param.getPin", param.getPin())
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay smallFree(Activity activity, String pin) TextUtils.isEmpty(param.getPin())");
            return;
        }
        RunningContext.sAppContext = activity.getApplicationContext();

        setSession(param.getSessionKey(), param.getSource(), param.getMode());

        CPPayProcessor payProcessor = new CPPayProcessor(param);
        onSessionStart(param.getMode(), param.getSessionKey(), param.getSource(),"");
        smallFree(activity, payProcessor);
    }

    /**
     * 刷脸支付设置入口，已废弃
     */
    @Deprecated
    public static void facePay(Activity activity, CPFacePayEntranceParam param) {
        // Deprecated and inert: after the guard and init it only shows a notice toast in
        // debuggable builds and launches nothing.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPayfacePay");
        if (RunningContext.isApkDebugable()) {
            ToastUtil.showText(activity.getApplicationContext(), "注意此方法facePay已废弃，不再对外提供服务,请联系支付SDK研发：刷脸支付设置入口");
        }
    }

    /**
     * 数字证书
     *
     * @param activity
     * @param param
     */
    public static void installDigitalCert(Activity activity, CPInstallDigitalCertEntranceParam param) {
        // Certificate-install entry. Unlike the counter entries, it checks the network itself
        // before validating and requires both session key and pin. The result comes back under
        // param.getRequestCode() rather than a fixed code.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_installDigitalCert")
                .i("param", param);
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPayinstallDigitalCert");
        // 校验网络
        if (activity instanceof CPActivity) {
            if (!((CPActivity) activity).checkNetWork()) {
                traceBury.e("net", "无网")
                        .upload();
                ToastUtil.showText(activity.getApplicationContext(), activity.getString(R.string.jp_pay_entrance_net_error));
                BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay installDigitalCert() net error");
                return;
            }
        }

        // mUnify changes before the session key and pin check, so a rejected call still leaves it
        // as JDPAY_DIGITAL_CERT_INSTALL.
        mUnify = JDPAY_DIGITAL_CERT_INSTALL;
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPay installDigitalCert() mUnify = JDPAY_DIGITAL_CERT_INSTALL");
        if (TextUtils.isEmpty(param.getSessionKey()) || TextUtils.isEmpty(param.getPin())) {
            traceBury.e("param.getSessionKey", param.getSessionKey())
                    .e("param.getPin", param.getPin())
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay installDigitalCert() TextUtils.isEmpty(param.getSessionKey()) || TextUtils.isEmpty(param.getPin()) ");
            return;
        }

        setSession(param.getSessionKey(), param.getSource(), param.getMode());
        // The pin is also kept in RunningContext.SERVER_PIN, the same field paySetting fills.
        if (!TextUtils.isEmpty(param.getPin())) {
            RunningContext.SERVER_PIN = param.getPin();
        }

        // Only session key, pin and source are copied. The mode passed to the session start below
        // is whatever freeCheckParam.getMode() returns, and the ui mode goes straight into the
        // intent instead.
        CPFreeCheckParam freeCheckParam = new CPFreeCheckParam();
        freeCheckParam.setSessionKey(param.getSessionKey());
        freeCheckParam.setPin(param.getPin());
        freeCheckParam.setSource(param.getSource());

        CPPayProcessor payProcessor = new CPPayProcessor(freeCheckParam);

        onSessionStart(freeCheckParam.getMode(), freeCheckParam.getSessionKey(), freeCheckParam.getSource(),"");

        onPayPageOpen();
        Intent intent = new Intent(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, payProcessor);
        if (!TextUtils.isEmpty(param.getUiMode())) {
            intent.putExtra(JDPAY_UI_THEME, param.getUiMode());
        }
        activity.startActivityForResult(intent, param.getRequestCode());
        // 关闭转场动画
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 支付设置
     *
     * @param activity
     * @param param
     */
    public static void paySetting(Activity activity, CPPaySettingEntranceParam param) {
        // Settings entry. An empty session key shows a fixed re-login toast through
        // ToastUtil.showText(String) instead of entranceError, then returns. A non-empty pin is
        // stored as both SESSION_PIN and SERVER_PIN. The param's fields, including display name,
        // connected device and ui mode, go into a CPFreeCheckParam. The launch goes through
        // smallFree(Activity, CPPayProcessor), which does not assign mUnify, so it stays
        // JDPAY_PAY_SETTING.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_paySetting")
                .i("param", param);
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPaypaySetting");

        mUnify = JDPAY_PAY_SETTING;
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPay paySetting() mUnify = JDPAY_PAY_SETTING");
        if (TextUtils.isEmpty(param.getSessionKey())) {
            traceBury.e("param.getSessionKey", param.getSessionKey())
                    .e("msg", "缺少必要参数，请尝试重新登录")
                    .upload();
            ToastUtil.showText("缺少必要参数，请尝试重新登录");
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay paySetting() TextUtils.isEmpty(param.getSessionKey()) ");
            return;
        }

        if (!StringUtils.isEmpty(param.getPin())) {
            RunningContext.SESSION_PIN = param.getPin();
            RunningContext.SERVER_PIN = param.getPin();
        }

        setSession(param.getSessionKey(), param.getSource(), param.getMode());

        RunningContext.sAppContext = activity.getApplicationContext();

        CPFreeCheckParam freeCheckParam = new CPFreeCheckParam();
        freeCheckParam.setPin(param.getPin());
        freeCheckParam.setSessionKey(param.getSessionKey());
        freeCheckParam.setAppSource(param.getSource());
        freeCheckParam.setDisplayName(param.getDisplayName());
        freeCheckParam.setConnectDevice(param.getConnectDevice());
        freeCheckParam.setUiMode(param.getUiMode());
        QuanoTorLog.d(QuanoTorLog.TAG, "paySetting");
        CPPayProcessor payProcessor = new CPPayProcessor(freeCheckParam);
        onSessionStart(param.getMode(), param.sessionKey, param.getSource(),"");
        smallFree(activity, payProcessor);
    }

    /**
     * 秒付通道
     */
    public static void smallFree(Activity activity, CPPayProcessor payProcessor) {
        // Shared launcher for the small-free and settings flows, also public for callers that
        // build their own CPPayProcessor. It has no duplicate guard, so paySetting and
        // smallFree(Activity, String) pass that guard once before delegating here. A null
        // processor is only logged; no toast is shown.
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_smallFree")
                .i("payProcessor", payProcessor);
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPaysmallFree");

        if (payProcessor == null) {
            traceBury.e("payProcessor", null)
                    .upload();
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay smallFree(Activity activity, CPPayProcessor payProcessor) payProcessor == null ");
            return;
        }
        // 校验网络
        if (activity instanceof CPActivity) {
            if (!((CPActivity) activity).checkNetWork()) {
                traceBury.e("net", "无网")
                        .upload();
                ToastUtil.showText(activity.getApplicationContext(), activity.getString(R.string.jp_pay_entrance_net_error));
                BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay smallFree(Activity activity, CPPayProcessor payProcessor) net error ");
                return;
            }
        }

        onPayPageOpen();

        Intent intent = new Intent(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, payProcessor);
        // If the processor has no small-free param, or that param's ui mode is empty, no
        // JDPAY_UI_THEME extra is added.
        if (payProcessor.getCPSmallFreeParam() != null &&
                !TextUtils.isEmpty(payProcessor.getCPSmallFreeParam().getUiMode())) {
            intent.putExtra(JDPAY_UI_THEME, payProcessor.getCPSmallFreeParam().getUiMode());
        }
        // Fixed request code 3000 for both small-free and pay-setting launches, distinct from
        // JDPAY_REQUESTCODE and front's 1000.
        activity.startActivityForResult(intent, 3000);
        // 关闭转场动画
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 查看是否开通小额免密，已下线
     */
    @Deprecated
    public static void smallFreeIsShow(Activity activity, String params) {
        // Deprecated and inert like facePay: params is ignored and only a notice toast is shown in
        // debuggable builds.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        if (RunningContext.isApkDebugable()) {
            ToastUtil.showText(activity.getApplicationContext(), "注意此方法smallFreeIsShow已下线，请联系支付SDK研发：获取返回值给账户安全");
        }
    }

    /**
     * 前置收银台
     */
    @Deprecated
    public static void front(Activity activity, CPOrderPayParam param) {
        // Deprecated front-counter entry that requires only payParam and appId. It does not call
        // setSession, so RunningContext keeps the session key, source and mode left by an earlier
        // entry, while the trace session records this param's values. It sets isFrontPayChannel
        // and launches with request code 1000.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_front")
                .i("param", param);
        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPayfront");
        if (param == null) {
            traceBury.e("param", null)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay front() param == null ");
            return;
        }

        if (TextUtils.isEmpty(param.payParam)) {
            traceBury.e("param.payParam", param.payParam)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay front() TextUtils.isEmpty(param.payParam) ");
            return;
        }
        if (TextUtils.isEmpty(param.appId)) {
            traceBury.e("param.appId", param.appId)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay front() TextUtils.isEmpty(param.appId) ");
            return;
        }

        BuryManager.getJPBury().i("JDPay_front", "");
        onInsideSessionStart(param.getMode(), param.getSessionKey(), param.getSource(), param.payParam, param.appId, "");

        onPayPageOpen();
        Intent intent = new Intent(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CPPayProcessor(param));
        if (!TextUtils.isEmpty(param.getUiMode())) {
            intent.putExtra(JDPAY_UI_THEME, param.getUiMode());
        }
        isFrontPayChannel = true;
        startJDPay(activity, intent, 1000);

    }

    /**
     * 外单支付接入
     */
    public static void access(Activity activity, AccessParam param) {
        // Outside-order entry that replaces openPay. Merchant, orderId, source, sessionKey and
        // signData must all be non-empty and are checked in that order; the first empty one ends
        // the call with a toast.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_access")
                .i("param", param);
        if (param == null) {
            traceBury.e("param", null)
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay access() param == null ");
            return;
        }
        if (TextUtils.isEmpty(param.getMerchant())) {
            traceBury.e("param.getMerchant", param.getMerchant())
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay access() TextUtils.isEmpty(param.getMerchant()) ");
            return;
        }
        if (TextUtils.isEmpty(param.getOrderId())) {
            traceBury.e("param.getOrderId", param.getOrderId())
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay access() TextUtils.isEmpty(param.getOrderId()) ");
            return;
        }
        if (TextUtils.isEmpty(param.getSource())) {
            traceBury.e("param.getSource", param.getSource())
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay access() TextUtils.isEmpty(param.getSource()) ");
            return;
        }

        if (TextUtils.isEmpty(param.getSessionKey())) {
            traceBury.e("param.getSessionKey", param.getSessionKey())
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay access() TextUtils.isEmpty(param.getSessionKey()) ");
            return;
        }

        if (TextUtils.isEmpty(param.getSignData())) {
            traceBury.e("param.getSignData", param.getSignData())
                    .upload();
            entranceError(activity);
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay access() TextUtils.isEmpty(param.getSignData()) ");
            return;
        }


        setSession(param.getSessionKey(), param.getSource(), param.getMode());

        onOutsideSessionStart(param.getMode(), param.getSessionKey(), param.getSource(), param.getMerchant(), param.getOrderId(), "");
        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);

        // Besides the processor, the external flag, mode and session key travel as separate extras
        // under JDPAY_EXTERNAL, ACCOUNT_MODE and JDPAY_SESSIONKEY, which no other entry here adds.
        intent.putExtra(JDPAY_EXTERNAL, param.isExternal());
        intent.putExtra(ACCOUNT_MODE, param.getMode());
        intent.putExtra(JDPAY_SESSIONKEY, param.getSessionKey());
        CPPayProcessor payProcessor = new CPPayProcessor(param);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, payProcessor);
        if (!TextUtils.isEmpty(param.getUiMode())) {
            intent.putExtra(JDPAY_UI_THEME, param.getUiMode());
        }
        isAccess = true;
        startJDPay(activity, intent, JDPAY_REQUESTCODE);
    }

    /**
     * 获取风控加密数据，结果通过回调返回
     */
    public static void payRiskValidationWithData(final Context context, String appId, String fingerKey,
                                                 String fingerValue, final IEncryptCompletionBlock iEncryptCompletionBlock) {
        // Needs only a context, not an activity, and has no duplicate guard. It asks
        // RiskCodeManager for the risk code of the given app id and fingerprint pair. The result
        // arrives in onFinal rather than as a return value, and its code and data are forwarded
        // unchanged to iEncryptCompletionBlock.
        if (context == null) {
            return;
        }
        init(context);

        TraceBury.create("JDPay_payRiskValidationWithData")
                .i("data", appId)
                .i("fingerprint", fingerKey)
                .i("type", fingerValue);

        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPaypayRiskValidationWithData");

        RiskCodeManager.getInstance(context).getRiskCode(appId, fingerKey, fingerValue, new RiskCodeCallback() {
            @Override
            protected void onFinal(int code, String data) {
                iEncryptCompletionBlock.getEncryptedData(code, data);
            }
        });
    }

    /**
     * 内置浏览器
     */
    public static void openBrowser(Activity activity, BrowserParam param) {
        // Opens BrowserActivity rather than the counter, and touches no session state, mUnify or
        // flags. Only param and param.data are required. The data goes in the url extra and
        // extraParam in callbackParam, and the result comes back under param.requestCode.
        if (duplicateUtil.isDuplicate()) {
            return;
        }
        if (activity == null) {
            return;
        }
        init(activity);
        TraceBury traceBury = TraceBury.create("JDPay_openBrowser")
                .i("param", param);

        BuryManager.getJPBury().i("JDPAY_INFO ", "JDPayopenBrowser");
        if (param == null || param.data == null) {
            traceBury.e("msg", "数据错误")
                    .upload();
            ToastUtil.showText(activity.getApplicationContext(), "数据错误");
            BuryManager.getJPBury().e("JDPAY_ERROR ", "JDPay openBrowser() param == null || param.data == null ");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("title", param.title);
        intent.putExtra("url", param.data);
        intent.putExtra("type", param.type);
        intent.putExtra("callbackParam", param.extraParam);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivityForResult(intent, param.requestCode);
    }

    /*************************************************** 以下为带回调的入口 **************************************************/

    /**
     * 支付
     */
    public static void pay(Activity activity, CPOrderPayParam param,
                           JDPayCallBack jdPayCallBack) {
        // The callback is stored before delegating, and the delegate may still return early on the
        // duplicate guard, a null activity or a failed check. Either way the callback stays in
        // RunningContext.jdPayCallBack, replacing any earlier one.
        RunningContext.jdPayCallBack = jdPayCallBack;
        pay(activity, param);
    }

    /**
     * 开放平台支付
     * 作废
     */
    @Deprecated
    public static void openPay(Activity activity, JDPOpenPayParam param,
                               JDPayCallBack jdPayCallBack) {
        // Same order as the pay overload: the callback is set first, even for this deprecated
        // entry.
        RunningContext.jdPayCallBack = jdPayCallBack;
        openPay(activity, param);
    }


    /**
     * 二维码支付
     */
    public static String scanCodePay(Activity activity, QRCodeParam param,
                                     JDPayCallBack jdPayCallBack) {
        // Returns the delegate's status unchanged; the callback is set even when that status is
        // SCAN_STATUS_FAIL.
        RunningContext.jdPayCallBack = jdPayCallBack;
        return scanCodePay(activity, param);
    }

    /**
     * 前置收银台
     */
    @Deprecated
    public static void front(Activity activity, CPOrderPayParam param,
                             JDPayCallBack jdPayCallBack) {
        // The callback is set before front's checks, as in the other overloads.
        RunningContext.jdPayCallBack = jdPayCallBack;
        front(activity, param);
    }

    /**
     * 外单支付接入
     */
    public static void access(Activity activity, AccessParam param,
                              JDPayCallBack jdPayCallBack) {
        // Callback entry for outside orders; the callback is kept even if access rejects the
        // param.
        RunningContext.jdPayCallBack = jdPayCallBack;
        access(activity, param);
    }

    public static void setmNetworkEnvironmentEnum(int networkEnvironmentEnum) {
    }

}
