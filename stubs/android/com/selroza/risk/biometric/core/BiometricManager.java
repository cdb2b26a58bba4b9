// Stand-in for the vendor risk SDK's device token manager: makes and caches a device token per business id and user on this device.
package com.selroza.risk.biometric.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selroza.risk.util.httputil.LorasHttpCallback;

import java.security.MessageDigest;
import java.util.UUID;

public final class BiometricManager {
    private static final BiometricManager INSTANCE = new BiometricManager();

    private BiometricManager() {
    }

    public static BiometricManager getInstance() {
        return INSTANCE;
    }

    /** The token cached for this business id and user; one is made (and kept) when none is cached. */
    public String getCacheTokenByBizId(Context context, String bizId, String pin) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("risk_biometric", Context.MODE_PRIVATE);
        String key = "token_" + bizId + "_" + pin;
        String token = prefs.getString(key, null);
        if (TextUtils.isEmpty(token)) {
            token = makeToken(prefs, bizId, pin);
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }

    /** Makes a fresh token for this app name and user, caches it and hands it to the callback. */
    public void getToken(Context context, String bizId, String pin, LorasHttpCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailInCurentThread(-1, "context is null");
            }
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("risk_biometric", Context.MODE_PRIVATE);
        String token = makeToken(prefs, bizId, pin);
        prefs.edit().putString("token_" + bizId + "_" + pin, token).apply();
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    private static String makeToken(SharedPreferences prefs, String bizId, String pin) {
        String device = prefs.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            prefs.edit().putString("device", device).apply();
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((device + "|" + bizId + "|" + pin + "|" + System.nanoTime()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return device;
        }
    }
}
