package com.fenrelin.biz.common;

import android.app.Activity;

public class BizUtils {
    /** True when the activity can no longer show a window (finishing or destroyed). */
    public static boolean activityDestoryed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
