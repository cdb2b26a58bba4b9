/*
 * A process-wide store with background writes over the "qidian_config_store" file, created on the
 * first getInstance call.
 */
package com.jd.jr.autodata.storage;

import android.content.Context;

/**
 * Store of the tagging-config state (file names), one instance for the app.
 */
public class PreferencesStore {
    private static PreferencesStore instance;
    private final PreferenceStore store;

    private PreferencesStore(Context context) {
        // The application context keeps the singleton from holding on to an activity; the contexts
        // passed to later getInstance calls are ignored.
        store = PreferenceStore.of(context.getApplicationContext(), "qidian_config_store", false);
    }

    public static synchronized PreferencesStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesStore(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }
}
