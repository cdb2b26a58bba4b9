package com.branorio.pay.util;

import android.text.TextUtils;

/**
 * Checks of what the user types on the real-name and credit pages.
 */
public final class Validator {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private Validator() {
    }

    /**
     * A name: 2 to 30 letters (any script), with inner dots or spaces.
     */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String n = name.trim();
        return n.length() >= 2 && n.length() <= 30 && n.matches("[\\p{L}][\\p{L}·•. ]*[\\p{L}]");
    }

    /**
     * A resident identity number: 18 characters with its check digit (or the old 15 digits).
     */
    public static boolean isValidIdentity(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String s = id.trim().toUpperCase();
        if (s.matches("\\d{15}")) {
            return true;
        }
        if (!s.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECKS[sum % 11] == s.charAt(17);
    }

    /**
     * A mobile number: 11 digits starting with 1.
     */
    public static boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.trim().matches("1\\d{10}");
    }

    /**
     * An identity document number of any kind (passport, permit): 6 to 20 letters or digits.
     */
    public static boolean isValidIdNo(String idNo) {
        return !TextUtils.isEmpty(idNo) && idNo.trim().matches("[A-Za-z0-9]{6,20}");
    }
}
