// Stand-in for the FireEye install-attribution SDK (vendor, no registry): its start-up of the device facts.
package com.jd.fireeye.common;

import android.content.Context;
import android.os.Build;

public class CommonUtils {
    private static String packageName = "";
    private static String model = "";

    public static void initialize(Context context) {
        packageName = context.getPackageName();
        model = Build.MODEL;
        LogUtils.d("initialized for " + packageName + " on " + model);
    }
}
