/*
 * Load-more footer for the refresh layout that shows a status text and a Lottie loading animation,
 * switching them as the layout reports state changes. Each constructor inflates the same layout
 * and points the animation at its assets. onStateChanged plays the animation while loading and
 * hides it when idle. onFinish stops it and shows a success or failure text for 500 ms.
 * setNoMoreData switches to a fixed no-more-data text, and while that flag is set, state and
 * finish handling are skipped, so the text stays until setNoMoreData(false) restores the idle
 * text.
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

class MXRefreshFooter : LinearLayout, RefreshFooter {
    companion object {
        private const val IDLE_TEXT = "上拉加载更多"
        private const val LOADING_TEXT = "正在加载..."
        private const val FINISHED_TEXT = "加载完成"
        private const val FAILED_TEXT = "加载失败"
        private const val NO_MORE_TEXT = "没有更多数据了"
    }


    /**
     * The image folder is set before the animation so that images referenced by the animation JSON
     * are looked up under lottie/images.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_refresh_footer, this)
        findViewById<LottieAnimationView>(R.id.lottie_view)
            .setImageAssetsFolder("lottie/images")
        findViewById<LottieAnimationView>(R.id.lottie_view).setAnimation("lottie/common_loading.json")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_refresh_footer, this)
        findViewById<LottieAnimationView>(R.id.lottie_view)
            .setImageAssetsFolder("lottie/images")
        findViewById<LottieAnimationView>(R.id.lottie_view).setAnimation("lottie/common_loading.json")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_refresh_footer, this)
        findViewById<LottieAnimationView>(R.id.lottie_view)
            .setImageAssetsFolder("lottie/images")
        findViewById<LottieAnimationView>(R.id.lottie_view).setAnimation("lottie/common_loading.json")
    }

    override fun getView(): View {
        return this
    }

    /**
     * Returning false tells the layout this footer does not open itself automatically.
     */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }

    /**
     * Translate makes the footer move with the content instead of being stretched.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * Theme colours from the layout are ignored, so the inflated layout keeps its own colours.
     */
    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onHorizontalDrag(percent: Float, offset: Int, headerHeight: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Playback also starts in onStateChanged on Loading; calling playAnimation again here just
     * keeps it running.
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        findViewById<LottieAnimationView>(R.id.lottie_view).playAnimation()
    }

    override fun onInitialized(kernel: RefreshKernel, extendHeight: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * The returned value is how many milliseconds the layout waits before closing the footer: 500
     * so the result text can be read, or 0 when no more data is shown, so it closes at once.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()
        if (!hasNoMoreData) {
            val textView = findViewById<TextView>(R.id.tv_loading)
            val showText = if (success) FINISHED_TEXT else FAILED_TEXT
            textView.text = showText
            // 结果提示停留 500 毫秒
            return 500
        }
        return 0
    }

    /**
     * Only setNoMoreData changes this flag. While it is true, state and finish callbacks leave the
     * text and animation alone.
     */
    private var hasNoMoreData = false
    /**
     * States other than None, Loading and LoadReleased, such as pulling, leave the current text
     * and animation unchanged.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (!hasNoMoreData) {
            when (newState) {
                RefreshState.None -> {
                    findViewById<LottieAnimationView>(R.id.lottie_view).visibility = GONE
                    findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()
                    findViewById<TextView>(R.id.tv_loading).text = IDLE_TEXT
                }
                RefreshState.Loading, RefreshState.LoadReleased -> {
                    findViewById<LottieAnimationView>(R.id.lottie_view).apply {
                        visibility = VISIBLE
                    }
                    findViewById<LottieAnimationView>(R.id.lottie_view).playAnimation()
                    findViewById<TextView>(R.id.tv_loading).text = LOADING_TEXT
                }
                else -> {

                }
            }
        }
    }

    /**
     * Work happens only when the value changes, so repeated calls with the same value do nothing.
     * The result is always true.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (hasNoMoreData != noMoreData) {
            hasNoMoreData = noMoreData
            if (noMoreData) {
                findViewById<TextView>(R.id.tv_loading).text = NO_MORE_TEXT
                findViewById<LottieAnimationView>(R.id.lottie_view).apply {
                    visibility = GONE
                }
            } else {
                findViewById<TextView>(R.id.tv_loading).text = IDLE_TEXT
                findViewById<LottieAnimationView>(R.id.lottie_view).apply {
                    visibility = VISIBLE
                }
            }
        }
        return true
    }
}
