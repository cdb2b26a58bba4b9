/*
 * A TextView that applies one of four DIN typefaces from DinFontUtil. The style is an integer read
 * from the DINTextView styleable at inflation, with regular (2) as the default. setTypeface(Int)
 * can change it later.
 */
package com.brivira.pro.view.commonUI

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.brivira.pro.R

class DINTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val STYLE_BOLD = 0
        private const val STYLE_MEDIUM = 1
        private const val STYLE_REGULAR = 2
        private const val STYLE_LIGHT = 3
    }

    private var typefaceStyle = STYLE_REGULAR

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DINTextView, 0, 0)
        typefaceStyle =
            typedArray.getInt(0, typefaceStyle)
        // A value outside 0 to 3 matches no branch and leaves the inherited typeface.
        when (typefaceStyle) {
            STYLE_BOLD -> DinFontUtil.setBoldFont(context, this)
            STYLE_MEDIUM -> DinFontUtil.setMediumFont(context, this)
            STYLE_REGULAR -> DinFontUtil.setRegularFont(context, this)
            STYLE_LIGHT -> DinFontUtil.setLightFont(context, this)
        }
        typedArray.recycle()
    }

    /**
     * Overloads TextView.setTypeface(Typeface) with a style code. It does not update
     * typefaceStyle.
     */
    fun setTypeface(typeface: Int) {
        when (typeface) {
            STYLE_BOLD -> DinFontUtil.setBoldFont(context, this)
            STYLE_MEDIUM -> DinFontUtil.setMediumFont(context, this)
            STYLE_REGULAR -> DinFontUtil.setRegularFont(context, this)
            STYLE_LIGHT -> DinFontUtil.setLightFont(context, this)
        }
    }
}
