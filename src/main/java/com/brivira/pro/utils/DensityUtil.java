package com.brivira.pro.utils;

import android.content.res.Resources;

/**
 * dp to pixels on this screen.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dipToPx(float dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
