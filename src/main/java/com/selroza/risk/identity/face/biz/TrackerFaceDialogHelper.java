/*
 * Each public track method writes one JSON line through Log.d under the FaceTracker tag, holding
 * the event name, the check's verifyToken and session, and its arguments as v0, v1 and so on.
 * Nothing here uploads. Frame results gathered during a round stay in memory until
 * trackerGetFaceSDKFrameInfo logs their count with the success frame, and trackerListClear empties
 * them for the next round.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The face screen's trace: each step of a check as one event with the session it belongs to.
 */
public class TrackerFaceDialogHelper {
    private static final String TAG = "FaceTracker";
    private final IdentitySdkParams params;
    /**
     * Grows with every frame result added and is emptied only by trackerListClear, so frames from
     * earlier rounds remain until that call.
     */
    private final List<String> frameInfos = new ArrayList<>();
    private String successFrameInfo;

    public TrackerFaceDialogHelper(IdentitySdkParams params) {
        this.params = params;
    }

    /**
     * Values are stored by position as strings: track("reject", 2, 7, null) gives v0 "2", v1 "7"
     * and v2 "null". A null token or session is left out, since JSONObject.put with a null value
     * removes the key.
     */
    private void track(String event, Object... values) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("verifyToken", params == null ? null : params.getVerifyToken());
            json.put("session", params == null ? null : params.getLocalSessionId());
            for (int i = 0; i < values.length; i++) {
                json.put("v" + i, String.valueOf(values[i]));
            }
        } catch (JSONException ignored) {
        }
        Log.d(TAG, json.toString());
    }

    public void trackEnter(Context context, PolicyConfigForServer config) {
        track("enter");
    }

    public void trackPass(Context context, int retry, String verifyId, PolicyConfigForServer config) {
        track("pass", retry, verifyId);
    }

    public void trackAllPass(Context context, int retry, PolicyConfigForServer config) {
        track("allPass", retry);
    }

    public void trackReject(Context context, int retry, int code, String verifyId, PolicyConfigForServer config) {
        track("reject", retry, code, verifyId);
    }

    public void trackTryAgain(Context context, int retry, PolicyConfigForServer config) {
        track("tryAgain", retry);
    }

    public void trackDetectTimeout(Context context, int retry, PolicyConfigForServer config) {
        track("detectTimeout", retry);
    }

    public void silenceDetectTimeout(Context context, int retry, PolicyConfigForServer config) {
        track("silenceTimeout", retry);
    }

    public void trackActionBegin(Context context, int action, PolicyConfigForServer config) {
        track("actionBegin", action);
    }

    public void trackActionEnd(Context context, int action, PolicyConfigForServer config) {
        track("actionEnd", action);
    }

    public void trackActionFail(Context context, int action, PolicyConfigForServer config) {
        track("actionFail", action);
    }

    public void trackActionBreak(Context context, int action, PolicyConfigForServer config) {
        track("actionBreak", action);
    }

    public void trackSilenceEnd(Context context, PolicyConfigForServer config) {
        track("silenceEnd");
    }

    public void trackClickExitButton(Context context, int retry, PolicyConfigForServer config) {
        track("clickExit", retry);
    }

    public void trackClickExitDialogue(Context context, int retry, PolicyConfigForServer config) {
        track("clickExitDialog", retry);
    }

    public void trackClickMore(Context context, int retry, PolicyConfigForServer config) {
        track("clickMore", retry);
    }

    public void allRejectFaceFinish(Context context, int retry, int code, PolicyConfigForServer config) {
        track("finish", retry, code);
    }

    public void buildFaceInfoFrameSuccess(Bundle data) {
        // Only the last success Bundle is kept, as its toString text. A later call replaces it,
        // and null clears it.
        successFrameInfo = data == null ? null : data.toString();
    }

    public void buildTrackerFaceFrameDataFaceInfoList(Bundle frameResult) {
        if (frameResult != null) {
            // Null results are skipped, so the logged count covers only non-null frames.
            frameInfos.add(frameResult.toString());
        }
    }

    public void trackerGetFaceSDKFrameInfo() {
        // Logs the number of frame results, not their text, together with the success frame's
        // text.
        track("frames", frameInfos.size(), successFrameInfo);
    }

    public void trackerListClear() {
        // Call this between rounds so one round's frames are not counted in the next.
        frameInfos.clear();
        successFrameInfo = null;
    }
}
