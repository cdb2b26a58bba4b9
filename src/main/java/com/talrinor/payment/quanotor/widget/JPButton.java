package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pay button of the pay pages; behaves as CPButton.
 */
public class JPButton extends CPButton {

    public JPButton(Context context) {
        super(context);
    }

    public JPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
