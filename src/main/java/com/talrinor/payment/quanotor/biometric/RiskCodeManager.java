package com.talrinor.payment.quanotor.biometric;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The risk code sent with a pay step: the step's type, the device and the user's device token,
 * as Base64 JSON. The callback hears on the main thread: code 0 with the code, or -1 on failure.
 */
public class RiskCodeManager {

    /** The business id of the SDK's device tokens. */
    static final String BIZ_ID = "JDPAY";

    private static volatile RiskCodeManager instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RiskCodeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RiskCodeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RiskCodeManager.class) {
                if (instance == null) {
                    instance = new RiskCodeManager(context);
                }
            }
        }
        return instance;
    }

    /** The risk code of one pay step type (null for the counter's own start). */
    public void getRiskCode(String type, RiskCodeCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type == null ? "" : type);
        } catch (JSONException ignored) {
        }
        deliver(data, callback);
    }

    /** The risk code for an app's own check, carrying its key and value. */
    public void getRiskCode(String appId, String key, String value, RiskCodeCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("appId", appId == null ? "" : appId);
            data.put(key == null ? "key" : key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
        deliver(data, callback);
    }

    private void deliver(JSONObject data, final RiskCodeCallback callback) {
        int code;
        String result;
        try {
            data.put("model", Build.MODEL);
            data.put("os", "android " + Build.VERSION.RELEASE);
            data.put("package", context.getPackageName());
            data.put("token", BiometricHelper.getToken());
            data.put("time", System.currentTimeMillis());
            result = Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            code = 0;
        } catch (Exception e) {
            result = e.getMessage();
            code = -1;
        }
        if (callback == null) {
            return;
        }
        final int finalCode = code;
        final String finalResult = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinal(finalCode, finalResult);
            }
        });
    }
}
