/*
 * Formats price strings for display with a leading ¥ after dropping trailing zeros in the
 * decimals. formatWithSpans also gives the symbol, the integer part and the decimals their own
 * dip-sized text spans, while formatPrice returns the same trimmed text without styling.
 */
package com.brivira.pro.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

object PriceFormatter {

    fun formatWithSpans(
        money: String,
        leftSize: Int,
        topSize: Int,
        bottomSize: Int
    ): SpannableString {
        var money = money
        if (money.contains(".")) {
            val afterPoint = money.substringAfter(".")
            // For example, '12.00' and '12.0' become '12'; otherwise one trailing zero is removed,
            // so '12.50' becomes '12.5'.
            if (afterPoint == "00" || afterPoint == "0") {
                money = money.substringBeforeLast(".")
            } else {
                if (afterPoint.last().toString() == "0") {
                    money = money.substringBeforeLast("0")
                }
            }
        }

        val mMoney = "¥$money"
        val spannableMoney = SpannableString(mMoney)
        // For a whole number, '¥12' gets leftSize on index 0 and topSize on indexes 1 to 3.
        if (!money.contains(".")) {
            spannableMoney.setSpan(
                AbsoluteSizeSpan(leftSize, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableMoney.setSpan(
                AbsoluteSizeSpan(topSize, true), 1, mMoney.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            val behind = money.substringAfter(".")
            spannableMoney.setSpan(
                AbsoluteSizeSpan(leftSize, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // For '¥12.5' (length 5, behind '5'), topSize covers 1 to 4 ('12.') and bottomSize
            // covers 3 to 5 ('.5'), so both ranges include the point.
            spannableMoney.setSpan(
                AbsoluteSizeSpan(topSize, true), 1, mMoney.length - behind.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableMoney.setSpan(
                AbsoluteSizeSpan(bottomSize, true), mMoney.length - behind.length - 1,
                mMoney.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableMoney
    }

    fun formatPrice(money: String): String {
        var money = money
        if (money.contains(".")) {
            val afterPoint = money.substringAfter(".")
            // Uses the same trimming as formatWithSpans, so '8.00' gives '¥8'.
            if (afterPoint == "00" || money.substringAfter(".") == "0") {
                money = money.substringBeforeLast(".")
            } else {
                if (afterPoint.last().toString() == "0") {
                    money = money.substringBeforeLast("0")
                }
            }
        }
        return "¥$money"
    }


}
