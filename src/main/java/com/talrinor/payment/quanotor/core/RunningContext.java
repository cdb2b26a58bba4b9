/*
 * Holds process-wide SDK state in static fields: the application context, device and screen data,
 * session and pin values, service base URLs and feature switches, which other parts of the SDK
 * read and write. init must run with the Application before the context-based helpers work. Until
 * then they return empty strings, false or null through their exception paths. Activity start and
 * stop calls keep a counter under sARELock that drives the foreground checks, and some values,
 * such as package name and client version, are computed once and cached.
 */
package com.talrinor.payment.quanotor.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;

import com.branorio.sdk.thread.ThreadPoolUtil;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.JDPayCallBack;
import com.talrinor.payment.quanotor.counter.entity.AccountInfo;
import com.talrinor.payment.quanotor.util.theme.UIContralUtil;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class RunningContext {

    /** 当前设备型号 */
    private static String sDeviceType = Build.PRODUCT;

    /** SDK运行的Context */
    public static Context sAppContext;

    /** jdpay是否已经启动标志 */
    public static volatile boolean JDPAY_ALREADY_STARTED = false;

    /**
     * All service URLs read the same system property, so setting it points every one of them at
     * the same base, and the differing defaults apply only when it is unset. They are built once
     * when the class loads, so the property must be set before the class is first used.
     */
    public static String URL_COUNTER_EXTERNAL = System.getProperty("talrinor.pay.baseUrl", "https://counter.example") + "/service/";

    // 屏幕相关信息
    public static int sScreenWidth, sScreenHeight, sScreenDpi;

    /** 设备IP地址 */
    public static String LOCAL_IP;

    /** 当前账户信息 */
    private static volatile AccountInfo sAccountInfo = null;

    public static String userIdIdentifier;

    public static void setAccountInfo(AccountInfo accountInfo) {
        sAccountInfo = accountInfo;
    }
    /** 客户端版本号 **/
    private static String clientVersion;

    static{
        // Runs once when the class loads. LOCAL_IP stays null until the task finishes, and also
        // stays null if no address is found.
        ThreadPoolUtil.getWorkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // 开线程取ip
                LOCAL_IP = getLocalIPAddress();
            }
        });
    }

    public static boolean bury = true;

    public static final String URL_COUNTER_OUTER = System.getProperty("talrinor.pay.baseUrl", "https://counter.example") + "/service/external/";

    public static final String URL_COUNTER_FACE_RECOGNITION = System.getProperty("talrinor.pay.baseUrl", "https://gate.example") + "/";
    public static final String URL_COUNTER_REAL_NAME = System.getProperty("talrinor.pay.baseUrl", "https://gate.example") + "/realName/";

    public static boolean SECURE_KEYBOARD_CANUSE = true;

    public static boolean SECURE_CERT_CANUSE = false;

    public static boolean NEW_CARD_OCR_CANUSE = false;

    public static boolean NEED_SHOW_RECOMMEND_PAYTOOL = true;

    /** 高频推荐支付方式默认选中的类型*/
    public static String DEFAULT_PAYTOOL_RECOMMEND_STATUS = "";

    public static boolean CERT_EXISTS = false;

    /**
     * Each activity start must be paired with a stop. The counter is read only through the
     * foreground checks below.
     */
    public static void onActivityStart() {
        synchronized (sARELock) {
            sActivityCount++;
        }
    }

    public static void onActivityStop() {
        synchronized (sARELock) {
            sActivityCount--;
        }
    }

    private static byte[] sARELock = new byte[0];
    // sActivityCount是标记activity个数的参数,初始值必须是0
    private static int sActivityCount = 0;

    public static WeakReference<Activity> mActivityContext;

    /**
     * A null Application is ignored. The context is stored only on the first call, but the
     * environment init and the key reset run on every call, so a repeat call discards the keys
     * KeyCenter held.
     */
    public static void init(Application mApplication) {
        if (mApplication == null) {
            return;
        }
        if (sAppContext == null) {
            sAppContext = mApplication.getApplicationContext();
        }
        com.talrinor.maframe.are.RunningEnvironment.init(mApplication); // the input widgets (CPXInput) read it
        KeyCenter.getInstance().init();
    }

    /**
     * 判断网络是否已连接
     */
    public static boolean checkNetWork() {
        // With mock set, the check reports a connection without asking the system.
        if(mock){
            return true;
        }
        if(sAppContext == null){
            return false;
        }
        // Returns true only for an active network that is both connected and in the CONNECTED
        // state. A missing manager, no active network or any exception gives false.
        try {
            ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch  (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断app是否在前台
     */
    public static boolean isAppOnForeground() {
        synchronized (sARELock) {
            if (sActivityCount > 0)
                return true;
            else
                return false;
        }
    }

    /**
     * 判断app从后台进入前台
     */
    public static boolean isAppGoForeground() {
        // True only while exactly one activity is started. For example, the first start takes the
        // count from 0 to 1 and returns true, and a second activity makes it 2 and returns false.
        synchronized (sARELock) {
            if (sActivityCount == 1)
                return true;
            else
                return false;
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){

    }

    public static boolean isOcrExist() {
        return true;
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first
     * non-loopback IPv4 address as text. IPv6 addresses are skipped, and no match or an exception
     * gives null.
     */
    public static String getLocalIPAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() &&(inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e1) {
            System.err.print("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isEncryptSupport;

    /** 当前的会话方式，默认Native */
    public static String SESSION_MODE = SessionMode.NATIVE;
    /**
     * Read by PinManager.Pin when it stores a pin and key, so it must hold the current session key
     * before PinManager.update(pin, key) runs.
     */
    public static String SESSION_KEY = "";
    public static String SESSION_PIN = "";
    public static String SERVER_PIN = "";

    public static final class SessionMode {
        public static final String NATIVE = "Native";
        public static final String H5 = "H5";

        public static boolean isNative() {
            return NATIVE.equals(SESSION_MODE);
        }
    }

    public static final String PROTOCOL_VERSION = "2.0.0";
    public static final String CLIENT_NAME = "android";

    private static String packageName;

    public static String getsDeviceType() {
        return sDeviceType;
    }

    /**
     * Needs sAppContext. Before init the null context throws inside the try, and an empty string
     * is returned, as it is for a null id.
     */
    public static String getAndroidId() {
        String androidId = "";
        try {
            String id = Settings.System.getString(sAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = id != null ? id : "";
        } catch (Exception e) {
        }
        return androidId;
    }


    /**
     * Caches its result on the first call. If sAppContext is still null then, the empty string is
     * cached and kept for later calls.
     */
    public static String getPackgeName() {
        if (packageName == null) {
            String packgeName = "";
            if (sAppContext != null) {
                String fullName = sAppContext.getPackageName();
                if (fullName != null) {
                    packgeName = fullName;
                }
            }
            packageName = packgeName;
        }
        return packageName;
    }

    /**
     * Looks up the versionName for getPackgeName through the package manager once. A failed lookup
     * or a null name caches an empty string.
     */
    public static String getClientVersion() {
        if (clientVersion == null) {
            String ver = "";
            try {
                ver = sAppContext.getPackageManager().getPackageInfo(getPackgeName(), 0).versionName;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (ver !=null) {
                clientVersion = ver;
            } else {
                clientVersion = "";
            }
        }
        return clientVersion;
    }

    public static boolean mock = false;
    public static final String URL_COUNTER = System.getProperty("talrinor.pay.baseUrl", "https://counter.example") + "/service/";
    public static final String URL_CERTIFICATE = System.getProperty("talrinor.pay.baseUrl", "https://cert.example") + "/service/";

    private static String appID;

    public static String getAppID() {
        return appID;
    }

    public static void setAppID(String id) {
        appID = id;
    }

    public static String SOURCE = "jdjr";
    public static String BUSINESS_TYPE = "";
    public static String APP_SOURCE = SOURCE;

    /**
     * Checks the debuggable flag of the application info. Without a context, the exception path
     * returns false.
     */
    public static boolean isApkDebugable() {
        try {
            ApplicationInfo info = sAppContext.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static JDPayCallBack jdPayCallBack;

    public static void setEncryptSupport(boolean isSupport) {
        isEncryptSupport = isSupport;
    }

    public static boolean isEncryptSupport() {
        return isEncryptSupport;
    }

    public static String GLOABLE_NAME = "";

    public static String sChannel;

    /** 验证类型，1：一键支付 */
    private static String VERIFY_TYPE = "";

    /** 是否是前置验证 */
    public static boolean isFrontVerify() {
        // This method and isVerifyOneKeyPay test the same mUnify value and split on VERIFY_TYPE,
        // so for that value exactly one of them is true. "1" selects the one-key form, and
        // anything else, including the empty default, selects the front-verify form.
        return "JDPAY_FRONT_VERIFY_PAY".equals(JDPay.mUnify) && !"1".equals(VERIFY_TYPE);
    }

    public static boolean isVerifyOneKeyPay() {
        return "JDPAY_FRONT_VERIFY_PAY".equals(JDPay.mUnify) && "1".equals(VERIFY_TYPE);
    }

    /**
     * Also true in the other mUnify mode when the app ID set through setAppID equals the fixed
     * value compared here.
     */
    public static boolean isOneKeyPay() {
        return isVerifyOneKeyPay() || ("JDPAY_COUNTER".equals(JDPay.mUnify) && "jdmallappjsypay".equals(appID));
    }

    public static void setVerifyType(String verifyType){
        VERIFY_TYPE = verifyType;
    }

    public static boolean KTR_DIRECT_BUSINESS = false;

    /**
     * Without a registered binder the answer is false. Any throwable from the theme utility is
     * caught and also reported as false.
     */
    public static boolean isDarkMode() {
        try {
            // UI模式为1时表示深色模式
            return UIContralUtil.getInstance().getAppBinder() != null && UIContralUtil.getInstance().getAppBinder().getUiMode() == 1;
        } catch (Throwable tr) {
            tr.printStackTrace();
            return false;
        }
    }

    public static boolean isDigitalCurrencyPay() {
        return "digitalCurrencyPre".equals(BUSINESS_TYPE);
    }

    /**
     * True when either the direct-business flag is set or BUSINESS_TYPE marks the digital-currency
     * case checked above.
     */
    public static boolean isHideBrand() {
        return KTR_DIRECT_BUSINESS || isDigitalCurrencyPay();
    }

    /**
     * Looks up the businessEnable attribute by name in the current activity's package and resolves
     * it against that activity's theme, following references. A cleared or unset activity
     * reference throws inside the try and leaves the -1 default.
     */
    public static int getThemeMainColor() {
        int color_value = -1;
        try {
            TypedValue tv = new TypedValue();
            mActivityContext.get().getTheme().resolveAttribute(mActivityContext.get().getResources().getIdentifier("businessEnable", "attr", mActivityContext.get().getPackageName()), tv, true);
            color_value = tv.data;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return color_value;
    }

    private static String NETWORK_SWITCH = "0";

    public static String getNetworkSwitch() {
        return NETWORK_SWITCH;
    }

    /**
     * Any switch value other than "0" counts as on. Only needVerifySSL writes it, with "1" or "0".
     */
    public static boolean needSwitchNetwork() {
        return !"0".equals(getNetworkSwitch());
    }

    public static void needVerifySSL(boolean needSSL) {
        if (needSSL) {
            NETWORK_SWITCH = "1";
        } else {
            NETWORK_SWITCH = "0";
        }
    }

    private static String PREPAREPAY_ENCRYPT_SWITCH = "0";
    public static void encryptPreparepaySwitch(boolean encryptPreparepay) {
        if (encryptPreparepay) {
            PREPAREPAY_ENCRYPT_SWITCH = "1";
        } else {
            PREPAREPAY_ENCRYPT_SWITCH = "0";
        }
    }

    /**
     * Reports whether encryptPreparepaySwitch last received true. The default "0" means false.
     */
    public static boolean needEncryptPreparepay() {
        if ("1".equals(PREPAREPAY_ENCRYPT_SWITCH)) {
            return true;
        } else {
            return false;
        }
    }

}
