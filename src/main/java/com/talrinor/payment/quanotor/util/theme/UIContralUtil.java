package com.talrinor.payment.quanotor.util.theme;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's UI mode (0 light, 1 dark): the app binder keeps the mode the entry asked for and tells
 * the open pages when it changes; the status bar of a page follows it.
 */
public class UIContralUtil {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_DARK = 1;

    private static final UIContralUtil INSTANCE = new UIContralUtil();

    private final AppBinder appBinder = new AppBinder();

    private UIContralUtil() {
    }

    public static UIContralUtil getInstance() {
        return INSTANCE;
    }

    public AppBinder getAppBinder() {
        return appBinder;
    }

    /** Colours the page's status bar for the current mode: white with dark icons, or black. */
    public void setStatusBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        boolean dark = appBinder.getUiMode() == MODE_DARK;
        window.setStatusBarColor(dark ? Color.BLACK : Color.WHITE);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Holds the UI mode and the pages that follow it. */
    public static class AppBinder {
        private final List<IFeatureChange> observers = new ArrayList<>();
        private int uiMode = MODE_NORMAL;

        /** "dark" (any case) is the dark mode; any other mode name is the light one. */
        public void setMode(String mode) {
            int newMode = !TextUtils.isEmpty(mode) && "dark".equalsIgnoreCase(mode.trim()) ? MODE_DARK : MODE_NORMAL;
            if (newMode == uiMode) {
                return;
            }
            uiMode = newMode;
            for (IFeatureChange observer : new ArrayList<>(observers)) {
                observer.onUiModeChange(newMode);
            }
        }

        public int getUiMode() {
            return uiMode;
        }

        public void addObserver(IFeatureChange observer) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void deleteObserver(IFeatureChange observer) {
            observers.remove(observer);
        }

        /** Once no page follows the mode any more, the next entry starts again from the light mode. */
        public void unRegister() {
            if (observers.isEmpty()) {
                uiMode = MODE_NORMAL;
            }
        }
    }
}
