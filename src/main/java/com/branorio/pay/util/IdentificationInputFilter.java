/*
 * Edit-text filter that keeps only ASCII letters and digits from each insertion, upper-casing them
 * in FILTER_MODE, and cuts the insertion so the field stays within 20 characters.
 */
package com.branorio.pay.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only letters and digits into an identity document field (upper-cased), at most 20.
 */
public class IdentificationInputFilter implements InputFilter {

    /** Letters and digits, upper-cased. */
    public static final int FILTER_MODE = 1;

    private static final int MAX_LENGTH = 20;

    private final int mode;

    public IdentificationInputFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder out = new StringBuilder();
        // Room left once the replaced span is removed: with 18 characters in the field and 2 of
        // them selected for replacement, room is 20 - 16 = 4.
        int room = MAX_LENGTH - (dest.length() - (dend - dstart));
        for (int i = start; i < end && out.length() < room; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) && c < 128) {
                out.append(mode == FILTER_MODE ? Character.toUpperCase(c) : c);
            }
        }
        // Returning null tells Android to accept the source unchanged, which keeps its spans.
        if (out.length() == end - start && out.toString().contentEquals(source.subSequence(start, end))) {
            return null;
        }
        return out.toString();
    }
}
