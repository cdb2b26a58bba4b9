/*
 * Builds the JSON of three preview resize events and hands each to IdentityTracker.tracker, which
 * adds the token and session of the params given here. Each event starts from base(), which adds
 * the user id from the policy when present and a fixed p_Code of "face".
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.hardware.Camera;

import com.selroza.risk.identity.face.IdentityTracker;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The preview resize's trace: the sizes the camera offers, the size picked, and a timeout with its step times.
 */
public class TrackerHelper {
    private final PolicyConfigForServer policy;
    private final IdentitySdkParams params;

    public TrackerHelper(PolicyConfigForServer policy, IdentitySdkParams params) {
        this.policy = policy;
        this.params = params;
    }

    private JSONObject base() throws JSONException {
        JSONObject json = new JSONObject();
        // Each link of the chain is checked, so a missing policy, extra or user id just leaves pin
        // out.
        if (policy != null && policy.extra != null && policy.extra.userId != null) {
            json.put("pin", policy.extra.userId);
        }
        json.put("p_Code", "face");
        return json;
    }

    public void trackerSupportList(Context context, List<Camera.Size> sizes) {
        // Any JSONException drops the whole event instead of sending part of it.
        try {
            JSONArray list = new JSONArray();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // Sizes are written as text such as "1280x720", in the order the camera lists
                    // them.
                    list.put(size.width + "x" + size.height);
                }
            }
            IdentityTracker.tracker(context, "preview_support_list", base().put("support_list", list), params);
        } catch (JSONException ignored) {
        }
    }

    public void trackPreviewResize(Context context, int width, int height) {
        try {
            IdentityTracker.tracker(context, "preview_resize",
                    base().put("camera_width", width).put("camera_height", height), params);
        } catch (JSONException ignored) {
        }
    }

    public void trackPreviewResizeTimeout(Context context, String times) {
        try {
            IdentityTracker.tracker(context, "preview_resize_timeout", base().put("times", times), params);
        } catch (JSONException ignored) {
        }
    }
}
