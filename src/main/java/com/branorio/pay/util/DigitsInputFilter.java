/*
 * InputFilter that keeps only the characters in allowedChars. It returns null to accept the input
 * unchanged and otherwise returns the insert with the rejected characters removed.
 */
package com.branorio.pay.util;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class DigitsInputFilter implements InputFilter {

    public static final char[] DIGITS_AND_X = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'X'};

    private final char[] allowedChars;

    public DigitsInputFilter(char[] allowedChars) {
        this.allowedChars = allowedChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!contains(allowedChars, source.charAt(i))) {
                SpannableStringBuilder sb;
                // A single rejected character, as in normal typing, becomes an empty insert.
                if (end - start == 1) {
                    return "";
                } else {
                    sb = new SpannableStringBuilder(source, start, end);
                    // Deletes from the end backwards, so the positions still to check do not
                    // shift, and stops at i because the characters before it already passed.
                    // Example with DIGITS_AND_X and source "12a3b": i is 2, j runs 4, 3, 2, 'b'
                    // and 'a' are deleted, and "123" remains.
                    for (int j = end - start - 1; j >= i - start; j--) {
                        if (!contains(allowedChars, source.charAt(start + j))) {
                            sb.delete(j, j + 1);
                        }
                    }
                    return sb;
                }
            }
        }
        return null;
    }

    protected static boolean contains(char[] chars, char c) {
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] == c)
                return true;
        }
        return false;
    }
}
