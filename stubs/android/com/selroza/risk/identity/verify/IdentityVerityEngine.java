// Stand-in for the vendor face-verify engine (camera and liveness not rebuilt): checks the verify parameters and answers on the main thread.
package com.selroza.risk.identity.verify;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.security.MessageDigest;

public final class IdentityVerityEngine {
    private static final IdentityVerityEngine INSTANCE = new IdentityVerityEngine();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IdentityVerityCallback pending;

    public static IdentityVerityEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Reads {"IdentityParams":{"businessId","verifyToken",...}} (or the fields at the top level):
     * without a verifyToken the answer is code 5 (parameter error); with one, code 0 and a result
     * token bound to the verify token and business id.
     */
    public void checkIdentityVerity(Context context, Bundle extra, String params, IdentityVerityCallback callback) {
        pending = callback;
        int code;
        String message;
        String token = null;
        JSONObject detail = new JSONObject();
        try {
            JSONObject json = new JSONObject(params == null ? "{}" : params);
            JSONObject p = json.optJSONObject("IdentityParams");
            if (p == null) {
                p = json;
            }
            String verifyToken = p.optString("verifyToken", "");
            if (verifyToken.isEmpty()) {
                code = 5;
                message = "verifyToken is empty";
            } else {
                code = 0;
                message = "success";
                token = digest(verifyToken + "|" + p.optString("businessId", ""));
            }
            detail.put("code", code);
            detail.put("msg", message);
            detail.put("token", token == null ? "" : token);
        } catch (Exception e) {
            code = 5;
            message = "params are not JSON";
        }
        final int c = code;
        final String m = message;
        final String t = token;
        final String d = detail.toString();
        main.post(() -> {
            IdentityVerityCallback cb = pending;
            pending = null;
            if (cb != null) {
                cb.onVerifyResult(c, m, t, new Bundle(), d);
            }
        });
    }

    public void release() {
        pending = null;
    }

    private static String digest(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", d[i]));
        }
        return sb.toString();
    }
}
