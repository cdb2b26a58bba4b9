package com.jd.jr.autodata.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jr.autodata.api.QidianAnalysis;

import java.util.UUID;

/**
 * A device id made once (random UUID without dashes) and kept in the app's preferences.
 */
public class DeviceUuid {
    private static final String PREFS = "qidian_device_uuid";
    private static final String KEY = "uuid";
    private static String uuid;

    /** The kept id, or "" when none was made yet. */
    public static synchronized String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        Context context = QidianAnalysis.getContext();
        if (context != null) {
            uuid = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
        }
        return uuid == null ? "" : uuid;
    }

    public static synchronized String getOrCreateUuid() {
        String current = getUuid();
        if (!TextUtils.isEmpty(current)) {
            return current;
        }
        uuid = UUID.randomUUID().toString().replace("-", "");
        Context context = QidianAnalysis.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
