package com.branorio.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The SDK's Dialog: showing or dismissing it while its Activity is finishing or gone is skipped
 * instead of throwing a window error.
 */
public class JPDialog extends Dialog {

    public JPDialog(Context context) {
        super(context);
    }

    public JPDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected JPDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The Activity this dialog was made in, if any.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private boolean ownerAlive() {
        Activity activity = findActivity();
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    @Override
    public void show() {
        if (ownerAlive()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone with its Activity
            }
        }
    }
}
