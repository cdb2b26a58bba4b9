/*
 * A one-line text field that caps input at MAX_LENGTH characters, set up the same whichever
 * constructor runs.
 */
package com.fenrelin.live.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The room's chat input: one line of at most MAX_LENGTH characters.
 */
public class MaxLengthEditText extends EditText {
    public static final int MAX_LENGTH = 50;

    public MaxLengthEditText(Context context) {
        this(context, null);
    }

    public MaxLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters from XML, such as maxLength, and pasted text is cut to
        // 50 characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setSingleLine(true);
    }
}
