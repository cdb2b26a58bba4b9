package com.brivira.pro.startup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.brivira.pro.utils.DeviceUtils2;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayProvider;
import com.jd.jrapp.library.common.bean.DeviceInfo;
import com.jd.jrapp.security.JDJRSecurity;
import com.jd.sec.LogoManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's side of the encrypted gateway (GatewayProvider). The gateway reads each value under
 * the getter named here (CommonParamsInterceptor, EncryptInterceptor, GateWayCodeInterceptor):
 * getPartner the device id, getClientType the eid (token_eid), getSessionId the ANDROID_ID,
 * getEnvironment the OAID, getAppId the app version, getUserAgent the login token (a2),
 * getMerchantId the pin, getAppKey the channel (src), getPlatform the device description,
 * getRegion the access key, getLanguage the DES key and getNetworkType the signing secret (both
 * the secret key of the last key refresh), getCarrier the key refresh URL, getNetworkCachePath
 * the User-Agent header, isNetworkAvailable the new-crypto switch. User messages come through
 * refreshConfigFor / resetSessionFor and are shown as toasts.
 */
final class AppGatewayProvider implements GatewayProvider {

    private static final String TAG = "AppGateway";
    private static final String DEFAULT_KEY_URL = "https://api.example/server/base/user/getkey";

    private final Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    AppGatewayProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void initializeWithKey(Context context, String key) {
    }

    @Override
    public void initializeWithCredentials(Context context, String key, String secret) {
    }

    /** The gateway's crypto log (tag, event code, JSON of the request URL). */
    @Override
    public void initializeWithAccount(Context context, String appId, String clientId, String account) {
        Log.i(TAG, appId + " " + clientId + " " + account);
    }

    @Override
    public void setCallbackHandler(Handler listener) {
        if (listener != null) {
            handler = listener;
        }
    }

    @Override
    public void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void logError(String tag, Throwable msg) {
        Log.e(tag, "gateway error", msg);
    }

    @Override
    public void logException(Throwable error) {
        Log.e(TAG, "gateway exception", error);
    }

    @Override
    public void logWarning(String tag, Throwable msg) {
        Log.w(tag, msg);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getBaseUrl() {
        return System.getProperty("jrgateway.baseUrl", "https://api.gateway.example");
    }

    @Override
    public String getSecureBaseUrl() {
        return System.getProperty("jrgateway.secureBaseUrl", "https://secure.gateway.example");
    }

    /** Drops the gateway's cached answers. */
    @Override
    public void clearCache(Context context) {
        File[] files = new File(GatewayFacade.getCacheDirPath(context) + getCachePath(context)).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    public void clearCacheFor(Context context, String clientId) {
        clearCache(context);
    }

    /** The account and its token come from the login SDK (AppIdentity) on each request. */
    @Override
    public void setUserAccount(String account) {
    }

    @Override
    public void setSessionToken(String token) {
    }

    /** The server ended the session (result code 9): the keys are dropped and the user is told. */
    @Override
    public void resetSession(Context context) {
        GatewayFacade.setAccessKey(null);
        GatewayFacade.setSecretKey(null);
        show(context, "为了您的账户安全,请重新登录");
    }

    @Override
    public void resetSessionFor(Context context, String message) {
        show(context, message);
    }

    @Override
    public void refreshConfig(Context context) {
    }

    @Override
    public void refreshConfigFor(Context context, String message) {
        show(context, message);
    }

    private void show(final Context context, final String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context != null ? context : AppGatewayProvider.this.context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getUserAgent() {
        return AppIdentity.a2();
    }

    @Override
    public String getChannel() {
        return "";
    }

    /** The install id (the key refresh's uuid). */
    @Override
    public String getDeviceId(Context context) {
        return AppIdentity.installId();
    }

    /** The pin's device key of the security library ("" while its native part is not loaded). */
    @Override
    public String getDeviceIdFor(Context context, String pin) {
        if (!JDJRSecurity.loaded) {
            return "";
        }
        try {
            String key = JDJRSecurity.getSugarRushKey(pin, context);
            return key == null ? "" : key;
        } catch (Throwable t) {
            return "";
        }
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(AppIdentity.deviceId(), AppIdentity.versionName(), Build.VERSION.RELEASE,
                ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    @Override
    public String getPartner() {
        return AppIdentity.deviceId();
    }

    @Override
    public String getClientType() {
        return LogoManager.getInstance(context).getLogo();
    }

    @Override
    public String getNetworkType(Context context) {
        String secret = GatewayFacade.getSecretKey();
        return secret == null ? "" : secret;
    }

    @Override
    public String getSessionId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return true;
    }

    @Override
    public String getEnvironment() {
        return "";
    }

    /** Host names are sent as they are (URL-encoded). */
    @Override
    public String encodeParam(String param) {
        try {
            return param == null ? "" : URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return param;
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** Directory of the cached answers under the cache dir. */
    @Override
    public String getCachePath(Context context) {
        return "network";
    }

    @Override
    public String getAppId() {
        return AppIdentity.versionName();
    }

    @Override
    public String getNetworkCachePath(Context context) {
        return "brivira/" + AppIdentity.versionName() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    @Override
    public String getAppKey() {
        return AppIdentity.channel(context);
    }

    @Override
    public String getMerchantId() {
        return AppIdentity.pin();
    }

    @Override
    public String getPlatform() {
        return DeviceUtils2.getDeviceInfo();
    }

    @Override
    public boolean isDebug() {
        return AppUtils.isAppDebug();
    }

    @Override
    public String getTraceId() {
        return "";
    }

    @Override
    public String getLanguage() {
        String secret = GatewayFacade.getSecretKey();
        return secret == null ? "" : secret;
    }

    @Override
    public String getRegion() {
        String access = GatewayFacade.getAccessKey();
        return access == null ? "" : access;
    }

    @Override
    public String getCarrier() {
        return System.getProperty("jrgateway.keyUrl", DEFAULT_KEY_URL);
    }

    /** Requests that meet an expired key wait for one refresh and are sent again. */
    @Override
    public boolean isEnableGetKeyOpt() {
        return true;
    }
}
