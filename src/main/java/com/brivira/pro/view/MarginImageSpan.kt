/*
 * Draws a drawable inline with blank space on each side and centres it vertically in the line.
 * getSize reserves the margins plus the drawable width and sets the line metrics from the
 * drawable's height, then draw shifts the canvas by the left margin and the centring offset before
 * drawing.
 */
package com.brivira.pro.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class MarginImageSpan(
    drawable: Drawable,
    private val marginLeft: Int = 0,
    private val marginRight: Int = 0
) : ImageSpan(drawable) {

    override fun getSize(
        paint: Paint, text: CharSequence,
        start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHalfHeight = (rect.bottom - rect.top) / 2
            val quarterFontHeight = fontHeight / 4
            // E.g. a 40px drawable under a 32px font gives ascent -28 and descent 12, so the line
            // holds the drawable's full height, raised by a quarter of the font height.
            val bottom = drHalfHeight - quarterFontHeight
            fm.ascent = -(drHalfHeight + quarterFontHeight)
            fm.top = fm.ascent
            fm.bottom = bottom
            fm.descent = bottom
        }
        return marginLeft + rect.right + marginRight
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int,
        end: Int, x: Float, top: Int, y: Int, bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        val drHeight = drawable.bounds.bottom
        // 图片在行内垂直居中
        val c_top = (bottom - top - drHeight) / 2 + top
        canvas.translate(x + marginLeft, c_top.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
