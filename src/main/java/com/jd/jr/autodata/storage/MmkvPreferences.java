package com.jd.jr.autodata.storage;

import android.app.Application;

/**
 * Start of the library's key-value storage. The stores here live in SharedPreferences, so
 * init only records the application.
 */
public class MmkvPreferences {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
