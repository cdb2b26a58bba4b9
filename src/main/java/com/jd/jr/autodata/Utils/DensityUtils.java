/*
 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
 */
package com.jd.jr.autodata.Utils;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
