package com.branorio.sdk.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The SDK's PopupWindow: dismissing one whose window is already gone is ignored.
 */
public class JPPopupWindow extends PopupWindow {

    public JPPopupWindow(Context context) {
        super(context);
    }

    public JPPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public JPPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window was already removed
        }
    }
}
