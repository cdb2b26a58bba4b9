/*
 * One shared instance holds the callback of the running check. callbackFinishSDK takes the
 * callback out under the lock and then calls it outside the lock, passing the code, message, token
 * and Bundle plus a JSON string of all of them. Each setCallback therefore leads to at most one
 * delivered result.
 */
package com.selroza.risk.identity.face;

import android.os.Bundle;

import com.selroza.risk.identity.verify.IdentityVerityCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller of the running face check and hands it the result once, as JSON too.
 */
public final class VerityFaceEngine {
    private static final VerityFaceEngine INSTANCE = new VerityFaceEngine();
    private IdentityVerityCallback callback;

    private VerityFaceEngine() {
    }

    public static VerityFaceEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(IdentityVerityCallback callback) {
        this.callback = callback;
    }

    public void callbackFinishSDK(int code, String msg, String verifyToken, Bundle bundle) {
        IdentityVerityCallback target;
        // Reading and clearing in one locked step means a second finish call, from any thread,
        // finds null and returns.
        synchronized (this) {
            target = callback;
            callback = null;
        }
        if (target == null) {
            return;
        }
        JSONObject detail = new JSONObject();
        try {
            detail.put("code", code);
            detail.put("msg", msg);
            detail.put("verifyToken", verifyToken);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // Values are stored as their String.valueOf text, so a null value becomes
                    // "null". A Bundle key named code, msg or verifyToken replaces the value put
                    // above.
                    detail.put(key, String.valueOf(bundle.get(key)));
                }
            }
        } catch (JSONException ignored) {
        }
        target.onVerifyResult(code, msg, verifyToken, bundle, detail.toString());
    }
}
