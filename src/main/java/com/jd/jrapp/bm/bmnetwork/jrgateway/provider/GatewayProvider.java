/*
 * Contract the host app implements to give the gateway its services: setup with a key, credentials
 * or an account, logging, cache and session resets, config refresh, and identity, device, locale
 * and network data. GatewayFacade holds one instance and forwards to it. An implementation that
 * also implements ResultCallback receives responses through GatewayFacade.applyPriority as well.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.provider;

import android.content.Context;
import android.os.Handler;

import com.jd.jrapp.library.common.bean.DeviceInfo;

/**
 * 对外提供的功能
 */
public interface GatewayProvider extends GatewayConstants {
    /**
     * Each initialize variant is reached through the GatewayFacade method of the same name, which
     * skips the call when no provider is set.
     */
    void initialize(Context context);

    void initializeWithKey(Context context, String key);

    void initializeWithCredentials(Context context, String key, String secret);

    void initializeWithAccount(Context context, String appId, String clientId, String account);

    void setCallbackHandler(Handler listener);

    void logInfo(String tag, String msg);

    void logError(String tag, Throwable msg);

    void logException(Throwable error);

    boolean isEnabled();

    String getBaseUrl();

    void clearCache(Context context);

    void clearCacheFor(Context context, String clientId);

    void setUserAccount(String account);

    void logWarning(String tag, Throwable msg);

    String getSecureBaseUrl();

    void resetSession(Context context);

    void resetSessionFor(Context context, String clientId);

    void setSessionToken(String token);

    String getUserAgent();

    void refreshConfig(Context context);

    void refreshConfigFor(Context context, String clientId);

    String getChannel();

    String getDeviceId(Context context);

    String getDeviceIdFor(Context context, String clientId);

    DeviceInfo getDeviceInfo(Context context);

    String getPartner();

    String getClientType();

    String getNetworkType(Context context);

    String getSessionId();

    boolean isNetworkAvailable(Context context);

    String getEnvironment();

    String encodeParam(String param);

    /**
     * GatewayFacade has no forwarder for this method.
     */
    Context getContext();//获得上下文
    String getCachePath(Context context);

    String getAppId();

    String getNetworkCachePath(Context context);

    String getAppKey();

    String getMerchantId();

    String getPlatform();

    boolean isDebug();

    String getTraceId();

    String getLanguage();

    String getRegion();

    String getCarrier();

    /**
     * Read through GatewayFacade.isEnableGetKeyOpt, which logs whenever this returns false.
     */
    boolean isEnableGetKeyOpt();
}
