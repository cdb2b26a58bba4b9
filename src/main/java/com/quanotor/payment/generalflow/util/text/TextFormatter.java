package com.quanotor.payment.generalflow.util.text;

/**
 * Masks text for display: every character but the last becomes the mask ("*" when the mask is
 * empty), e.g. a holder's name.
 */
public class TextFormatter {

    public static String format(String text, String mask) {
        if (text == null || text.length() <= 1) {
            return text;
        }
        String m = (mask == null || mask.length() == 0) ? "*" : mask;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length() - 1; i++) {
            sb.append(m);
        }
        return sb.append(text.charAt(text.length() - 1)).toString();
    }
}
