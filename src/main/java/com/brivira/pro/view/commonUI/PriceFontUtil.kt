package com.brivira.pro.view.commonUI

import android.content.Context
import android.widget.TextView

/**
 * Font of the price figures (the checkout amount): the jd-font the other price views use.
 */
object PriceFontUtil {

    @JvmStatic
    fun init(context: Context, textView: TextView) {
        JdFontUtil.setJdFont(context, textView)
    }
}
