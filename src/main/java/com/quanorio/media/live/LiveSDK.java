/*
 * Keeps one shared LiveSDK object with the authorization outcome (error code, init result,
 * watermark flag) and the log listener. init stores the listener and installs it on LogManager,
 * hasAuth and noAuth record an authorization result, and callers read it back through the getters.
 */
package com.quanorio.media.live;

import android.content.Context;

import com.quanorio.mt.log.LogListener;
import com.quanorio.mt.log.LogManager;

import java.util.List;

/**
 * Singleton holding the SDK authorization state and log callback.
 */
public class LiveSDK {
    private static final String TAG = LiveSDK.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile LiveSDK instance;

    private Context context;
    private boolean showWaterMark = false;
    /**
     * Starts true and only noAuth sets it false; hasAuth and init set it back to true. errorCode
     * stays -1 until hasAuth or noAuth records one.
     */
    private boolean initResult = true;
    private int errorCode = -1;
    private LogListener callback;
    private List feature;

    private LiveSDK(Context context) {
        this.context = context;

    }

    /**
     * Only the first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static LiveSDK getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveSDK.class) {
                if (instance == null) {
                    instance = new LiveSDK(context);
                }
            }
        }
        return instance;
    }

    public LogListener getCallback() {
        return callback;
    }

    public Context getContext() {
        return this.context;
    }

    public int getErrorcode() {
        return errorCode;
    }

    public List getFeature() {
        return feature;
    }

    public boolean getInitResult() {
        return initResult;
    }

    public boolean getShowWaterMark() {
        return showWaterMark;
    }

    public void hasAuth(int errorCode, boolean showWaterMark) {
        this.showWaterMark = showWaterMark;
        this.errorCode = errorCode;
        initResult = true;
    }

    public void init(String appId, String appKey, String appSecret, LogListener callback) {
        initResult = true;
        this.callback = callback;

        LogManager.INSTANCE.setListener(this.callback);
    }

    public void noAuth(int errorCode) {
        this.errorCode = errorCode;
        initResult = false;
    }

    public void setShowWaterMark(boolean showNativeStamp) {
        this.showWaterMark = showNativeStamp;
    }
}
