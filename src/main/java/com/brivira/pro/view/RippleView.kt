/*
 * Draws an expanding filled circle that starts 100 ms after construction and grows over 600 ms on
 * an accelerating curve, reporting start and end to an optional RippleListener. onSizeChanged
 * fixes the circle's centre and sets distance to half the view's diagonal. The animator moves
 * radius from 18 up to that distance, and each frame invalidates the view so onDraw paints the
 * larger circle. Until radius is first set, the view is filled white instead.
 */
package com.brivira.pro.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.brivira.pro.R

class RippleView : View {

    private var viewCache: HashMap<Int, View?>? = null

    interface RippleListener {
        fun onAnimationStart2()
        fun onAnimationEnd2()
    }

    private var radius: Float = 0f
    private val circleRadius: Float = 18f
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var distance: Float = 0f
    private var duration: Long = 600
    private lateinit var valueAnimator: ValueAnimator
    private var listener: RippleListener? = null
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context): super(context) {
        paint.style = Paint.Style.FILL
        paint.color = resources.getColor(R.color.yellow_5e)
        // The animator reads distance when it starts, so it relies on onSizeChanged having run
        // within this delay; otherwise distance is 0 and the values run from 18 down to 0.
        postDelayed({ startRippleAnimation() }, 100)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        paint.style = Paint.Style.FILL
        paint.color = resources.getColor(R.color.yellow_5e)
        postDelayed({ startRippleAnimation() }, 100)
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) {
        paint.style = Paint.Style.FILL
        paint.color = resources.getColor(R.color.yellow_5e)
        postDelayed({ startRippleAnimation() }, 100)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawRipple(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        // The centre sits two thirds of the way down, not in the middle: for a 300 x 400 view it
        // is (150, 266.7), and distance is 250.
        centerY = 2 * h / 3f
        distance = (Math.hypot(w.toDouble(), h.toDouble()) / 2).toFloat()
    }

    private fun drawRipple(canvas: Canvas?) {
        if (radius > 0) {
            // The drawn radius adds half the distance to the animated value. With distance 250,
            // the circle grows from 143 to 375, which is past every corner of a 300 x 400 view.
            val value = radius + distance / 2
            paint.strokeWidth = distance
            canvas?.drawCircle(centerX, centerY, value, paint)
        } else {
            canvas?.drawColor(Color.WHITE)
        }
    }

    private fun startRippleAnimation() {
        valueAnimator = ValueAnimator.ofFloat(circleRadius, distance)
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.duration = duration
        valueAnimator.addUpdateListener { animation ->
            radius = animation.animatedValue as Float
            invalidate()
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                listener?.onAnimationStart2()
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                listener?.onAnimationEnd2()
            }
        })
        valueAnimator.start()
    }

    /**
     * The listener must be set before the delayed start runs if it is to receive
     * onAnimationStart2.
     */
    fun setUpdateListener(listener: RippleListener) {
        this.listener = listener
    }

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
