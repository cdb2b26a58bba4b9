package com.branorio.v2.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the v2 SDK, made from the application context so they outlive a closing screen.
 */
public final class JPToast {

    private JPToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Toast.makeText(app, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
