/*
 * Keeps one Toast built on the application context and reuses it for every message, changing its
 * text and duration before each show.
 */
package com.brivira.pro.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static Toast toast;
    private static ToastHelper instance;

    /**
     * The Toast is static and built from the application context, so it is created once and
     * outlives any activity passed in.
     */
    private ToastHelper(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
        }
    }

    /**
     * Only the first caller's context is used. Later contexts are ignored once instance exists.
     */
    public static ToastHelper getInstance(Context context) {
        if (null == instance) {
            instance = new ToastHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void showShort(String text) {
        if (toast == null) {
            return;
        }

        toast.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLong(String text) {
        if (toast == null) {
            return;
        }

        toast.setText(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
