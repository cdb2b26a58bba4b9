/*
 * Turns money amounts and counts into display strings with shared DecimalFormat instances.
 */
package com.brivira.pro.utils

import java.text.DecimalFormat

/**
 * number format utilities
 */
object NumberFormatter {

    private val moneyFormat = DecimalFormat("0.00")
    private val countFormat = DecimalFormat("0.0")

    /**
     * A null amount gives "0.00", and any other amount always shows two decimals, so 2.5 becomes
     * "2.50".
     */
    fun formatMoney(money: Double?): String {
        if (money == null) {
            return "0.00"
        }
        return moneyFormat.format(money)
    }

    /**
     * Zero and negative counts show "0", and counts below 10000 show as they are. Larger counts
     * are divided by 10000 with one decimal and a "w" suffix, so 15000 becomes "1.5w" and 10000
     * becomes "1.0w".
     */
    fun formatCount(count: Int): String {
        return if (count <= 0) {
            "0"
        } else if (count < 10000) {
            count.toString()
        } else {
            countFormat.format(count / 10000.0) + "w"
        }
    }
}
