package com.brivira.pro.view.commonUI

import android.content.Context
import android.widget.TextView

/**
 * Custom font of the highlighted numbers (the new-user subsidy amount): the shared jd-font.
 */
object FontUtil {

    @JvmStatic
    fun setCustomFont(context: Context, textView: TextView) {
        textView.typeface = JdFontUtil.getJdTypeface(context)
    }
}
