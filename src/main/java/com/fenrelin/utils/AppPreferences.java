/*
 * Keeps one day stamp in the "jdcn_live" preferences so the phone's static info is logged at most
 * once per calendar day. Callers check isPhoneInfoLoggedToday, then call markPhoneInfoLogged after
 * logging. Both take the app context from JDCNLiveSDK; without it, the check answers false and
 * marking is skipped.
 */
package com.fenrelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrelin.live.biz.JDCNLiveSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the live SDK remembers across starts: the day it last logged the phone's static info.
 */
public final class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();
    private static final String KEY_PHONE_INFO_DAY = "phone_info_day";

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    public boolean isPhoneInfoLoggedToday() {
        SharedPreferences prefs = prefs();
        // A missing stamp reads as null, which never equals today's yyyyMMdd text in the device's
        // time zone.
        return prefs != null && today().equals(prefs.getString(KEY_PHONE_INFO_DAY, null));
    }

    public void markPhoneInfoLogged() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_PHONE_INFO_DAY, today()).apply();
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs() {
        Context context = JDCNLiveSDK.getInstance().getAppContext();
        return context == null ? null : context.getSharedPreferences("jdcn_live", Context.MODE_PRIVATE);
    }
}
