/*
 * Adds the check's verifyToken and local session id to an event's JSON, then passes it to
 * TrackManger.uploadTrack with this module's fixed name and version. TrackerHelper builds its
 * preview resize events on top of it.
 */
package com.selroza.risk.identity.face;

import android.content.Context;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.tracker.TrackManger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one event of the identity check to the risk tracker, tagged with the check's token and session.
 */
public final class IdentityTracker {
    public static final String SDK_NAME = "identity_face";
    public static final String SDK_VERSION = "1.0";

    private IdentityTracker() {
    }

    public static void tracker(Context context, String event, JSONObject extra, IdentitySdkParams params) {
        // A given extra is filled in place, so the caller's own object gains the two keys. A null
        // extra starts an empty object.
        JSONObject data = extra == null ? new JSONObject() : extra;
        // Without params the event goes out with only the caller's keys.
        if (params != null) {
            try {
                data.put("verifyToken", params.getVerifyToken());
                data.put("session", params.getLocalSessionId());
            } catch (JSONException ignored) {
            }
        }
        TrackManger.uploadTrack(context, SDK_NAME, SDK_VERSION, event, data);
    }
}
