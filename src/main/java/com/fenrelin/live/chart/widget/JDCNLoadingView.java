/*
 * Visibility is the view's only state: it starts GONE, the show and hide methods switch it, and
 * isLoading reports whether it is VISIBLE.
 */
package com.fenrelin.live.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A centred spinner over the list while a picture request runs. */
public class JDCNLoadingView extends FrameLayout {
    public JDCNLoadingView(Context context) {
        this(context, null);
    }

    public JDCNLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        // FrameLayout gravity centres the spinner in whatever size the view is given.
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
    }

    public void hiddenView() {
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }
}
