/*
 * Acts as the pull-to-refresh header for a SmartRefreshLayout. It inflates a layout and loads a
 * refresh animation into its Lottie view at construction. The layout then drives it through the
 * RefreshHeader callbacks: entering PullDownToRefresh, a release or the start animator starts
 * playback, and onFinish cancels it and asks for a 100 ms delay. Each callback looks the Lottie
 * view up by id again instead of keeping it in a field, so the class holds no state beyond an
 * optional id-to-view cache.
 */
package com.brivira.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.brivira.pro.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * Each of the three constructors repeats the same inflate and animation setup, so a change to the
 * layout or the animation asset must be made in all of them.
 */
class MXRefreshHeader: LinearLayout, RefreshHeader {

    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.layout_refresh_header, this)
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.setAnimation("lottie/white_refresh.json")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.layout_refresh_header, this)
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.setAnimation("lottie/white_refresh.json")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.layout_refresh_header, this);
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.setAnimation("lottie/white_refresh.json")
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move together with the content as it is dragged, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    /**
     * The returned value is the time in milliseconds the layout waits before closing the header,
     * so the stopped animation stays on screen for 100 ms.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.cancelAnimation()
        return 100
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    /**
     * Playback starts from three places: here, in onStartAnimator, and on entering
     * PullDownToRefresh. Only onFinish stops it.
     */
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
        lottieView.playAnimation()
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
        when(newState) {
            RefreshState.PullDownToRefresh -> {
                val lottieView = findViewById<LottieAnimationView>(R.id.lottie_view)
                lottieView.playAnimation()
            }
            else -> {}
        }
    }

    /**
     * Creates the map on first use and caches each lookup by id. A lookup that finds nothing
     * stores null, which reads back as a miss, so that id is searched again on every later call.
     * clearCache empties the map but keeps it.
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
