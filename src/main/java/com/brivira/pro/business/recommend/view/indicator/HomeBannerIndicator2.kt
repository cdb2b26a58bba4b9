/*
 * Draws a row of circular page dots for a banner: the current page as a filled circle and every
 * other page as a thin outlined ring with a translucent fill. Radii are half the slider widths and
 * are read once in the constructors, so width changes made to the options later do not resize the
 * circles. onMeasure sizes the view and stores the vertical centre in mHeight, which onDraw then
 * uses for every circle; with one page or none, both skip their own work.
 */
package com.brivira.pro.business.recommend.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.zhpan.indicator.base.BaseIndicatorView

/**
 * 首页banner指示器
 * 圆点有边框
 */
class HomeBannerIndicator2 : BaseIndicatorView {
    private var mNormalRadius: Float = 0f
    private var mSelectedRadius: Float = 0f
    private lateinit var mPaint: Paint
    /**
     * The larger of the two radii, used as the y of every circle centre; the measured height is
     * twice this value.
     */
    private var mHeight: Float = 0f

    constructor(context: Context) : super(context) {
        mNormalRadius = mIndicatorOptions.normalSliderWidth / 2
        mSelectedRadius = mIndicatorOptions.checkedSliderWidth / 2
        mPaint = Paint()
        mPaint.isAntiAlias = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mNormalRadius = mIndicatorOptions.normalSliderWidth / 2
        mSelectedRadius = mIndicatorOptions.checkedSliderWidth / 2
        mPaint = Paint()
        mPaint.isAntiAlias = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mNormalRadius = mIndicatorOptions.normalSliderWidth / 2
        mSelectedRadius = mIndicatorOptions.checkedSliderWidth / 2
        mPaint = Paint()
        mPaint.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val pageSize = mIndicatorOptions.pageSize
        // With a single page the size left by super.onMeasure stands and mHeight stays 0.
        if (pageSize <= 1) return
        mHeight = mSelectedRadius.coerceAtLeast(mNormalRadius)
        // With checked width 8, normal width 6, h() 6 and 4 pages, the width is 8 + 6*3 + 6*3 =
        // 44 px.
        setMeasuredDimension(
            (mIndicatorOptions.checkedSliderWidth + mIndicatorOptions.sliderGap * (pageSize - 1) + mIndicatorOptions.normalSliderWidth * (pageSize - 1)).toInt(),
            (mHeight * 2).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pageSize = mIndicatorOptions.pageSize
        if (pageSize <= 1) return
        var left = 0f
        for (i in 0 until pageSize) {
            // radius holds the full slider width of this dot; adding sliderGap to it moves left to
            // the start of the next dot.
            val radius: Int
            if (mIndicatorOptions.currentPosition == i) {
                mPaint.style = Paint.Style.FILL
                mPaint.color = mIndicatorOptions.checkedSliderColor
                radius = mIndicatorOptions.checkedSliderWidth.toInt()
                val r = mSelectedRadius.toInt().toFloat()
                canvas.drawCircle(left + r, mHeight, r, mPaint)
            } else {
                val strokeWidth = SizeUtils.dp2px(0.5f)
                mPaint.style = Paint.Style.STROKE// 描边style
                mPaint.strokeWidth = strokeWidth.toFloat()

                mPaint.color = mIndicatorOptions.normalSliderColor
                radius = mIndicatorOptions.normalSliderWidth.toInt()
                // The ring is pulled inside the dot by the stroke width: with normal width 12 and
                // a 2 px stroke, r is 6 - 2 = 4, the centre is left + 6 and the inner fill below
                // gets radius 2.
                val r = (mNormalRadius - strokeWidth).toInt().toFloat()
                canvas.drawCircle(
                    left + r + strokeWidth,
                    mHeight,
                    r,
                    mPaint
                )

                // Style is switched back to FILL here and set again on every branch, because the
                // one Paint is shared between the ring, the inner fill and the selected dot.
                mPaint.style = Paint.Style.FILL
                mPaint.color = Color.parseColor("#72666666")
                canvas.drawCircle(
                    left + r + strokeWidth,
                    mHeight,
                    r - strokeWidth,
                    mPaint
                )
            }
            left += radius + mIndicatorOptions.sliderGap
        }
    }
}
