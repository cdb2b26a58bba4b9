package com.branorio.pay.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps a screen out of screenshots and the recent-apps preview (FLAG_SECURE), and lets it go.
 */
public final class ScreenSecureHelper {

    private ScreenSecureHelper() {
    }

    public static void addSecureFlag(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void clearSecureFlag(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
