/*
 * Loads one font asset on first use into a shared cached Typeface. setJdFont applies it to a
 * TextView and getJdTypeface returns it. Whichever is called first fills the cache for the other.
 */
package com.brivira.pro.view.commonUI

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

object JdFontUtil {
    private var jdTypeface: Typeface? = null

    @JvmStatic
    fun setJdFont(context: Context, textView: TextView){
        if (jdTypeface == null){
            jdTypeface = Typeface.createFromAsset(context.applicationContext.assets, "fonts/jd-font.ttf")
        }
        textView.typeface = jdTypeface
    }

    @JvmStatic
    fun getJdTypeface(context : Context) : Typeface{
        if (jdTypeface == null){
            jdTypeface = Typeface.createFromAsset(context.applicationContext.assets, "fonts/jd-font.ttf")
        }
        return jdTypeface!!
    }
}
