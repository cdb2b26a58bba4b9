package com.talrinor.payment.quanotor.widget.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.widget.input.CPXInput;

/**
 * The input of a check code sent by SMS: digits only, at most MAX_LENGTH of them.
 */
public class CPCheckCodeEdit extends CPXInput {

    static final int MIN_LENGTH = 4;
    static final int MAX_LENGTH = 8;

    public CPCheckCodeEdit(Context context) {
        super(context);
        init();
    }

    public CPCheckCodeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    /** Whether the typed code has the length of a check code. */
    public boolean verifyText() {
        String code = getText();
        return code != null && code.length() >= MIN_LENGTH && code.matches("\\d+");
    }
}
