/*
 * Wraps android.util.Log behind per-level switches computed once in the static initializer from
 * BuildConfig; a JCI build or a disabled LOG_DEBUG makes the logger silent. Every call logs under
 * the single tag JDLog and puts the current thread name and the caller's tag in front of the
 * message. Because the threshold is either 0 or 100, all four levels are on together or off
 * together.
 */
package com.jd.jrapp.library.common;

import android.util.Log;

import com.jd.jrapp.BuildConfig;

/**
 * 日志工具，JCI构建或未开启LOG_DEBUG时不输出
 */
public class JdLog {

    private static final String TAG = "JDLog";

    /**
     * Thresholds per level; a level is enabled when the value in level is at or below its
     * constant.
     */
    private static final int
     LEVEL_ERROR = 0x10, LEVEL_WARN = 0x08, LEVEL_INFO = 0x04,
     LEVEL_DEBUG = 0x02;

    /**
     * Starts true, so if the static initializer fails the logger still reports itself silent and
     * every flag stays false.
     */
    private static boolean silent = true;
    private static int level;
    private static boolean debugEnabled, infoEnabled, warnEnabled, errorEnabled;

    static {
        try {
            silent = BuildConfig.BUILD_BY_JCI || !BuildConfig.LOG_DEBUG;
            // 100 is above every level constant, so all four flags turn off; 0 is below all of
            // them, so all four turn on.
            level = silent ? 100 : 0;
            debugEnabled = level <= LEVEL_DEBUG;
            infoEnabled = level <= LEVEL_INFO;
            warnEnabled = level <= LEVEL_WARN;
            errorEnabled = level <= LEVEL_ERROR;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isSilent() {
        return silent;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            // The real Log tag is always TAG and the caller's tag goes into the message, so thread
            // main with tag Net logs "main:Net : msg".
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.d(TAG, t + " : " + msg);
        }
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.d(TAG, t + " : " + msg, throwable);
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.i(TAG, t + " : " + msg);
        }
    }

    public static void info(String tag, String msg, Throwable throwable) {
        if (infoEnabled) {
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.i(TAG, t + " : " + msg, throwable);
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.w(TAG, t + " : " + msg);
        }
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        if (warnEnabled) {
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.w(TAG, t + " : " + msg, throwable);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.e(TAG, t + " : " + msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (errorEnabled) {
            String t = Thread.currentThread().getName() + ":" + tag;
            Log.e(TAG, t + " : " + msg, throwable);
        }
    }

}
