package com.brivira.pro.view.number

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Text view that rolls a number up from zero to the amount it is given (the paid fee). Text that is
 * no number is shown as it is.
 */
class NumberRollingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var useCommaFormat = true
    private var animator: ValueAnimator? = null

    /** Whether the figure is grouped by thousands ("1,234.50"). */
    fun setUseCommaFormat(useCommaFormat: Boolean) {
        this.useCommaFormat = useCommaFormat
    }

    /** Shows content, rolling from zero when it is a number; the scale of the number is kept. */
    fun setContent(content: String?) {
        animator?.cancel()
        val target = content?.trim()?.toBigDecimalOrNull()
        if (target == null) {
            text = content ?: ""
            return
        }
        val scale = target.scale().coerceAtLeast(0)
        val format = DecimalFormat(if (useCommaFormat) "#,##0" else "0").apply {
            minimumFractionDigits = scale
            maximumFractionDigits = scale
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ROLL_DURATION_MS
            addUpdateListener {
                val part = target.multiply(BigDecimal(it.animatedValue.toString()))
                text = format.format(part.setScale(scale, BigDecimal.ROUND_DOWN))
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    text = format.format(target.setScale(scale, BigDecimal.ROUND_DOWN))
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val ROLL_DURATION_MS = 1000L
    }
}
