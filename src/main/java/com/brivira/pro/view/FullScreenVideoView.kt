/*
 * A VideoView that sizes itself to fill the space its parent offers instead of keeping the video's
 * aspect ratio. It also has a lazily built id-to-view lookup cache.
 */
package com.brivira.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

/**
 * 描述：解决videoview无法全屏问题
 */
class FullScreenVideoView : VideoView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a default of 0, getDefaultSize returns the spec's size under EXACTLY or AT_MOST and
        // 0 under UNSPECIFIED, so the video's own size never affects the measurement.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        // The map is created on first use and stores only non-null results, so an id with no
        // matching view is searched again on every call.
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).let { map ->
            map[id] ?: findViewById<View>(id)?.also { map[id] = it }
        }
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
