// Stand-in for the FireEye install-attribution SDK (vendor, no registry): its settings.
package com.jd.fireeye.security;

import android.content.Context;

public class FireEyeConfig {
    private static Context context;
    private static boolean needReadHuaweiReferrer;
    private static FireEyeBaseData baseData;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setNeedReadHuaweiReferrer(boolean need) {
        needReadHuaweiReferrer = need;
    }

    public static boolean isNeedReadHuaweiReferrer() {
        return needReadHuaweiReferrer;
    }

    public static void setBaseData(FireEyeBaseData data) {
        baseData = data;
    }

    public static FireEyeBaseData getBaseData() {
        return baseData;
    }
}
