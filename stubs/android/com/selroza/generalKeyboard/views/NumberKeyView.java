// Stand-in for the vendor secure keyboard's number key: a centred text key showing its digit.
package com.selroza.generalKeyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NumberKeyView extends TextView {

    public NumberKeyView(Context context) {
        this(context, null);
    }

    public NumberKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
