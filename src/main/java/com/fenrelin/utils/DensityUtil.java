/*
 * Converts dp to whole pixels by screen density, rounding half up; dip2px is the same conversion.
 */
package com.fenrelin.utils;

import android.content.Context;

public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
