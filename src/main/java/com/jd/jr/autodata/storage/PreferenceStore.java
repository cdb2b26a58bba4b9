/*
 * Wraps one SharedPreferences file and routes every write through save, which commits
 * synchronously or applies in the background, depending on how the instance was created.
 * of(context) uses the shared default file with background writes.
 */
package com.jd.jr.autodata.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the analytics library over one SharedPreferences file.
 */
public class PreferenceStore {
    private static final String DEFAULT_NAME = "qidian_store";

    private final SharedPreferences sp;
    private final boolean commitNow;

    /**
     * Each call to of builds a new wrapper, but the platform hands back the same SharedPreferences
     * object for the same name in one process, so wrappers of one file see each other's writes.
     */
    private PreferenceStore(Context context, String name, boolean commitNow) {
        this.sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.commitNow = commitNow;
    }

    public static PreferenceStore of(Context context) {
        return of(context, DEFAULT_NAME, false);
    }

    /**
     * @param commitNow true writes synchronously (commit), false in the background (apply)
     */
    public static PreferenceStore of(Context context, String name, boolean commitNow) {
        return new PreferenceStore(context, name, commitNow);
    }

    private void save(SharedPreferences.Editor editor) {
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        save(sp.edit().putString(key, value));
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        save(sp.edit().putLong(key, value));
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        save(sp.edit().putInt(key, value));
    }

    /** Appends value to the text stored under key. */
    public synchronized void appendString(String key, String value) {
        // The read and the write both happen under this instance's lock, so two appends through it
        // cannot lose text; a null stored value counts as empty. For example, "ab" plus "c" stores
        // "abc".
        String old = sp.getString(key, "");
        save(sp.edit().putString(key, (old == null ? "" : old) + value));
    }

    public void clear() {
        save(sp.edit().clear());
    }
}
