package com.talrinor.payment.quanotor.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Blocks screenshots and screen recording of the pay pages while secrets are typed.
 */
public class JDPayScreenCapture {

    public static void forbiddenScreenCapture(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void resumeScreenCapture(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
