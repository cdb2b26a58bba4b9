/*
 * Shows short toasts from text or a string resource. A null context or text shows nothing, though
 * the resource overload reads the string from the context first.
 */
package com.fenrelin.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, int resId) {
        showShortText(context, context.getString(resId));
    }

    public static void showShort(Context context, String text) {
        showShortText(context, text);
    }

    public static void showShortText(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
