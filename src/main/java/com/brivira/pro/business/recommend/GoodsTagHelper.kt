/*
 * Turns a goods title into a title with a small tag icon in front of it. The icon is chosen from
 * an order mark, or is the global-goods icon. setTagIcon puts the icon on the TextView as a left
 * compound drawable. The two create methods instead embed a decoded bitmap as an ImageSpan inside
 * the returned text. Night mode is read from ThemeManager at call time, so the day or night icon
 * variant is fixed when the method runs.
 */
package com.brivira.pro.business.recommend

import android.content.Context
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.utils.ThemeManager

/**
 * @Description: 商品 title 标签
 */
object GoodsTagHelper {
    fun setTagIcon(textView: TextView, title: String, orderMark: String?) {
        var iconResId = 0
        // Any mark other than "1", "2" or "3", including null, leaves iconResId at 0, which means
        // no icon; in night mode each mark picks its _night variant.
        when (orderMark) {
            "1" -> iconResId = if (ThemeManager.instance.isNightMode()) R.mipmap.icon_ziying_jd_night else R.mipmap.icon_ziying_jd
            "2" -> iconResId =
                if (ThemeManager.instance.isNightMode()) R.mipmap.icon_delivery_free_night else R.mipmap.icon_delivery_free

            "3" -> iconResId =
                if (ThemeManager.instance.isNightMode()) R.mipmap.icon_no_reason_night else R.mipmap.icon_no_reason
        }
        textView.text = title
        // Passing 0 for all four sides clears an icon left from an earlier call, so a TextView
        // reused for another title does not keep a stale tag.
        if (iconResId == 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
            // The 2dp gap between icon and text is set only when an icon is shown.
            textView.compoundDrawablePadding = SizeUtils.dp2px(2f)
        }
    }

    fun createTitleSpan(
        context: Context,
        title: String,
        orderMark: String?
    ): SpannableString {
        var iconResId = 0
        // Same mark-to-icon mapping as setTagIcon, so a new mark has to be added in both places.
        when (orderMark) {
            "1" -> iconResId = if (ThemeManager.instance.isNightMode()) R.mipmap.icon_ziying_jd_night else R.mipmap.icon_ziying_jd
            "2" -> iconResId =
                if (ThemeManager.instance.isNightMode()) R.mipmap.icon_delivery_free_night else R.mipmap.icon_delivery_free

            "3" -> iconResId =
                if (ThemeManager.instance.isNightMode()) R.mipmap.icon_no_reason_night else R.mipmap.icon_no_reason
        }
        // Without a matching mark the title is returned without the leading spaces.
        if (iconResId == 0) {
            return SpannableString(title)
        }
        val bitmap = BitmapFactory.decodeResource(context.resources, iconResId)
        // Alignment 0 is DynamicDrawableSpan.ALIGN_BOTTOM; the bitmap is decoded again on every
        // call.
        val imageSpan = ImageSpan(context, bitmap, 0)
        val spannableString = SpannableString("  $title")
        // The span covers index 0 only, so the first space is drawn as the icon and the second
        // stays as a gap, e.g. "Milk" becomes "  Milk" with the icon at 0.
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    fun createGlobalGoodsSpan(context: Context, title: String): SpannableString {
        val isNightMode = ThemeManager.instance.isNightMode()
        // Unlike the other methods, the icon here does not depend on any mark, only on night mode.
        val iconResId = if (isNightMode) R.mipmap.icon_global_goods_night else R.mipmap.icon_global_goods
        if (iconResId == 0) {
            return SpannableString(title)
        }
        val bitmap = BitmapFactory.decodeResource(context.resources, iconResId)
        val imageSpan = ImageSpan(context, bitmap, 0)
        val spannableString = SpannableString("  $title")
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
