/*
 * Below API 23 nothing changes. Otherwise translucent status is cleared and system-bar background
 * drawing is enabled, both needed for the bar colours to show. Then only the light-status-bar bit
 * is set or cleared, and isDarkStatusBarIcon true gives dark icons.
 */
package com.fenrelin.live.chart.ucrop.immersion;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status and navigation bars; light icons unless the status bar is white (dark icons then). */
public class CropImmersiveManage {
    public static void immersiveAboveAPI23(Activity activity, int statusBarColor, int navigationBarColor, boolean isDarkStatusBarIcon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        // Read-modify-write keeps every other system UI flag the window already had.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (isDarkStatusBarIcon) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
