package com.fenrelin.utils;

import android.content.Context;

/** Same toasts as ToastUtils2 (one role, two names in the callers). */
public class ToastUtils {
    public static void showShort(Context context, int resId) {
        ToastUtils2.showShort(context, resId);
    }
}
