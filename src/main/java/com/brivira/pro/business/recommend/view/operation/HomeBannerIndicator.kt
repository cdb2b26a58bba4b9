/*
 * Measures and draws a banner page indicator as a row of circles: a filled dot for the current
 * page and outlined, translucent-filled dots for the rest, all sized, coloured and spaced from the
 * inherited config. onMeasure recomputes the two radii and the shared vertical centre from the
 * current config. onDraw reuses those fields, so drawing depends on a measure pass having run
 * first. With one page or none, both methods return early and nothing is drawn.
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import com.blankj.utilcode.util.SizeUtils
import com.youth.banner.indicator.BaseIndicator

class HomeBannerIndicator: BaseIndicator {

    private var normalRadius =0
    private var selectedRadius =0
    /**
     * Vertical centre line shared by every dot; it is set in onMeasure and stays 0 until then.
     */
    private var centerY =0

    constructor(context: Context) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Seeds the radii at construction, and onMeasure recomputes them so later config values are
     * picked up.
     */
    init {
        normalRadius = config.normalWidth / 2
        selectedRadius = config.selectedWidth / 2
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count: Int = config.indicatorSize
        if (count <= 1) return
        normalRadius = config.normalWidth / 2
        selectedRadius = config.selectedWidth / 2
        centerY = Math.max(selectedRadius, normalRadius)
        // Width is one selected dot, count-1 normal dots and count-1 gaps. For example, 3 pages
        // with selected 16, normal 8 and space 6 give 6*2 + 16 + 8*2 = 44, height max(8, 16) = 16
        // and centerY 8.
        val measureWidth: Int =
            config.indicatorSpace * (count - 1) + config.selectedWidth + config.normalWidth * (count - 1)
        val measureHeight: Int = Math.max(config.normalWidth, config.selectedWidth)
        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count: Int = config.indicatorSize
        if (count <= 1) return


        var left: Float = 0F
        var width: Int

        for (i in 0 until count) {
            if (config.currentPosition == i) {

                mPaint.style = Paint.Style.FILL
                mPaint.setColor(config.selectedColor)
                width = config.selectedWidth
                canvas.drawCircle(
                    left + selectedRadius,
                    centerY.toFloat(),
                    selectedRadius.toFloat(),
                    mPaint
                )

            } else {
                // Unselected dot: thin outline plus a translucent inner fill
                mPaint.style = Paint.Style.STROKE
                mPaint.strokeWidth = (SizeUtils.dp2px(0.5F)).toFloat()
                mPaint.color = config.normalColor
                width = config.normalWidth
                // The subtraction and addition cancel, so the centre is left + normalRadius; the
                // radius is 0.5dp smaller so the 0.5dp stroke stays within the dot's width.
                canvas.drawCircle(
                    left + normalRadius- SizeUtils.dp2px(0.5F) + SizeUtils.dp2px(0.5F),
                    centerY.toFloat(),
                    (normalRadius- SizeUtils.dp2px(0.5F)).toFloat(),
                    mPaint
                )
                mPaint.style = Paint.Style.FILL
                mPaint.color = Color.parseColor("#72666666")
                // The fill radius is a further 0.5dp smaller, so it sits inside the outline
                // instead of covering it.
                canvas.drawCircle(
                    left + normalRadius- SizeUtils.dp2px(0.5F) + SizeUtils.dp2px(0.5F),
                    centerY.toFloat(),
                    (normalRadius- SizeUtils.dp2px(0.5F)).toFloat()  -  SizeUtils.dp2px(0.5F),
                    mPaint
                )
            }

            // Advances by the width of the dot just drawn plus the gap, which matches the sum used
            // in onMeasure.
            left += (width + config.indicatorSpace).toFloat()

        }
    }
}
