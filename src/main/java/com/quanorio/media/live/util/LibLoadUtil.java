package com.quanorio.media.live.util;

import android.util.Log;

/**
 * Loads the SDK's native library (jdc_live) once; {@link #isLoaded()} tells whether the native
 * publisher and filters can be used.
 */
public class LibLoadUtil {

    private static final String TAG = "LibLoadUtil";
    private static Boolean loaded;

    public static synchronized boolean load() {
        if (loaded == null) {
            try {
                System.loadLibrary("jdc_live");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                Log.w(TAG, "jdc_live not loaded: " + e.getMessage());
                loaded = false;
            }
        }
        return loaded;
    }

    public static boolean isLoaded() {
        return load();
    }
}
