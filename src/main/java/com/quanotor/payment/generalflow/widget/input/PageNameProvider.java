package com.quanotor.payment.generalflow.widget.input;

import android.view.View;

/**
 * Page scale helper of the inputs: when enabled, the scale a view is drawn at comes from the
 * helper (the view's own scale times the page's), else from the view.
 */
public class PageNameProvider {
    public static boolean enabled = false;
    public static float pageScale = 1f;

    public static Helper getHelper(View v) {
        return new Helper(v);
    }

    public static class Helper {
        private final View view;

        Helper(View view) {
            this.view = view;
        }

        public float getScale() {
            return view.getScaleX() * pageScale;
        }
    }
}
