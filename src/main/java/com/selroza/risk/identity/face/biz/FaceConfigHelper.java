package com.selroza.risk.identity.face.biz;

import android.os.Bundle;

import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

/**
 * The face engine's config for one round: the camera's turn and the actions the policy asks for.
 */
public class FaceConfigHelper {
    public Bundle buildServerFaceConfig(PolicyConfigForServer policy, int degrees, int[] actions) {
        Bundle config = new Bundle();
        config.putInt("degrees", degrees);
        config.putIntArray("actions", actions);
        config.putInt("liveMode", actions == null ? 1000 : 1002);
        return config;
    }
}
