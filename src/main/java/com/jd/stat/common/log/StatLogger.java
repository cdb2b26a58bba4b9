/*
 * Writes debug logs under "Stat" plus the tag; a null message prints as "null".
 */
package com.jd.stat.common.log;

import android.util.Log;

public class StatLogger {

    public static void log(String tag, String msg) {
        Log.d("Stat" + tag, String.valueOf(msg));
    }
}
