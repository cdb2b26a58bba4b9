/*
 * Draws a thin separator after rows of a RecyclerView. getItemOffsets reserves size pixels below
 * each row in a vertical list, or to its right in a horizontal one, and onDraw paints a light grey
 * rectangle into that gap. Both go through hasDivider, so reserved space and drawing agree row by
 * row. The last row gets a divider only when drawAfterLast is set.
 */
package com.branorio.v2.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line between the rows of a list (horizontal lines for a vertical list, vertical ones for
 * a horizontal list); after the last row too when asked.
 */
public class JPDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final boolean drawAfterLast;
    private final int size;
    private final Paint paint = new Paint();

    public JPDividerItemDecoration(Context context, int orientation, boolean drawAfterLast) {
        this.orientation = orientation;
        this.drawAfterLast = drawAfterLast;
        // Half a dp, truncated but never below one pixel. Density 1.5 gives 0.75, truncated to 0
        // and raised to 1 px, while density 3 gives 1.5, truncated to 1 px.
        this.size = Math.max(1, (int) (0.5f * context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFE5E5E5);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // A view with no adapter position (NO_POSITION) gets no divider. With 5 items only
        // positions 0 to 3 qualify unless drawAfterLast is set. With no adapter the count is 0, so
        // only drawAfterLast can give a divider.
        return position != RecyclerView.NO_POSITION && (drawAfterLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                // The rectangle starts at the child's bottom edge, in the gap reserved by
                // getItemOffsets, and spans the child's width. The horizontal case mirrors this to
                // the right of the child, spanning its height.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
