/*
 * Measures every child with its margins and places it left to right, starting a new row when the
 * next child would pass the usable width. onMeasure computes each child's top-left offset and
 * stores it in a list that parallels the child indexes. onLayout only replays these offsets, so a
 * layout pass relies on the measure pass that came before it. Children use MarginLayoutParams,
 * which the overrides at the end of the class enforce.
 */
package com.brivira.pro.business.search.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps to a new line when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    /**
     * One entry per child index, holding {left, top} inside the padding box, or null for a GONE
     * child. It is rebuilt on every measure.
     */
    private final List<int[]> frames = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        frames.clear();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                frames.add(null);
                continue;
            }
            // Each child is measured against the full parent spec with nothing marked as used, so
            // a single child may be as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps a too-wide child on its own row instead of leaving an empty row
            // before it. With maxWidth 100 and widths 60 then 50, the second child starts a new
            // row at x = 0 and y = the first row's height.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // The stored offset includes the child's own left and top margins, while w and h also
            // count the right and bottom margins for the next child's position.
            frames.add(new int[]{x + lp.leftMargin, y + lp.topMargin});
            x += w;
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, h);
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the given width. AT_MOST takes the used width plus padding, capped at the
        // given size. UNSPECIFIED takes the used width plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The frames.size() bound skips children that were added after the last measure; they are
        // placed once a new measure has run.
        for (int i = 0; i < getChildCount() && i < frames.size(); i++) {
            int[] f = frames.get(i);
            if (f == null) {
                continue;
            }
            View child = getChildAt(i);
            int left = getPaddingLeft() + f[0];
            int top = getPaddingTop() + f[1];
            // Children keep their measured size and are not clipped or stretched to the row.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Layout params of any other kind fail this check, and the ViewGroup then converts them
     * through generateLayoutParams(LayoutParams), so every child can be cast to MarginLayoutParams
     * in onMeasure.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
