// Stand-in for the device-risk SDK's eid provider (com.jd.sec, vendor, no registry): an install-bound device token kept in preferences.
package com.jd.sec;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The device's eid as the risk SDK hands it to the login and pay requests: made once per install
 * (there is no risk server here to issue one) and kept until the app's data is cleared.
 */
public final class LogoManager {

    private static final String PREFS = "jd_sec_logo";
    private static final String KEY_LOGO = "logo";

    private static LogoManager instance;

    private final Context context;

    private LogoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogoManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogoManager(context);
        }
        return instance;
    }

    public synchronized String getLogo() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String logo = prefs.getString(KEY_LOGO, null);
        if (logo == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder("eid");
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
            logo = sb.toString();
            prefs.edit().putString(KEY_LOGO, logo).apply();
        }
        return logo;
    }
}
