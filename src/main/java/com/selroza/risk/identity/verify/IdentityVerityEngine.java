package com.selroza.risk.identity.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

import org.json.JSONObject;

/**
 * The face check's public entry: checkIdentityVerity reads {"IdentityParams": {businessId, appName,
 * appAuthorityKey, verifyToken}}, opens VerityFaceDialogActivity with them and the policy, and hands the
 * result (VerityFaceEngine.callbackFinishSDK) to the caller's callback.
 */
public final class IdentityVerityEngine {
    private static final String FACE_ACTIVITY = "com.selroza.risk.identity.face.activity.VerityFaceDialogActivity";
    private static final IdentityVerityEngine INSTANCE = new IdentityVerityEngine();

    private IdentityVerityEngine() {
    }

    public static IdentityVerityEngine getInstance() {
        return INSTANCE;
    }

    public void checkIdentityVerity(Context context, Bundle extras, String params, IdentityVerityCallback callback) {
        VerityFaceEngine.getInstance().setCallback(callback);
        IdentitySdkParams sdkParams;
        try {
            JSONObject identity = new JSONObject(params).getJSONObject("IdentityParams");
            sdkParams = new IdentitySdkParams(identity.optString("businessId"), identity.optString("appName"),
                    identity.optString("appAuthorityKey"), identity.optString("verifyToken"));
        } catch (Exception e) {
            VerityFaceEngine.getInstance().callbackFinishSDK(1, "params error", null, extras);
            return;
        }
        Intent intent = new Intent().setClassName(context, FACE_ACTIVITY);
        intent.putExtra("IdentitySdkParams", sdkParams);
        intent.putExtra("PolicyConfigForServer", new PolicyConfigForServer());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Forgets the caller's callback: a result after this reaches nobody.
     */
    public void release() {
        VerityFaceEngine.getInstance().setCallback(null);
    }
}
