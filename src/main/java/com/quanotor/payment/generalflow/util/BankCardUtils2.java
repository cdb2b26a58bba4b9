package com.quanotor.payment.generalflow.util;

import android.text.TextUtils;

/**
 * Format checks of the bank-card form: card number (Luhn), valid date (MM/YY), ID-card number
 * (18 chars with its check char, or the old 15 digits), mobile, holder name and pay password.
 */
public class BankCardUtils2 {

    public static boolean isValidCardNumber(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return false;
        }
        String no = cardNo.replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = no.length() - 1; i >= 0; i--) {
            int d = no.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** MM/YY (or MMYY) with a month 01-12. */
    public static boolean isValidDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        String d = date.replace("/", "");
        if (!d.matches("\\d{4}")) {
            return false;
        }
        int month = Integer.parseInt(d.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    public static boolean isValidIdCard(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String no = id.replace(" ", "").toUpperCase();
        if (no.matches("\\d{15}")) {
            return true;
        }
        if (!no.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * weights[i];
        }
        return checks[sum % 11] == no.charAt(17);
    }

    public static boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.replace(" ", "").matches("1\\d{10}");
    }

    /** A holder name: 2 to 36 characters, no digits. */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String n = name.trim();
        return n.length() >= 2 && n.length() <= 36 && !n.matches(".*\\d.*");
    }

    /**
     * A pay password: six digits; with the high-level check 6 to 20 characters holding both
     * letters and digits.
     */
    public static boolean checkPassword(String password, boolean highLevel) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (!highLevel) {
            return password.matches("\\d{6}");
        }
        return password.length() >= 6 && password.length() <= 20
                && password.matches(".*\\d.*") && password.matches(".*[A-Za-z].*");
    }
}
