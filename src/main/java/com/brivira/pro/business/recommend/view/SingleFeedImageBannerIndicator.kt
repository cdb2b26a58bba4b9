/*
 * Draws the banner's position as "current/total" text centred on a translucent pill of a fixed
 * 36×18 dp size. It reads the count and the zero-based position from the banner's indicator config
 * on each draw.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.youth.banner.indicator.BaseIndicator

/**
 * The image banner's page counter of the single-goods card: "2/5" in white on a dark round tag.
 */
class SingleFeedImageBannerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseIndicator(context, attrs) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = SizeUtils.sp2px(11f).toFloat()
        textAlign = Paint.Align.CENTER
    }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#66000000") }
    private val w = SizeUtils.dp2px(36f)
    private val h = SizeUtils.dp2px(18f)

    /**
     * The measure specs are ignored, so the indicator always takes 36×18 dp, even when onDraw
     * draws nothing.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        val count = config.indicatorSize
        // With no page or a single page, nothing is drawn and the reserved area stays empty.
        if (count <= 1) return
        canvas.drawRoundRect(0f, 0f, w.toFloat(), h.toFloat(), h / 2f, h / 2f, bgPaint)
        // Centres the text vertically. For example, with h = 18, ascent = -10 and descent = 3, the
        // baseline is 9 - (-7)/2 = 12.5.
        val baseline = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        // currentPosition is zero-based, so the third of five pages reads "3/5".
        canvas.drawText("${config.currentPosition + 1}/$count", w / 2f, baseline, textPaint)
    }
}
