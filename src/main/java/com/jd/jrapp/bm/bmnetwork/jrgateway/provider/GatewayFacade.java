/*
 * Static front for the gateway's host services: init stores one GatewayProvider, and most other
 * methods forward to it when it is set. With no provider, getters return fixed fallbacks (empty
 * strings, false, a new DeviceInfo, fixed base URLs) and most void methods do nothing. Calls made
 * before init therefore neither fail nor reach the host. The class also keeps the access and
 * secret keys in its own volatile fields, apart from the provider, and builds cache directory
 * paths directly from the Context.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.provider;

import android.content.Context;
import android.os.Handler;

import com.jd.jrapp.bm.bmnetwork.jrgateway.callback.ResultCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.GatewayResponse;
import com.jd.jrapp.library.common.bean.DeviceInfo;

import java.io.File;

/**
 * 静态入口，转发给已设置的 provider；未设置时返回默认值
 */
public class GatewayFacade implements GatewayConstants {
    /**
     * Public and mutable, and isEnabled never reads it; that method asks the provider instead.
     */
    public static boolean enabled = true;
    /**
     * Not volatile and written only by init. Without other synchronization, the memory model does
     * not promise that a thread other than the one that ran init sees the new provider.
     */
    private static GatewayProvider provider;

    /** Keys of the gateway after the last key refresh. */
    private static volatile String accessKey;
    /**
     * Volatile, so a key written on one thread is visible to readers on others. The two keys are
     * written separately, not as one atomic update, so a reader can see a new access key paired
     * with an old secret key.
     */
    private static volatile String secretKey;

    /**
     * Replaces any earlier provider; passing null sends every forwarder back to its fallback
     * behavior.
     */
    public static void init(GatewayProvider gatewayProvider) {
        provider = gatewayProvider;
    }

    public static void setAccessKey(String key) {
        accessKey = key;
    }

    public static void setSecretKey(String key) {
        secretKey = key;
    }

