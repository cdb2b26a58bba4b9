package com.brivira.pro.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.TypedValue
import android.view.View

/**
 * The "more" side of StickyNavLayout: while the list's end is pulled, a bubble grows out of the
 * list edge by the pulled distance, and the hint turns to "release" once the pull passes a third
 * of this view's width (where StickyNavLayout opens the next page).
 */
class StickNavAnimationView(context: Context) : View(context) {

    private var pulled = 0
    private val path = Path()
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F2F2F2") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }

    /** The list end moved by offset px more (negative: back). */
    fun setRefresh(offset: Int) {
        pulled = (pulled + offset).coerceIn(0, width.coerceAtLeast(0))
        invalidate()
    }

    /** The layout sprang back: start over. */
    fun setRelease() {
        pulled = 0
        invalidate()
    }

    /** The hint shown for the current pull. */
    private fun hintText(): String = if (pulled > width / 3) HINT_RELEASE else HINT_PULL

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pulled <= 0) return
        val h = height.toFloat()
        path.reset()
        path.moveTo(0f, 0f)
        path.quadTo(pulled * 2f, h / 2, 0f, h)
        path.close()
        canvas.drawPath(path, bubblePaint)
        // the hint stands one character a line beside the bubble
        val text = hintText()
        val lineHeight = textPaint.textSize * 1.2f
        var y = (h - lineHeight * text.length) / 2 + textPaint.textSize
        val x = (pulled / 2f).coerceAtLeast(textPaint.textSize)
        for (ch in text) {
            canvas.drawText(ch.toString(), x, y, textPaint)
            y += lineHeight
        }
    }

    companion object {
        private const val HINT_PULL = "左滑查看更多"
        private const val HINT_RELEASE = "释放查看更多"
    }
}
