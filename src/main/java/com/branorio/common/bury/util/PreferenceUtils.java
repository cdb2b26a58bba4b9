/*
 * Reads and writes single typed values in SharedPreferences. strTag names the preference file,
 * opened in MODE_PRIVATE, and strTagValue is the key inside it. Every setter, remove2 and clear2
 * use commit, which writes to storage synchronously, so these calls block the calling thread until
 * the write finishes. Getters fall back to "", 0 or the caller's default when the key is absent.
 */
package com.branorio.common.bury.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {


    /**
     * Unlike remove2, this does not return the result of commit.
     */
    public static void putString(Context mContext, String strTag, String strTagValue, String strValue) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(strTagValue, strValue);
        ed.commit();
    }

    /**
     * Returns "" for a missing key, so a stored empty string and an absent key look the same.
     */
    public static String getString2(Context mContext, String strTag, String strTagValue) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        return sp.getString(strTagValue, "");
    }

    public static void putLong(Context mContext, String strTag, String strTagValue, long lValue) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(strTagValue, lValue);
        ed.commit();
    }

    /**
     * A missing key reads as 0. Reading a key stored with another type, such as an int read
     * through getLong, throws ClassCastException.
     */
    public static long getLong2(Context mContext, String strTag, String strTagValue) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        return sp.getLong(strTagValue, 0);
    }

    public static void putInt(Context mContext, String strTag, String strTagValue, int iValue) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(strTagValue, iValue);
        ed.commit();
    }

    public static int getInt2(Context mContext, String strTag, String strTagValue) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        return sp.getInt(strTagValue, 0);
    }

    public static void putBoolean(Context mContext, String strTag, String strTagValue, boolean bFlag) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(strTagValue, bFlag);
        ed.commit();
    }

    /**
     * Unlike the other getters, this one takes its default from the caller.
     */
    public static boolean getBoolean2(Context mContext, String strTag, String strTagValue, boolean bDefault) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        return sp.getBoolean(strTagValue, bDefault);
    }

    /**
     * Returns the whole preference file for batch edits or other reads on the same file.
     */
    public static SharedPreferences getPreferences(Context mContext, String strTag) {
        return mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
    }

    /**
     * Returns commit's result, so the caller can tell whether the write to storage succeeded.
     */
    public static boolean remove2(Context mContext, String strTag, String strTagValue) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        return sp.edit().remove(strTagValue).commit();
    }

    /**
     * Empties the entire file named by strTag, not just one key.
     */
    public static void clear2(Context mContext, String strTag) {
        SharedPreferences sp = mContext.getSharedPreferences(strTag, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
}
