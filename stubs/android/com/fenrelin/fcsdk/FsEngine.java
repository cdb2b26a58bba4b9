// Stand-in for the native face liveness engine (a device's work, not rebuilt): once resumed, it passes the
// check on the third frame it is given and hands those frames back, as the real engine does on success.
package com.fenrelin.fcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FsEngine {
    private static final int FRAMES_TO_PASS = 3;
    private static final FsEngine INSTANCE = new FsEngine();
    private FsEngineCallback callback;
    private Bundle config;
    private final List<byte[]> frames = new ArrayList<>();
    private boolean detecting;

    private FsEngine() {
    }

    public static FsEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void setFaceSDKCallback(FsEngineCallback callback) {
        this.callback = callback;
    }

    public boolean initFaceSDKModel(Context context) {
        if (callback != null) {
            callback.onFaceSdkInitResult(0, "ok");
        }
        return true;
    }

    public synchronized void setFaceSDKConfig(Bundle config) {
        this.config = config;
    }

    public synchronized void detectFaceSDKResume() {
        frames.clear();
        detecting = true;
    }

    public Bundle detectFaceSDKFrame(byte[] frame, Bundle info) {
        Bundle result = new Bundle();
        FsEngineCallback target;
        List<byte[]> passed;
        synchronized (this) {
            result.putInt("frameIndex", frames.size());
            if (!detecting || frame == null) {
                return result;
            }
            frames.add(frame);
            if (frames.size() < FRAMES_TO_PASS) {
                return result;
            }
            detecting = false;
            passed = new ArrayList<>(frames);
            target = callback;
        }
        Bundle data = new Bundle();
        data.putByteArray("security_code", String.valueOf(passed.size()).getBytes());
        if (info != null) {
            data.putAll(info);
        }
        if (target != null) {
            target.onFaceDetectCallBack(Collections.<Bitmap>emptyList(), passed, data, config == null ? 1000 : config.getInt("liveMode", 1000), 1001);
        }
        return result;
    }

    public synchronized void release() {
        detecting = false;
        frames.clear();
        callback = null;
    }
}
