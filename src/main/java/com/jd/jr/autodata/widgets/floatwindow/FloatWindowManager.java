/*
 * Manages one overlay view at a time. init gets the window manager and builds the window
 * parameters, show puts a new view in place of any shown one, and dismiss, updateLayout and
 * setVisible act on the view that is shown. show does nothing until init has run.
 */
package com.jd.jr.autodata.widgets.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * One overlay window (the tagging tool's monitor) placed below the status bar at the right edge.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private WindowManager.LayoutParams params;
    private View floatView;
    private WindowManager windowManager;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param statusH status bar height, the window's top offset
     * @param navigateH navigation bar height
     * @param screenH window height
     * @param screenW window width
     * @param dp right margin
     */
    public void init(Context context, int statusH, int navigateH, int screenH, int screenW, int dp) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // From API 26 on, an app's windows over other apps must use TYPE_APPLICATION_OVERLAY;
        // older versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input and the back button keep going to the app's
        // window below it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = screenW;
        params.height = screenH;
        // With END gravity, x is measured from the right edge, so dp is the gap on the right, and
        // y puts the top just below the status bar.
        params.x = dp;
        params.y = statusH;
    }

    public void show(Context context, View view) {
        if (windowManager == null || params == null) {
            return;
        }
        // The earlier view is removed first, so only one overlay stays attached.
        dismiss();
        floatView = view;
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            // When adding fails, for example without overlay permission, no view counts as shown,
            // so dismiss will not try to remove it.
            floatView = null;
        }
    }

    public void dismiss() {
        if (windowManager != null && floatView != null) {
            try {
                windowManager.removeView(floatView);
            } catch (Exception ignored) {
                // already gone
            }
        }
        floatView = null;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        return params;
    }

    public void updateLayout(Context context, WindowManager.LayoutParams lp) {
        // The parameters are kept even when no view is shown, so the next show uses them.
        params = lp;
        if (windowManager != null && floatView != null) {
            try {
                windowManager.updateViewLayout(floatView, lp);
            } catch (Exception ignored) {
                // not attached
            }
        }
    }

    public void setVisible(boolean visible) {
        if (floatView != null) {
            floatView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
