package com.jd.stat.security;

import android.content.Context;

/**
 * Settings of the device-facts collection: the app context and the debug log switch.
 */
public class SecurityConfig {
    public static Context context;
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void init(Context appContext, boolean isDebug) {
        context = appContext.getApplicationContext();
        debug = isDebug;
    }
}
