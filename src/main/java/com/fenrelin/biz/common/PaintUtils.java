/*
 * Converts dp to pixels with the display density and rounds to nearest: 10dp at density 2.75 gives
 * 27.5 + 0.5, so 28.
 */
package com.fenrelin.biz.common;

import android.content.Context;

public class PaintUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
