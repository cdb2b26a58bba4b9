package com.quanorio.media.player.jdcplayer.log;

import android.util.Log;

/**
 * Log of the player classes; {@link #level} drops the lines below it (Log levels).
 */
public class PlayerLog {

    public static int level = Log.DEBUG;

    public static void verbose(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
