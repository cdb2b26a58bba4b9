package com.branorio.v2.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base Dialog of the v2 SDK: showing it while its Activity is finishing is skipped, dismissing a
 * dialog whose window is gone is ignored.
 */
public class JPBaseDialog extends Dialog {

    public JPBaseDialog(Context context) {
        super(context);
    }

    public JPBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected JPBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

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

    @Override
    public void show() {
        Activity activity = findActivity();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window already went with its Activity
        }
    }
}
