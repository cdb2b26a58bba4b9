/*
 * Holds one full-width TextView set up to scroll its text as a marquee, shown only while
 * setTipsMarquee has given non-empty text.
 */
package com.fenrelin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrelin.live.R;

/**
 * The room's notice strip: the latest tip scrolls through one line; hidden while there is none.
 */
public class JDCNTipMarqueeLayout extends FrameLayout {
    private final TextView tipView;

    public JDCNTipMarqueeLayout(Context context) {
        this(context, null);
    }

    public JDCNTipMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setId(R.id.jdcn_tip_text);
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scroll forever, and setSelected(true) is needed because a TextView
        // marquee only runs while the view is selected or focused.
        tipView.setMarqueeRepeatLimit(-1);
        tipView.setSelected(true);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x66000000);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tipView.setVisibility(GONE);
    }

    public void setTipsMarquee(String text) {
        tipView.setText(text);
        // Each call replaces the previous tip, and null or empty text hides the strip.
        tipView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
