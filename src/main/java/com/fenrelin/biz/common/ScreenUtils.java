/*
 * Reads the full display size in pixels, system bars included when the window manager is
 * available.
 */
package com.fenrelin.biz.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    /** {width, height} of the whole display, system bars included. */
    public static int[] getRealScreenWidthHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // Without a window manager the resources' metrics are used, which can leave out the
            // system bars and so be smaller.
            metrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
