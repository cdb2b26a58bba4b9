/*
 * Keeps one private SharedPreferences file, named by PREFS_NAME, behind static put, get, contains
 * and remove helpers. Every helper goes through getPrefs, which opens the file from the context
 * held by HttpToolkit's singleton and then reuses it. Writes use apply, so the in-memory values
 * change at once and the disk write happens in the background.
 */
package com.weltetia.jdsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.network.HttpToolkit;

public final class HttpToolkitPrefs {

    /**
     * File name given to getSharedPreferences; changing it points every helper at a different
     * file, and values saved under the old name are no longer read.
     */
    private static final String PREFS_NAME = "jdHttpToolkit";

    /**
     * Null until the first getPrefs call; after that it keeps the preferences opened from that
     * first context for the life of the process.
     */
    private static SharedPreferences prefs;

    private HttpToolkitPrefs() {
    }

    /**
     * Opened on the first call from HttpToolkit's context and cached, so HttpToolkit must hold
     * a context before any helper here is used. Synchronized so that concurrent first calls open
     * the file once.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = HttpToolkit.getInstance().getContext().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putString(String key, String value) {
        // Each put opens its own editor for a single key, so a series of puts is not applied as
        // one atomic change.
        HttpToolkitPrefs.getPrefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        HttpToolkitPrefs.getPrefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        HttpToolkitPrefs.getPrefs().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        HttpToolkitPrefs.getPrefs().edit().putFloat(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        HttpToolkitPrefs.getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent; reading a key that was stored with a different
     * type makes SharedPreferences throw ClassCastException.
     */
    public static String getString(String key, String defaultValue) {
        return HttpToolkitPrefs.getPrefs().getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return HttpToolkitPrefs.getPrefs().getInt(key, defaultValue);
    }
    public static long getLong(String key, long defaultValue) {
        return HttpToolkitPrefs.getPrefs().getLong(key, defaultValue);
    }
    public static float getFloat(String key, float defaultValue) {
        return HttpToolkitPrefs.getPrefs().getFloat(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return HttpToolkitPrefs.getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * Reports whether the key is stored under any type.
     */
    public static boolean containsKey(String key) {
        return HttpToolkitPrefs.getPrefs().contains(key);
    }

    /**
     * Removing a key that is absent has no effect; like the puts, the removal is applied
     * asynchronously.
     */
    public static void removeKey(String key) {
        HttpToolkitPrefs.getPrefs().edit().remove(key).apply();
    }
}
