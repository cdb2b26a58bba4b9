package com.quanotor.payment.generalflow.util;

/**
 * String checks of the card screens.
 */
public class StringUtils2 {

    /** Null, empty or the text "null". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text);
    }
}
