/*
 * Shows and hides a monitoring float window. showFloatView builds a MonitorFloatView, sets up the
 * shared FloatWindowManager with fixed sizes and then shows the view on it, while hideFloatView
 * asks the same manager to dismiss it.
 */
package com.jd.jr.autodata.qidian.visual;

import android.content.Context;

import com.jd.jr.autodata.widgets.floatwindow.FloatWindowManager;

public class DataMonitor {
    private static final String TAG = "DataMonitor";
    private static DataMonitor instance;
    private DataMonitor() {
    }

    /**
     * Holder is only loaded on the first call, so the single instance is created lazily, and only
     * once, by class initialisation.
     */
    public static DataMonitor getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final DataMonitor instance = new DataMonitor();
    }

    public void showFloatView(Context context) {
        int statusH = 30;
        int navigateH = 30;
        int screenH = 156;
        int screenW = 51;
        int dp = 51;
        MonitorFloatView floatView = new MonitorFloatView(context);
        // init is called on every show, always ahead of show, with the same fixed sizes each time.
        FloatWindowManager.getInstance().init(context, statusH, navigateH, screenH, screenW, dp);
        FloatWindowManager.getInstance().show(context, floatView);
    }

    public void hideFloatView() {
        FloatWindowManager.getInstance().dismiss();
    }
}
