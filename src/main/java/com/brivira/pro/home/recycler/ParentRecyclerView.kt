package com.brivira.pro.home.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Outer list of the home page. Its last row holds the feed (an inner list): when the feed scrolls
 * up, this list scrolls first until the feed row sits stickyHeight px below its top; what the feed
 * leaves unconsumed at its ends scrolls this list.
 */
class ParentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Room (px) kept above the feed row once it sticks. */
    var stickyHeight = 0

    /** How far this list still scrolls before the feed row reaches its sticky place. */
    private fun distanceToSticky(): Int {
        val count = adapter?.itemCount ?: 0
        val lastRow = layoutManager?.findViewByPosition(count - 1)
            ?: return if (canScrollVertically(1)) Int.MAX_VALUE else 0
        return (lastRow.top - stickyHeight).coerceAtLeast(0)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // once the feed row sticks, drags belong to the feed; what it leaves comes back as nested scroll
        if (e.actionMasked != MotionEvent.ACTION_DOWN && distanceToSticky() == 0) {
            return false
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return nestedScrollAxes and View.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (dy > 0) {
            val step = minOf(dy, distanceToSticky())
            if (step > 0) {
                scrollBy(0, step)
                consumed[1] = step
            }
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        if (dyUnconsumed != 0) {
            scrollBy(0, dyUnconsumed)
        }
    }
}
