/*
 * A FrameLayout that inflates a fixed empty-state layout into itself. It has setters for the
 * image, message text, optional button, background and content position. Each setter looks up its
 * child by id when called, so the setters work in any order after construction. setImage and
 * setButton make their views visible, and hideImage and hideButton hide them. Their starting
 * visibility comes from the layout XML.
 */
package com.brivira.pro.view.commonUI

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.utils.ThemeUtils

class EmptyHolderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_empty_holder_view, this)
    }

    fun setImage(resId: Int) {
        // Makes the image visible before setting it, so it also undoes an earlier hideImage.
        findViewById<ImageView>(R.id.iv_holder_image).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_holder_image).setImageResource(resId)
    }

    fun setImageDrawable(res: Drawable) {
        findViewById<ImageView>(R.id.iv_holder_image).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_holder_image).setImageDrawable(res)
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.tv_text).setText(text)
    }

    fun setTextColor(color: Int) {
        // color is a color resource id. Zero or negative values are skipped and the layout's color
        // stays. A packed ARGB value like 0xFF000000 is negative as an Int, so it is skipped too.
        if (color > 0) {
            findViewById<TextView>(R.id.tv_text).setTextColor(context.resources.getColor(color))
        }
    }

    /**
     * Can be called again to replace the label and listener. Visibility is set each time, which
     * also undoes an earlier hideButton.
     */
    fun setButton(text: String, clickListener: OnClickListener) {
        findViewById<TextView>(R.id.tv_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_button).text = text
        findViewById<TextView>(R.id.tv_button).setOnClickListener(clickListener)
    }

    fun hideButton() {
        findViewById<TextView>(R.id.tv_button).visibility = View.GONE
    }

    fun hideImage() {
        findViewById<ImageView>(R.id.iv_holder_image).visibility = View.GONE
    }

    fun setBackground(color: Int) {
        // Same rule as setTextColor: only a positive resource id changes the background.
        if (color > 0) {
            findViewById<FrameLayout>(R.id.fl_empty_bg).setBackgroundColor(context.resources.getColor(color))
        }
    }

    /**
     * attr and the view's current theme go to ThemeUtils.getThemeDrawable, and the result replaces
     * the background.
     */
    fun setBackgroundDrawable(attr: Int) {
        findViewById<FrameLayout>(R.id.fl_empty_bg).background =
            ThemeUtils.getThemeDrawable(attr, context.theme)
    }

    fun setGravity(gravity: Int) {
        // LayoutParams here means FrameLayout.LayoutParams, so the cast needs ll_empty's parent to
        // be a FrameLayout.
        val params = findViewById<LinearLayout>(R.id.ll_empty).layoutParams as LayoutParams
        // Both cases center the content. TOP adds a 50dp bottom margin, which shifts the content
        // upward. Any other gravity leaves the params unchanged.
        if (gravity == Gravity.CENTER) {
            params.gravity = Gravity.CENTER
            params.bottomMargin = SizeUtils.dp2px(0f)
        } else if (gravity == Gravity.TOP) {
            params.gravity = Gravity.CENTER
            params.bottomMargin = SizeUtils.dp2px(50f)
        }
        // Assigning layoutParams again triggers a new layout with the changed gravity and margin.
        findViewById<LinearLayout>(R.id.ll_empty).layoutParams = params

    }
}
