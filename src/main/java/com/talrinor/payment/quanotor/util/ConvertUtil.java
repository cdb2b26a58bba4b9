package com.talrinor.payment.quanotor.util;

public class ConvertUtil {

    /**
     * The number in the text, or the default when it is empty or no number.
     */
    public static float convertStrToFloat(String str, float defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
