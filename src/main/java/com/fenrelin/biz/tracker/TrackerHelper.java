/*
 * Builds flat JSON objects for tracking. One merges the caller's identity from a Bundle, the
 * package and device fields, then the event's values. The other turns one frame's scores into
 * keyed numbers.
 */
package com.fenrelin.biz.tracker;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.fenrelin.biz.ocrtools.models.BankCardSingleFrameResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Builds the scanner's tracker payloads: the caller's identity, the device, then the event's own values. */
public class TrackerHelper {
    public static JSONObject getTrackerExtra(Context context, Bundle params, Map<String, Object> values) {
        JSONObject extra = new JSONObject();
        try {
            if (params != null) {
                extra.put("businessId", params.getString("businessId"));
                extra.put("appName", params.getString("appName"));
            }
            // Android's JSONObject.put with a null value removes the key, so a missing context or
            // Bundle entry leaves the key out rather than writing null.
            extra.put("packageName", context == null ? null : context.getPackageName());
            extra.put("model", Build.MODEL);
            extra.put("osVersion", Build.VERSION.RELEASE);
            // Put last, so a value with the same key as an identity or device field replaces it.
            if (values != null) {
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    extra.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException ignored) {
        }
        return extra;
    }

    public static JSONObject toTrackerJson(BankCardSingleFrameResult result) {
        JSONObject json = new JSONObject();
        if (result == null) {
            return json;
        }
        try {
            json.put("time", result.getFrameTime());
            json.put("type", result.getCallType());
            // put(double) throws on NaN or infinity; the catch below then leaves every later key
            // out of the object.
            json.put("card", (double) result.getScoreCard());
            json.put("distance", (double) result.getScoreDistance());
            json.put("clarity", (double) result.getScoreClarity());
            json.put("complete", (double) result.getScoreComplete());
            json.put("light", (double) result.getScoreLight());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
