package com.jd.jrapp.library.sgm.watch;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * APM timing: durations of the app's launch steps (start/end by name) and of network calls.
 * Each finished measure is logged (tag "ApmTimeWatcher") and kept for reading back.
 */
public class ApmTimeWatcher {
    private static final String TAG = "ApmTimeWatcher";
    private static final Map<String, Long> STARTS = new HashMap<>();
    private static final Map<String, Long> DURATIONS = new HashMap<>();
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    public static synchronized void recordLaunchMethodTimeStart(String name) {
        STARTS.put(name, SystemClock.elapsedRealtime());
    }

    /** Ends the measure started under the name; without a start nothing is recorded. */
    public static synchronized void recordLaunchMethodTimeEnd(String name) {
        Long start = STARTS.remove(name);
        if (start == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        DURATIONS.put(name, duration);
        COUNTS.put(name, count(name) + 1);
        Log.i(TAG, name + " took " + duration + " ms");
    }

    /** A network call of the key (host) that took duration ms and ended with the code. */
    public static synchronized void recordNetwork(String key, long duration, int code) {
        DURATIONS.put(key, duration);
        COUNTS.put(key, count(key) + 1);
        Log.d(TAG, key + " " + code + " " + duration + " ms");
    }

    /** Last duration recorded under the name, -1 when none. */
    public static synchronized long getDuration(String name) {
        Long d = DURATIONS.get(name);
        return d == null ? -1 : d;
    }

    private static int count(String name) {
        Integer c = COUNTS.get(name);
        return c == null ? 0 : c;
    }
}
