package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The key pad of the pay keyboard; KeyboardUtil gives it the pay letter, symbol and number
 * layouts.
 */
public class JPPayKeyboardView extends KeyboardView {

    public JPPayKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPPayKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
