/*
 * Acts as the load-more footer for a SmartRefreshLayout, pairing a Lottie loading animation with a
 * status TextView. State changes drive the two views: None hides and stops the animation and shows
 * TEXT_IDLE, while Loading or LoadReleased shows and plays it with TEXT_LOADING. onFinish stops
 * the animation and shows TEXT_FINISHED or TEXT_FAILED. The noMoreData flag, set through
 * setNoMoreData, overrides all of this: while it is true, state changes are ignored and the text
 * stays TEXT_NO_MORE. Views are looked up by id on every call rather than kept in fields.
 */
package com.brivira.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.brivira.pro.R
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SingleFeedLoadFooter: LinearLayout, RefreshFooter {

    /**
     * True once the layout has been told all data is loaded; it gates onStateChanged and the
     * result text written by onFinish.
     */
    private var noMoreData = false
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        private const val TEXT_IDLE = "上拉加载更多"
        private const val TEXT_LOADING = "正在寻找你喜欢的宝贝"
        private const val TEXT_FINISHED = "加载完成"
        private const val TEXT_FAILED = "加载失败"
        private const val TEXT_NO_MORE = "没有更多数据了"
    }

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.layout_single_feed_load_footer, this)
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.setAnimation("lottie/single_feed_loading.json")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.layout_single_feed_load_footer, this)
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.setAnimation("lottie/single_feed_loading.json")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.layout_single_feed_load_footer, this);
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.setAnimation("lottie/single_feed_loading.json")
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    /**
     * The 500 ms return keeps the result text on screen before the footer closes. With no more
     * data, the footer closes without waiting, since the text already shows TEXT_NO_MORE.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.cancelAnimation()
        if (!noMoreData) {
            val loadingText = findViewById<TextView>(R.id.tv_loading)
            loadingText.text = if (success) TEXT_FINISHED else TEXT_FAILED
            return 500
        }
        return 0
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun getView(): View {
        return this
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, offsetMax: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.playAnimation()
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Only None and the two loading states are handled; every other state, such as a drag in
        // progress, leaves the views as they were.
        if (!noMoreData) {
            when(newState) {
                RefreshState.None -> {
                    val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                    lottieView.visibility = View.GONE
                    lottieView.cancelAnimation()
                    findViewById<TextView>(R.id.tv_loading).text = TEXT_IDLE
                }
                // Treating LoadReleased like Loading shows the animation as soon as the drag is
                // released, without waiting for the Loading state.
                RefreshState.Loading, RefreshState.LoadReleased -> {
                    val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                    lottieView.visibility = View.VISIBLE
                    lottieView.playAnimation()
                    findViewById<TextView>(R.id.tv_loading).text = TEXT_LOADING
                }
                else -> {}
            }
        }
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Writes the text and visibility only when the flag actually changes, so repeated calls with
     * the same value leave the views alone. It returns true in every case.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            if (noMoreData) {
                findViewById<TextView>(R.id.tv_loading).text = TEXT_NO_MORE

                val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                lottieView.visibility = View.GONE
            } else {
                // Clearing the flag shows the animation view again but does not start playback;
                // that waits for the next Loading state or for onStartAnimator.
                findViewById<TextView>(R.id.tv_loading).text = TEXT_IDLE

                val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                lottieView.visibility = View.VISIBLE
            }
        }
        return true
    }

    /**
     * This is the same lazy id cache as the other views in this package: null results are stored
     * but read back as misses, so absent ids are searched each time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
