package com.talrinor.maframe.are;

import android.app.Application;
import android.content.Context;

/**
 * The running environment of the pay frameworks: the application context every widget reads its
 * resources and strings from.
 */
public class RunningEnvironment {
    public static Context sAppContext;

    public static void init(Application application) {
        sAppContext = application.getApplicationContext();
    }
}
