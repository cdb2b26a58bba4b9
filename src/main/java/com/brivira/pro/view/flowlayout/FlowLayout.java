/*
 * Lays out the views that a FlowAdapter produces in rows running left to right, and starts a new
 * row when the next child would pass the content width, up to maxRowCount rows. onMeasure discards
 * and re-adds every child on each pass, records each child's box in a FlowItem, groups the items
 * into FlowRow entries and adds up the height. onLayout then shifts each row by the chosen gravity
 * and attaches click listeners that report the item's row and adapter index. Setters and
 * FlowAdapter.notifyDataChanged call requestLayout to run this again.
 */
package com.brivira.pro.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivira.pro.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * These are the values for gravity, read from the gravity attribute or set through
     * setHorizontalGravity; onLayout places any other value like GRAVITY_LEFT, with no shift.
     */
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_RIGHT = 1;
    /** 间隙在条目之间 */
    public static final int GRAVITY_SPACE_BETWEEN = 2;

    public static final int GRAVITY_CENTER = 3;

    /**
     * Receives the 1-based row of the tapped item and, as column, its adapter index rather than
     * its position within the row.
     */
    public interface OnItemClickListener2 {
        void onItemClick(FlowLayout parent, FlowAdapter adapter, int row, int column);
    }

    public interface OnRowChangedListener {
        void onRowFilled(FlowLayout view, int rowCount);
    }

    private FlowAdapter adapter;
    private OnItemClickListener2 itemClickListener;

    /**
     * Set in onLayout when every adapter item got a place; setMaxRowCount uses it to skip raising
     * a limit that could reveal nothing new.
     */
    private boolean allItemsShown = true;
    /**
     * setMaxRowCount stores any negative request as Integer.MAX_VALUE, meaning no limit, while 0
     * makes onMeasure show no items.
     */
    private int maxRowCount = Integer.MAX_VALUE;
    /**
     * Rebuilt on every onMeasure and read by onLayout.
     */
    private List<FlowRow> rows = new ArrayList<>();
    /**
     * This is the width inside the horizontal padding; onMeasure sets it and onLayout uses it to
     * find the leftover width of each row.
     */
    private int contentWidth;
    /**
     * 布局方向
     * {@link #GRAVITY_LEFT}<br/>
     * {@link #GRAVITY_RIGHT}<br/>
     * {@link #GRAVITY_SPACE_BETWEEN}<br/>
     * {@link #GRAVITY_CENTER}<br/>
     */
    private int gravity = GRAVITY_LEFT;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Counts the children that got a FlowItem in the last measure pass; GONE views and a child
     * past the row limit are not counted.
     */
    private int childCount;
    /**
     * Holds the 1-based number of rows built in the last measure pass, and is 0 when no items were
     * measured.
     */
    private int rowCount;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Spacings read from XML are pixel sizes here, unlike setSpacing, which takes dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        maxRowCount = a.getInteger(R.styleable.FlowLayout_max_row, Integer.MAX_VALUE);
        gravity = a.getInteger(R.styleable.FlowLayout_gravity, GRAVITY_LEFT);
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, 0);
        verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, 0);
        a.recycle();
    }

    /**
     * A null adapter is ignored and the current one stays; otherwise attaching lets the adapter's
     * notifyDataChanged trigger a relayout.
     */
    public void setAdapter(FlowAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
            adapter.attachTo(this);
            requestLayout();
        }
    }


    public FlowAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public void setMaxRowCount(int maxRows) {
        // A negative argument means no limit. The early returns skip calls that change nothing:
        // the same value, both values unlimited, or all items already shown with a limit above the
        // current row count or no limit.
        if (maxRows == this.maxRowCount) return;
        if (maxRows < 0 && this.maxRowCount < 0) return;
        if (allItemsShown && maxRows > rowCount) return;
        if (allItemsShown && maxRows < 0) return;
        this.maxRowCount = maxRows < 0 ? Integer.MAX_VALUE : maxRows;
        if (getScrollY() > 0) scrollTo(0, 0);
        requestLayout();
    }

    public void setHorizontalGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    /**
     * Both arguments are dp and are converted with dpToPx; a negative value for either one rejects
     * both.
     */
    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        if (horizontalSpacing < 0 || verticalSpacing < 0) return;
        horizontalSpacing = dpToPx(getContext(), horizontalSpacing);
        verticalSpacing = dpToPx(getContext(), verticalSpacing);
        if (this.horizontalSpacing != horizontalSpacing || this.verticalSpacing != verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are rebuilt from the adapter on every measure pass, so getView runs for each
        // item each time and earlier views are dropped.
        removeAllViews();
        rows.clear();
        childCount = 0;
        rowCount = 0;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no adapter or a row limit of zero, only the padding is reported, or the exact
        // height when the parent fixes it.
        if (adapter == null || maxRowCount == 0) {
            int height = getPaddingTop() + getPaddingBottom();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMode == MeasureSpec.EXACTLY ? heightSize : height, MeasureSpec.EXACTLY));
            return;
        }

        contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int usedHeight = getPaddingTop();

        int count = adapter.getCount();
        if (count > 0) {
            // tmpM is the right edge of the current row in content coordinates, counting margins
            // and the spacing before each item; spacing stays 0 until the first child is placed.
            int tmpM = 0;
            rowCount = 1;
            childCount = 0;
            int spacing = 0;
            List<FlowItem> flowItems = new ArrayList<>();
            int maxH = 0;
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(getContext(), this, i);
                if (child.getVisibility() == GONE) continue;
                addView(child);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (lp != null) {
                    left = lp.leftMargin;
                    top = lp.topMargin;
                    right = lp.rightMargin;
                    bottom = lp.bottomMargin;
                }
                int childW = child.getMeasuredWidth();
                int childH = child.getMeasuredHeight();
                // Example with contentWidth 100, horizontalSpacing 10, no margins and three
                // children 40 wide: tmpM becomes 40, then 90, then 140, which is more than 100 and
                // starts a new row.
                tmpM += childW + left + right + spacing;
                if (tmpM > contentWidth) {
                    usedHeight += maxH;
                    FlowRow flowRow = new FlowRow();
                    flowRow.items = flowItems;
                    flowRow.rowIndex = rowCount;
                    flowRow.height = maxH;
                    // The finished row's usedWidth leaves out the child that did not fit (90 in
                    // the example), and tmpM restarts at that child's width with no spacing.
                    flowRow.usedWidth = tmpM - (childW + left + right + spacing);
                    rows.add(flowRow);
                    tmpM = childW + left + right;
                    flowItems = new ArrayList<>();
                    // When the next row would pass maxRowCount, the child that did not fit stays
                    // added and measured but gets no FlowItem, so onLayout never places it; the
                    // new empty list becomes a trailing row with height 0.
                    if (++rowCount > maxRowCount) {
                        --rowCount;
                        maxH = 0;
                        break;
                    } else {
                        usedHeight += verticalSpacing;
                        maxH = childH + top + bottom;
                    }
                }
                maxH = Math.max(childH + top + bottom, maxH);
                FlowItem fi = new FlowItem(child, rowCount, i);
                // Positions are absolute within this view: the right edge is tmpM minus the right
                // margin plus the left padding, so the second child in the example gets right 90
                // and left 50.
                fi.right = tmpM - right + getPaddingLeft();
                fi.left = fi.right - childW;
                // top is the sum of the earlier row heights and vertical spacings plus this
                // child's top margin, so children shorter than their row line up along its top.
                fi.top = usedHeight + top;
                fi.bottom = fi.top + childH;
                flowItems.add(fi);
                ++childCount;
                spacing = horizontalSpacing;
            }
            // The loop only closes a row when it wraps, so the last row is closed here.
            usedHeight += maxH;
            FlowRow row = new FlowRow();
            row.items = flowItems;
            row.rowIndex = rowCount;
            row.height = maxH;
            row.usedWidth = tmpM;
            rows.add(row);
        }
        usedHeight += getPaddingBottom();
        // Only an EXACTLY height is used as given; otherwise the summed content height is
        // reported, even above an AT_MOST bound.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightMode == MeasureSpec.EXACTLY ? heightSize : usedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is worked out here because childCount is final only after measuring, and
        // setMaxRowCount reads it.
        allItemsShown = adapter == null || adapter.getCount() == childCount;
        int FillWidth = 0;
        for (FlowRow row : rows) {
            List<FlowItem> flowItems = row.items;
            // The leftover width of each row decides the shift: RIGHT moves every item by all of
            // it, CENTER by half of it, and SPACE_BETWEEN shares it among the gaps.
            if (gravity == GRAVITY_RIGHT) {
                FillWidth = contentWidth - row.usedWidth;
            } else if (gravity == GRAVITY_SPACE_BETWEEN) {
                if (flowItems.size() > 1) {
                    FillWidth = (contentWidth - row.usedWidth) / (flowItems.size() - 1);
                } else {
                    FillWidth = 0;
                }
            } else if (gravity == GRAVITY_CENTER) {
                FillWidth = (contentWidth - row.usedWidth) / 2;
            }

            for (int i = 0; i < flowItems.size(); i++) {
                FlowItem flowItem = flowItems.get(i);
                if (gravity == GRAVITY_SPACE_BETWEEN) {
                    // Example: contentWidth 100, usedWidth 90 and three items give FillWidth 5 and
                    // shifts of 0, 5 and 10, which puts the last item against the right edge; a
                    // single item stays at the left.
                    flowItem.layoutAt(FillWidth * i);
                } else {
                    flowItem.layoutAt(FillWidth);
                }
                // The listener is attached again on every layout, so a listener set later takes
                // effect at the next pass.
                flowItem.setClickListener(itemClickListener, this, adapter);
            }

        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a MOVE arrives this layout takes the gesture from the child, while a DOWN followed
        // directly by an UP stays with the child, which then runs its click listener.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return false;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every case produces MarginLayoutParams, which the cast in onMeasure expects for views
        // that are added without params of their own.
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
     * One measured row holds its items, the width used including spacing, the height of its
     * tallest child with margins, and its 1-based index.
     */
    private static class FlowRow {
        private List<FlowItem> items;
        private int usedWidth;
        private int height;
        private int rowIndex;
    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, cast to 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Holds a child's measured box in this view's coordinates plus its row and adapter index, kept
     * from onMeasure until onLayout.
     */
    private static class FlowItem {
        private View view;
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int row;
        private int column;

        private FlowItem(View view, int row, int column) {
            this.view = view;
            this.row = row;
            this.column = column;
        }

        private void layoutAt(int FillWidth) {
            // Shifts the box only sideways; onMeasure already fixed its vertical position.
            view.layout(left + FillWidth, top, right + FillWidth, bottom);
        }

        private void setClickListener(final OnItemClickListener2 listener, final FlowLayout layout, final FlowAdapter adapter) {
            // Replaces any click listener the view had; with a null listener it still installs a
            // handler that does nothing.
            this.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(layout, adapter, row, column);
                    }
                }
            });
        }
    }

}
