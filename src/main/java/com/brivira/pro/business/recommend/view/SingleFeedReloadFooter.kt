/*
 * Supplies a footer for a SmartRefreshLayout that shows an inflated bottom layout with a tappable
 * button and otherwise ignores the refresh callbacks. Each constructor inflates the same layout
 * into this LinearLayout, so the button exists before any caller reaches setClickListener.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivira.pro.R
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SingleFeedReloadFooter : LinearLayout, RefreshFooter {
    constructor(context: Context) : super(context) {
        View.inflate(getContext(), R.layout.layout_single_feed_load_bottom, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_single_feed_load_bottom, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.layout_single_feed_load_bottom, this)
    }

    override fun getView(): View = this

    /**
     * Translate makes the footer slide along with the content as it is dragged, rather than stay
     * fixed beneath it.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
    }

    /**
     * Returning 0 asks the layout for no extra time to show a finished state before it closes the
     * footer.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    /**
     * Returning true reports to the layout that this footer handles the no-more-data state itself;
     * the flag value is not read here.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return true
    }

    /**
     * The listener is wrapped, so passing null leaves taps on the button doing nothing; each call
     * replaces the previous handler.
     */
    fun setClickListener(listener: OnClickListener?) {
        findViewById<TextView>(R.id.tv_button).setOnClickListener { listener?.onClick(it) }
    }
}
