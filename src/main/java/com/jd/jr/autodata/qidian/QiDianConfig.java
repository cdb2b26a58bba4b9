package com.jd.jr.autodata.qidian;

import android.os.Handler;
import android.os.HandlerThread;

import com.jd.jr.autodata.core.logger.Logger;

/**
 * Settings of the automatic tracking and the library's background handler.
 */
public class QiDianConfig {
    /** Cached events that trigger an upload; 0 or less turns the tracking off. */
    public static int reportThreshold = 10;
    /** Time of the last tracked click (ms). */
    public static long lastClickTime = 0;
    /** Folder of the archive of uploaded data (set by ReportDispatcher.prepare). */
    public static String reportedDataDir = "";
    /** Folder of the archive of the unfiltered uploaded data. */
    public static String rawDataDir = "";

    private static QiDianConfig instance;

    private Logger.LogListener logListener;
    private HandlerThread thread;
    private Handler handler;

    private QiDianConfig() {
    }

    public static synchronized QiDianConfig getInstance() {
        if (instance == null) {
            instance = new QiDianConfig();
        }
        return instance;
    }

    public void setLogListener(Logger.LogListener listener) {
        this.logListener = listener;
    }

    public Logger.LogListener getLogListener() {
        return logListener;
    }

    /** A handler on the library's own background thread. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            thread = new HandlerThread("qidian-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public synchronized void release() {
        if (thread != null) {
            thread.quitSafely();
        }
        thread = null;
        handler = null;
        logListener = null;
    }
}
