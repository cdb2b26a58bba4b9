package com.brivira.pro.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import com.brivira.pro.MXXQApplication
import java.util.Random

/**
 * Price text of the order and checkout screens, and the random values the pages need
 * (page view ids, a list position).
 */
object PriceUtils {

    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = Random()

    /**
     * Drops the zero decimals of a price that may carry a currency sign: "¥12.00" and "¥12.0" give
     * "¥12", "¥12.50" gives "¥12.5", "¥12.05" stays.
     */
    @JvmStatic
    fun formatPrice(price: String): String {
        val point = price.indexOf('.')
        if (point < 0) {
            return price
        }
        var end = price.length
        while (end > point + 1 && price[end - 1] == '0') {
            end--
        }
        if (end == point + 1) {
            end = point
        }
        return price.substring(0, end)
    }

    /**
     * The price trimmed as formatPrice does, the sign ("¥") in signStyle, the whole part in
     * integerStyle and the point with the decimals in decimalStyle (text appearance styles).
     */
    @JvmStatic
    fun formatPrice(price: String, signStyle: Int, integerStyle: Int, decimalStyle: Int): CharSequence {
        val text = formatPrice(price)
        val context = MXXQApplication.getAppContext()
        val span = SpannableString(text)
        val digits = text.indexOfFirst { it.isDigit() }.let { if (it < 0) text.length else it }
        val point = text.indexOf('.').let { if (it < 0) text.length else it }
        if (digits > 0) {
            span.setSpan(TextAppearanceSpan(context, signStyle), 0, digits, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (point > digits) {
            span.setSpan(TextAppearanceSpan(context, integerStyle), digits, point, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (text.length > point) {
            span.setSpan(TextAppearanceSpan(context, decimalStyle), point, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /** A random string of letters and digits, length chars long (a page view id). */
    @JvmStatic
    fun randomString(length: Int): String {
        val sb = StringBuilder(length)
        repeat(length) { sb.append(CHARS[random.nextInt(CHARS.length)]) }
        return sb.toString()
    }

    /** A random whole number from min to max, both included. */
    @JvmStatic
    fun randomInt(min: Int, max: Int): Int = min + random.nextInt(max - min + 1)
}
