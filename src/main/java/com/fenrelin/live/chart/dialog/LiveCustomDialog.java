/*
 * A dialog in the library's style, sized to 4/5 of the screen width and centred, whose window
 * background can be set later.
 */
package com.fenrelin.live.chart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenrelin.live.R;

/** A centred dialog showing the given layout; setBackground sets the window's background art. */
public class LiveCustomDialog extends Dialog {
    public LiveCustomDialog(Context context, int layoutId) {
        super(context, R.style.jdcn_live_dialog);
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Multiplied before dividing, so a width of 1080 pixels gives 864 without losing the
            // fraction first.
            params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void setBackground(int drawableId) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(drawableId);
        }
    }
}
