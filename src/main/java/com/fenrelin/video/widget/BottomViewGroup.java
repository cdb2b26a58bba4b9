/*
 * A RelativeLayout that inflates the jdcn_video_bottomview layout into itself when it is
 * constructed, so the inflated views become its direct children. Each of the three constructors
 * runs the same inflation.
 */
package com.fenrelin.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenrelin.live.R;

/**
 * 界面下方功能布局容器
 */
public class BottomViewGroup extends RelativeLayout {
    public BottomViewGroup(Context context) {
        super(context);
        inflateBottomView();
    }

    public BottomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateBottomView();
    }

    public BottomViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateBottomView();
    }

    /**
     * Attaches the inflated layout to this view; the constructors discard the returned view.
     */
    private View inflateBottomView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.jdcn_video_bottomview, this);
    }
}
