/*
 * Static logging front whose calls all lead to one private method that hands level, the fixed tag
 * and message to the Logger installed with setLogger. With no Logger installed, every call is
 * dropped. DefaultLogger writes through android.util.Log, and a subclass can send the lines
 * anywhere else.
 */
package com.jd.jr.autodata.core.logger;

import android.util.Log;

/**
 * Log front of the analytics library; the output goes to the logger set with setLogger
 * (none by default, so nothing is written).
 */
public abstract class Logger {
    private static final String TAG = "Qidian";
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int ERROR = Log.ERROR;

    /**
     * volatile, so a logger installed on one thread is seen by calls made on any other.
     */
    private static volatile Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    protected abstract void write(int level, String tag, String msg, Throwable t);

    private static void out(int level, String msg, Throwable t) {
        // Read once into a local, so a concurrent setLogger(null) between the check and the call
        // cannot cause a NullPointerException.
        Logger l = logger;
        if (l != null) {
            l.write(level, TAG, msg, t);
        }
    }

    public static void verbose(String msg) {
        out(VERBOSE, msg, null);
    }

    public static void debug(String msg) {
        out(DEBUG, msg, null);
    }

    public static void debug(String format, Object... args) {
        // Formatting happens only when arguments are given, so a message containing a literal %
        // can be passed without arguments.
        out(DEBUG, args == null || args.length == 0 ? format : String.format(format, args), null);
    }

    public static void info(String msg) {
        out(INFO, msg, null);
    }

    public static void error(Throwable t, String msg) {
        out(ERROR, msg, t);
    }

    /** Writes to android.util.Log. */
    public static class DefaultLogger extends Logger {
        @Override
        protected void write(int level, String tag, String msg, Throwable t) {
            if (t != null) {
                // The stack trace follows the message on a new line within the same log entry.
                Log.println(level, tag, msg + '\n' + Log.getStackTraceString(t));
            } else {
                Log.println(level, tag, String.valueOf(msg));
            }
        }
    }

    /** Receives the log lines of the automatic page tracking. */
    public abstract static class LogListener {
        protected abstract void log(int level, String TAG, String msg, Throwable t);
    }
}