    public static String getAccessKey() {
        return accessKey;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    /** The keys are no longer valid: they are dropped and the user is told. */
    public static void setKeyExpire(Context context, String message) {
        // Both keys are cleared before the refresh call, so the getters return null until new keys
        // are set. The message is passed as the clientId argument of refreshConfigFor.
        accessKey = null;
        secretKey = null;
        refreshConfigFor(context, message);
    }

    /**
     * Like showUpgradeRequired, this only passes the message on to refreshConfigFor, so nothing
     * happens without a provider.
     */
    public static void showBusinessPaused(Context context, String message) {
        refreshConfigFor(context, message);
    }

    public static void showUpgradeRequired(Context context, String message) {
        refreshConfigFor(context, message);
    }

    public static String encodeParam(String param) {
        return provider != null ? provider.encodeParam(param) : "";
    }

    /**
     * Returns false without a provider, whatever the static enabled field holds.
     */
    public static boolean isEnabled() {
        return provider != null ? provider.isEnabled() : false;
    }

    public static void initialize(Context context) {
        if (provider != null) {
            provider.initialize(context);
        }
    }

    public static void clearCache(Context context) {
        if (provider != null) {
            provider.clearCache(context);
        }
    }

    public static void initializeWithKey(Context context, String key) {
        if (provider != null) {
            provider.initializeWithKey(context, key);
        }
    }

    public static void clearCacheFor(Context context, String clientId) {
        if (provider != null) {
            provider.clearCacheFor(context, clientId);
        }
    }

    public static void resetSessionFor(Context context, String clientId) {
        if (provider != null) {
            provider.resetSessionFor(context, clientId);
        }
    }

    public static void resetSession(Context context) {
        if (provider != null) {
            provider.resetSession(context);
        }
    }

    public static void initializeWithCredentials(Context context, String clientId, String clientSecret) {
        if (provider != null) {
            provider.initializeWithCredentials(context, clientId, clientSecret);
        }
    }

    public static void refreshConfig(Context context) {
        if (provider != null) {
            provider.refreshConfig(context);
        }
    }

    public static String getBaseUrl() {
        // Fixed fallback URL, used only while no provider is set.
        return provider != null ? provider.getBaseUrl() : "https://api.gateway.example";
    }

    public static String getSecureBaseUrl() {
        return provider != null ? provider.getSecureBaseUrl() : "https://secure.gateway.example";
    }

    public static String getDeviceId(Context context) {
        return provider != null ? provider.getDeviceId(context) : "";
    }

    public static String getUserAgent() {
        return provider != null ? provider.getUserAgent() : "";
    }

    public static String getChannel() {
        return provider != null ? provider.getChannel() : "";
    }

    public static String getPartner() {
        return provider != null ? provider.getPartner() : "";
    }

    public static String getClientType() {
        return provider != null ? provider.getClientType() : "";
    }

    public static String getSessionId() {
        return provider != null ? provider.getSessionId() : "";
    }

    public static String getEnvironment() {
        return provider != null ? provider.getEnvironment() : "";
    }

    public static String getAppId() {
        return provider != null ? provider.getAppId() : "";
    }

    public static String getAppKey() {
        return provider != null ? provider.getAppKey() : "";
    }

    public static String getMerchantId() {
        return provider != null ? provider.getMerchantId() : "";
    }

    public static String getPlatform() {
        return provider != null ? provider.getPlatform() : "";
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        // The fallback is a fresh DeviceInfo on each call, not a shared instance.
        return provider != null ? provider.getDeviceInfo(context) : new DeviceInfo();
    }

    public static String getTraceId() {
        return provider != null ? provider.getTraceId() : "";
    }

    /**
     * 获得App网络状态
     */
    public static String getNetworkType(Context context) {
        return provider != null ? provider.getNetworkType(context) : "";
    }

    /**
     * 获得App语言信息
     */
    public static String getLanguage() {
        return provider != null ? provider.getLanguage() : "";
    }

    /**
     * 获得App地区信息
     */
    public static String getRegion() {
        return provider != null ? provider.getRegion() : "";
    }

    /**
     * 获得App运营商信息
     */
    public static String getCarrier() {
        return provider != null ? provider.getCarrier() : "";
    }

    public static void setUserAccount(String account) {
        if (provider != null) {
            provider.setUserAccount(account);
        }
    }

    public static void setSessionToken(String token) {
        if (provider != null) {
            provider.setSessionToken(token);
        }
    }

    /**
     * Common target of setKeyExpire, showBusinessPaused, showUpgradeRequired and
     * GatewayProcessorBase.logMessage.
     */
    public static void refreshConfigFor(Context context, String clientId) {
        if (provider != null) {
            provider.refreshConfigFor(context, clientId);
        }
    }

    public static void setCallbackHandler(Handler listener) {
        if (provider != null) {
            provider.setCallbackHandler(listener);
        }
    }

    public static void logInfo(String tag, String message) {
        if (provider != null) {
            provider.logInfo(tag, message);
        }
    }

    public static void logError(String tag, Throwable message) {
        if (provider != null) {
            provider.logError(tag, message);
        }
    }

    /**
     * Without a provider the stack trace is printed to standard error, and a null throwable is
     * ignored.
     */
    public static void logException(Throwable message) {
        if (provider != null) {
            provider.logException(message);
        } else {
            if (message != null) {
                message.printStackTrace();
            }
        }
    }

    public static boolean isDebug() {
        return provider != null ? provider.isDebug() : false;
    }

    public static String getDeviceIdFor(Context context, String clientId) {
        return provider != null ? provider.getDeviceIdFor(context, clientId) : "";
    }

    public static boolean isNetworkAvailable(Context context) {
        return provider != null ? provider.isNetworkAvailable(context) : false;
    }

    public static void initializeWithAccount(Context context, String appId, String clientId, String account) {
        if (provider != null) {
            provider.initializeWithAccount(context, appId, clientId, account);
        }
    }

    /**
     * Same as logInfo with the fixed LOG_TAG, so all debug lines share one tag.
     */
    public static void logDebug(String message) {
        if (provider != null) {
            provider.logInfo(LOG_TAG, message);
        }
    }

    /**
     * There is no null check: a null Context or a null cache directory throws
     * NullPointerException. A cache directory at path "cache" gives "cache/".
     */
    public static final String getCacheDirPath(Context cxt) {
        return cxt.getCacheDir().getPath() + File.separator;
    }

    /**
     * 获取网络缓存文件路径 cache/network/
     */
    public static String getNetworkCacheDirPath(Context cxt) {
        // Unlike getCacheDirPath, a null Context or a null cache directory yields null here.
        // Otherwise a cache directory "cache" becomes "cache/network/" where the separator is "/".
        if (cxt == null) {
            return null;
        }
        return cxt.getCacheDir() == null ? null : cxt.getCacheDir().getPath() + File.separator + "network" + File.separator;
    }

    public static String getCachePath(Context context) {
        return provider != null ? provider.getCachePath(context) : "";
    }

    /**
     * 打印警告信息
     */
    public static void logWarning(String tag, Throwable message) {
        if (provider != null) {
            provider.logWarning(tag, message);
        }
    }

    /**
     * 读取 provider 的开关，关闭时打印日志
     */
    public static boolean isEnableGetKeyOpt() {
        // Without a provider the option counts as off, but only a false answer from the provider
        // is logged, tagged LOG_TAG.
        if (provider == null) {
            return false;
        }
        boolean enableGetKeyOpt = provider.isEnableGetKeyOpt();
        if (!enableGetKeyOpt) {
            logInfo(LOG_TAG,"isEnableGetKeyOpt-->"+enableGetKeyOpt) ;
        }
        return enableGetKeyOpt;
    }


    public static String getNetworkCachePath(Context context) {
        return provider != null ? provider.getNetworkCachePath(context) : "";
    }

    /**
     * provider 实现了 ResultCallback 时转发，异常忽略
     */
    public static void applyPriority(GatewayResponse response, int type) {
        // The whole body sits in try, so any Throwable, including one thrown from onResult, is
        // swallowed and the caller never sees it.
        try {
            // Reads the static field once into a local, so the null check and the call use the
            // same provider even if init replaces it in between.
            GatewayProvider provider = GatewayFacade.provider;
            if(provider != null){
               // Only providers that also implement ResultCallback receive the response and type;
               // all others are skipped without notice.
               if(provider instanceof ResultCallback){
                    ResultCallback cb = (ResultCallback) provider;
                    cb.onResult(response,type);
               }
            }
        } catch (Throwable ignore) {
        }
    }
}
