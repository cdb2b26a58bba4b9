package com.brivira.pro.view.selectaddress

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Bottom popup of the address chooser: built with builder(), it inflates its layout, tells the
 * listener (which wires the AddressSelector in it) and shows at the bottom, dimming the page behind.
 */
class AddressPicker private constructor(private val builder: Builder, context: Context) {

    /** The popup's layout was inflated: wire its views. */
    interface PickerViewListener {
        fun onPopupInflated(popupWindow: PopupWindow, childView: View, layoutId: Int)
    }

    val popupWindow: PopupWindow

    init {
        val contentView = LayoutInflater.from(context).inflate(builder.layoutRes, null)
        popupWindow = PopupWindow(contentView, builder.width, builder.height, builder.focusable)
        if (builder.animStyle != 0) {
            popupWindow.animationStyle = builder.animStyle
        }
        popupWindow.setBackgroundDrawable(builder.background)
        popupWindow.isOutsideTouchable = builder.outsideTouchable
        builder.listener?.onPopupInflated(popupWindow, contentView, builder.layoutRes)
    }

    /** Shows the popup at the bottom of parent's window; the page dims until it is dismissed. */
    fun show(parent: View, context: Context?) {
        val window = findActivity(context)?.window
        if (window != null && builder.dim < 1f) {
            setWindowAlpha(window, builder.dim)
            popupWindow.setOnDismissListener { setWindowAlpha(window, 1f) }
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun setWindowAlpha(window: android.view.Window, alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    private fun findActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    class Builder {
        internal var layoutRes = 0
        internal var animStyle = 0
        internal var background: Drawable? = null
        internal var width = ViewGroup.LayoutParams.MATCH_PARENT
        internal var height = ViewGroup.LayoutParams.WRAP_CONTENT
        internal var listener: PickerViewListener? = null
        internal var focusable = false
        internal var outsideTouchable = false
        internal var dim = 1f

        fun layout(layoutRes: Int) = apply { this.layoutRes = layoutRes }

        fun animStyle(animStyle: Int) = apply { this.animStyle = animStyle }

        fun background(background: Drawable?) = apply { this.background = background }

        fun size(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun listener(listener: PickerViewListener?) = apply { this.listener = listener }

        fun focusable(focusable: Boolean) = apply { this.focusable = focusable }

        fun outsideTouchable(outsideTouchable: Boolean) = apply { this.outsideTouchable = outsideTouchable }

        /** Alpha of the page behind while the popup shows (1 = no dimming). */
        fun dim(dim: Float) = apply { this.dim = dim }

        fun create(context: Context?): AddressPicker = AddressPicker(this, context!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
