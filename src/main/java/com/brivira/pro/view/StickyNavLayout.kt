/*
 * Wraps a RecyclerView first child between a white blank view on the left and a
 * StickNavAnimationView on the right, each navWidth wide, and rests scrolled by navWidth so only
 * the list shows. As a nested-scrolling parent it takes horizontal drags the list can no longer
 * absorb at either end and moves itself by half of each delta. When the drag stops it springs back
 * to navWidth, and a pull more than a third of navWidth past the rest point calls the listener;
 * the animating flag blocks list touches and new nested scrolls meanwhile.
 */
package com.brivira.pro.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class StickyNavLayout : LinearLayout, NestedScrollingParent {
    private var scrollHelper: NestedScrollingParentHelper? = null
    private var recyclerView: RecyclerView? = null
    private var startActivityListener: OnStartActivityListener? = null
    private var placeholderView: View? = null
    private var refreshView: StickNavAnimationView? = null
    private var animating: Boolean = false

    constructor(context: Context) : super(context) {
        scrollHelper = NestedScrollingParentHelper(this)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scrollHelper = NestedScrollingParentHelper(this)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        scrollHelper = NestedScrollingParentHelper(this)
        initViews()
    }

    private fun initViews() {
        placeholderView = View(context)
        placeholderView?.setBackgroundColor(Color.WHITE)
        refreshView = StickNavAnimationView(context)
        refreshView?.setBackgroundColor(Color.WHITE)
        // navWidth lives in the companion, so each new instance overwrites one value shared by all
        // instances.
        navWidth = SizeUtils.dp2px(120f)
    }

    fun setOnStartActivity(startActivityListener: OnStartActivityListener?) {
        this.startActivityListener = startActivityListener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        orientation = HORIZONTAL
        // If the first child is not a RecyclerView, no side views are added, no initial scroll
        // happens and recyclerView stays null.
        if (getChildAt(0) is RecyclerView) {
            recyclerView = getChildAt(0) as RecyclerView

            val layoutParams = LayoutParams(navWidth, LayoutParams.MATCH_PARENT)
            // Placeholder at index 0 and refresh view at the end make the content two navWidths
            // wider than the list, matching the 0 to 2 × navWidth range that scrollTo allows.
            this.addView(placeholderView, 0, layoutParams)
            this.addView(refreshView, childCount, layoutParams)

            // 首次进入，滚动到停留位置，隐藏左侧的占位视图
            scrollBy(navWidth, 0)

            // 回弹动画期间拦截列表的触摸事件
            recyclerView!!.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                   return animating
                }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // recyclerView的宽度与本布局的测量宽度一致
        if (recyclerView != null) {
            recyclerView!!.layoutParams.width = measuredWidth
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        scrollHelper!!.onNestedScrollAccepted(child, target, axes)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        // Claims nested scrolls from any RecyclerView target but refuses all of them while the
        // spring-back runs, so a new drag cannot fight the animation.
        return target is RecyclerView && !animating
    }

    override fun getNestedScrollAxes(): Int {
        return 0
    }

    override fun onStopNestedScroll(target: View) {
        scrollHelper!!.onStopNestedScroll(target)
        // 偏离停留位置时回弹
        if (navWidth != scrollX) {
            // Any offset from the rest point, on either side, starts a spring-back on this view.
            startAnimation(ScrollBackAnimation())
        }
        // 拖出超过三分之一导航宽度时触发跳转
        if (scrollX > navWidth + navWidth / 3) {
            if (startActivityListener != null) startActivityListener!!.onStartActivity()
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Asks ancestors not to intercept, so the rest of this gesture stays with the list and
        // this layout.
        parent.requestDisallowInterceptTouchEvent(true)
        // 列表已在起始端，dx > 0 且未回到停留位置
        val forwardAtStart =
            dx > 0 && scrollX < navWidth && !ViewCompat.canScrollHorizontally(target, -1)
        // 列表已在起始端，dx < 0
        val backwardAtStart = dx < 0 && !ViewCompat.canScrollHorizontally(target, -1)
        // 列表已在末端，dx < 0 且超出停留位置
        val backwardAtEnd =
            dx < 0 && scrollX > navWidth && !ViewCompat.canScrollHorizontally(target, 1)
        // 列表已在末端，dx > 0
        val forwardAtEnd = dx > 0 && !ViewCompat.canScrollHorizontally(target, 1)
        // 以上情况由我们自己消费，移动一半的距离
        if (forwardAtStart || backwardAtStart || backwardAtEnd || forwardAtEnd) {
            // Integer division halves the move: dx 15 moves the layout 7px, yet all 15 is reported
            // consumed, so the list itself does not move; a dx of 1 or -1 moves nothing.
            scrollBy(dx / scrollFactor, 0)
            consumed[0] = dx
        }
        // 在末端拖动时更新刷新视图
        if (backwardAtEnd || forwardAtEnd) {
            // The refresh view receives the same halved delta, and only while the drag is at the
            // list's far end.
            refreshView?.setRefresh(dx / scrollFactor)
        }
        // 向右滑动非scrollTo(navWidth,0)位置做容错修正
        if (dx > 0 && scrollX > navWidth && !ViewCompat.canScrollHorizontally(target, -1)) {
            scrollTo(navWidth, 0)
        }
        // 向左滑动非scrollTo(navWidth,0)位置做容错修正
        if (dx < 0 && scrollX < navWidth && !ViewCompat.canScrollHorizontally(target, 1)) {
            scrollTo(navWidth, 0)
        }
    }


    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return false
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        // While the layout is off its rest point the fling is consumed, so the list does not fling
        // while a side view is showing.
        return scrollX != navWidth
    }

    override fun scrollTo(x: Int, y: Int) {
        var x = x
        // 滚动范围限制在 0 到两倍导航宽度之间
        if (x < 0) {
            x = 0
        } else if (x > navWidth * 2) {
            x = navWidth * 2
        }
        // View.scrollBy routes through scrollTo, so the halved drags and the animation steps are
        // clamped here too.
        super.scrollTo(x, y)
    }


    interface OnStartActivityListener {
        fun onStartActivity()
    }

    /**
     * Each frame moves scrollX by a fraction of the gap that remains, e.g. a gap of 100 at time
     * 0.5 moves 50; at time 1 the step equals the whole gap and lands exactly on navWidth.
     */
    private inner class ScrollBackAnimation : Animation() {
        init {
            animating = true
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            scrollBy(((navWidth - scrollX) * interpolatedTime).toInt(), 0)
            if (interpolatedTime == 1f) {
                animating = false
                refreshView?.setRelease()
            }
        }

        override fun initialize(
            width: Int,
            height: Int,
            parentWidth: Int,
            parentHeight: Int
        ) {
            super.initialize(width, height, parentWidth, parentHeight)
            duration = 300
            interpolator = AccelerateInterpolator()
        }
    }

    companion object {
        var navWidth = 0
        private const val scrollFactor = 2
    }
}
