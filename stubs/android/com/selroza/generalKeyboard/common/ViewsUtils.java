// Stand-in for the vendor secure keyboard's view helpers.
package com.selroza.generalKeyboard.common;

import android.view.View;
import android.view.ViewGroup;

public final class ViewsUtils {
    private ViewsUtils() {
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeAllFromParent(View parent) {
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
    }
}
