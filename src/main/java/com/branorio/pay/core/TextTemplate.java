/*
 * Fills the numbered placeholders $0, $1 and so on in a text with the given strings, treating null
 * as empty.
 */
package com.branorio.pay.core;

public class TextTemplate {

    public static String fillPlaceholders(String text, String... placeholders) {
        // Goes from the highest index down, so "$10" is replaced before the "$1" replacement could
        // consume its prefix.
        for (int i = placeholders.length - 1; i >= 0; i--) {
            text = text.replace("$" + i, placeholders[i] == null ? "" : placeholders[i]);
        }
        return text;
    }

}
