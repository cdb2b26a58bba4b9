/*
 * Measures itself to zero when the banner has one page or none, and otherwise to a fixed 42 by 22
 * dp. It draws from the banner config on each frame, so the text follows currentPosition without
 * its own state.
 */
package com.brivira.pro.view.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.youth.banner.indicator.BaseIndicator

/**
 * Banner indicator that reads "current/total" (1-based) on a translucent pill.
 */
class NumIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {

    private val pillWidth = SizeUtils.dp2px(42f)
    private val pillHeight = SizeUtils.dp2px(22f)
    private val rect = RectF()

    init {
        mPaint.textSize = SizeUtils.sp2px(12f).toFloat()
        mPaint.textAlign = Paint.Align.CENTER
    }

    /** The text shown: "current/total", empty with no pages. */
    private fun text(): String {
        val total = config.indicatorSize
        // currentPosition is 0-based, e.g. the third of five pages gives "3/5".
        return if (total <= 0) "" else "${config.currentPosition + 1}/$total"
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // a single page needs no indicator
        if (config.indicatorSize <= 1) {
            setMeasuredDimension(0, 0)
        } else {
            setMeasuredDimension(pillWidth, pillHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (config.indicatorSize <= 1) return
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        mPaint.color = Color.parseColor("#66000000")
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, height / 2f, height / 2f, mPaint)
        mPaint.color = Color.WHITE
        // Centres the text vertically: ascent is negative, so e.g. with height 22, ascent -10 and
        // descent 3 the baseline is 11 - (-7)/2 = 14.5.
        val baseline = height / 2f - (mPaint.descent() + mPaint.ascent()) / 2f
        canvas.drawText(text(), width / 2f, baseline, mPaint)
    }
}
