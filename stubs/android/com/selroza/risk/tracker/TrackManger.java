// Stand-in for the vendor event tracker: logs each event and keeps the last ones in memory (no upload host here).
package com.selroza.risk.tracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class TrackManger {
    private static final String TAG = "TrackManger";
    private static final int KEEP = 100;
    private static final LinkedList<JSONObject> sRecent = new LinkedList<>();

    private TrackManger() {
    }

    public static void uploadTrack(Context context, String sdkName, String sdkVersion, String eventId, JSONObject extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("sdk", sdkName);
            event.put("version", sdkVersion);
            event.put("event", eventId);
            event.put("time", System.currentTimeMillis());
            event.put("extra", extra);
        } catch (JSONException ignored) {
        }
        synchronized (sRecent) {
            sRecent.addLast(event);
            if (sRecent.size() > KEEP) {
                sRecent.removeFirst();
            }
        }
        Log.d(TAG, event.toString());
    }

    /** The events tracked lately, oldest first. */
    public static List<JSONObject> recentEvents() {
        synchronized (sRecent) {
            return new ArrayList<>(sRecent);
        }
    }
}
