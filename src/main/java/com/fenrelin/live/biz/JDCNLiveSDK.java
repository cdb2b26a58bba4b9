/*
 * Process-wide entry point that keeps the application context and starts the live library with a
 * JDCNLiveLogImpl as its log listener. getAppContext returns null until initLiveSDK runs. Each
 * call to initLiveSDK builds a new JDCNLiveLogImpl, and each one starts its own upload thread.
 */
package com.fenrelin.live.biz;

import android.content.Context;

import com.quanorio.media.live.LiveSDK;
import com.fenrelin.utils.AppConfig;

/**
 * SDK 入口，初始化
 */
public class JDCNLiveSDK {
    private static final String TAG = "JDCNLiveSDK";
    private Context appContext;

    private volatile boolean isInit = false;

    /**
     * Holder idiom: the instance is created on the first getInstance call, once, by JVM class
     * initialization.
     */
    private static class LiveSDKHolder {
        private final static JDCNLiveSDK instance = new JDCNLiveSDK();
    }

    public static JDCNLiveSDK getInstance() {
        return LiveSDKHolder.instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public JDCNChartController getChartController(final String roomId,final String userId,final String userPin){
        return JDCNChartController.getInstance(roomId,userId,userPin);
    }

    public void initLiveSDK(Context context) {
        // The flag is set before the init work, so isInit reads true even if the lines below
        // throw.
        isInit = true;
        appContext = context.getApplicationContext();
        LiveSDK.getInstance(appContext).init(AppConfig.secretKey, AppConfig.appCode, AppConfig.appName, new JDCNLiveLogImpl(appContext));
    }

    public boolean isInit() {
        return isInit;
    }

}
