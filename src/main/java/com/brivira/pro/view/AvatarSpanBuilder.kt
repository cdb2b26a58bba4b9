/*
 * Builds text whose placeholder characters render as the default avatar, a 16dp square drawn by
 * MarginImageSpan with 8px of space on each side.
 */
package com.brivira.pro.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.CommentResponse

class AvatarSpanBuilder constructor(private val context: Context) {

    fun buildMessageSpan(message: CommentResponse): SpannableStringBuilder {
        // 用默认头像图片替换占位文本
        val ssb = SpannableStringBuilder("bitmap")
        val drawable = context.resources.getDrawable(R.mipmap.icon_default_avatar)
        drawable.setBounds(0, 0,SizeUtils.dp2px(16f), SizeUtils.dp2px(16f))
        val span = MarginImageSpan(drawable, 8, 8)
        // The range 0 to 6 covers the whole six-character placeholder, so none of its raw text is
        // shown.
        ssb.setSpan(span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb
    }

}
