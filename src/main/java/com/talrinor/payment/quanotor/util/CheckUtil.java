package com.talrinor.payment.quanotor.util;

import java.text.ParseException;
import java.util.Date;

/**
 * Checks of what the user typed into the card and identity forms.
 */
public class CheckUtil {

    /**
     * 12 to 19 digits passing the Luhn check.
     */
    public static boolean isBankCard(String cardNo) {
        if (cardNo == null) {
            return false;
        }
        String s = cardNo.replace(" ", "");
        if (!s.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean dbl = false;
        for (int i = s.length() - 1; i >= 0; i--) {
            int d = s.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    /**
     * Letters (any script), with the middle dot and spaces of foreign names, 2 to 30 long.
     */
    public static boolean isName(String name) {
        return name != null && name.trim().matches("[\\p{L}·• ]{2,30}");
    }

    /**
     * An 18-character identity number: 17 digits and a check character (digit or X) that fits.
     */
    public static boolean isID(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] c = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return Character.toUpperCase(id.charAt(17)) == c[sum % 11];
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.replace(" ", "").matches("1\\d{10}");
    }

    /**
     * A date in the past.
     */
    public static boolean isBirthday(String birthday) {
        try {
            return DateUtil.parseYMD(birthday).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The 3 or 4 digits on the back of a card.
     */
    public static boolean isCVV(String cvv) {
        return cvv != null && cvv.matches("\\d{3,4}");
    }
}
