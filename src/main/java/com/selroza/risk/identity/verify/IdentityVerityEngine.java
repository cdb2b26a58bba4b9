/*
 * Runs a face check from a JSON parameter string. The identity fields are parsed on the caller's
 * thread, the policy is fetched on a background thread, and the face activity is started back on
 * the main thread carrying both. Every failure before the activity starts goes to the registered
 * callback through VerityFaceEngine.callbackFinishSDK with code 1. Results after that point come
 * from the face activity through the same callback, which release clears.
 */
package com.selroza.risk.identity.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.loader.RequestVerifyLoader;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The face check's public entry: checkIdentityVerity reads {"IdentityParams": {businessId, appName,
 * appAuthorityKey, verifyToken}}, asks the verify server for the check's policy, opens
 * VerityFaceDialogActivity with both, and hands the
 * result (VerityFaceEngine.callbackFinishSDK) to the caller's callback.
 */
public final class IdentityVerityEngine {
    /**
     * The activity is named only by this string and started with setClassName, so it must exist
     * under exactly this name or startActivity throws ActivityNotFoundException.
     */
    private static final String FACE_ACTIVITY = "com.selroza.risk.identity.face.activity.VerityFaceDialogActivity";
    /**
     * Eagerly created and stateless itself; the caller's callback is kept by VerityFaceEngine, not
     * here.
     */
    private static final IdentityVerityEngine INSTANCE = new IdentityVerityEngine();

    private IdentityVerityEngine() {
    }

    public static IdentityVerityEngine getInstance() {
        return INSTANCE;
    }

    public void checkIdentityVerity(Context context, Bundle extras, String params, IdentityVerityCallback callback) {
        // Registered before parsing so that even the params error below reaches this callback.
        VerityFaceEngine.getInstance().setCallback(callback);
        IdentitySdkParams sdkParams;
        try {
            // Throws when params is null, is not JSON or lacks "IdentityParams", and all of these
            // land in the catch; optString turns each missing inner field into an empty string
            // rather than an error.
            JSONObject identity = new JSONObject(params).getJSONObject("IdentityParams");
            sdkParams = new IdentitySdkParams(identity.optString("businessId"), identity.optString("appName"),
                    identity.optString("appAuthorityKey"), identity.optString("verifyToken"));
        } catch (Exception e) {
            // No verify token has been read yet, so none is reported.
            VerityFaceEngine.getInstance().callbackFinishSDK(1, "params error", null, extras);
            return;
        }
        // Copied to a final local so the lambdas below can capture it.
        final IdentitySdkParams checkParams = sdkParams;
        // The blocking HTTP call must stay off the main thread, where Android rejects network
        // access.
        new Thread(() -> {
            PolicyConfigForServer policy = requestPolicy(checkParams);
            // Posted to the main looper so the callback and startActivity both run on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (policy == null) {
                    // The token is passed back so the caller can tell which check failed.
                    VerityFaceEngine.getInstance().callbackFinishSDK(1, "policy request failed", checkParams.getVerifyToken(), extras);
                    return;
                }
                Intent intent = new Intent().setClassName(context, FACE_ACTIVITY);
                intent.putExtra("IdentitySdkParams", checkParams);
                intent.putExtra("PolicyConfigForServer", policy);
                if (extras != null) {
                    // Caller extras are merged after the two parcelables, so an extra with either
                    // of those key names replaces them.
                    intent.putExtras(extras);
                }
                // Starting an activity from a non-activity context, such as the application,
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            });
        }, "face-policy").start();
    }

    /**
     * The check's policy from the verify server, or null when it can't be had.
     */
    private static PolicyConfigForServer requestPolicy(IdentitySdkParams params) {
        // JSON, network, HTTP status and Gson failures all collapse to null, which the caller
        // reports as "policy request failed".
        try {
            JSONObject body = new JSONObject();
            body.put("verifyToken", params.getVerifyToken());
            body.put("businessId", params.getBusinessId());
            Request request = new Request.Builder().url(RequestVerifyLoader.baseUrl() + "/face/policy")
                    .post(RequestBody.create(RequestVerifyLoader.JSON, body.toString())).build();
            // Try-with-resources closes the response and its body on every path.
            try (Response response = RequestVerifyLoader.CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                return new Gson().fromJson(response.body().string(), PolicyConfigForServer.class);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Forgets the caller's callback: a result after this reaches nobody.
     */
    public void release() {
        VerityFaceEngine.getInstance().setCallback(null);
    }
}
