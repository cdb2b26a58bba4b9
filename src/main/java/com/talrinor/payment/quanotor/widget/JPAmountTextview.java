package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The amount shown on the pay pages.
 */
public class JPAmountTextview extends CPTextView {

    public JPAmountTextview(Context context) {
        super(context);
    }

    public JPAmountTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPAmountTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The "number" property the pay pages animate: the amount with two decimals. */
    public void setNumber(float number) {
        setText(String.format(java.util.Locale.US, "%.2f", number));
    }
}
