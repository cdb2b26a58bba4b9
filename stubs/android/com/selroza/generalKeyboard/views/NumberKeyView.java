// Stand-in for the vendor secure keyboard's number key: a centred text key showing its digit, light on the dark keyboard.
package com.selroza.generalKeyboard.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.selroza.generalKeyboard.common.KeyboardUiMode;

public class NumberKeyView extends TextView {

    private final ColorStateList lightColors = getTextColors();

    public NumberKeyView(Context context) {
        this(context, null);
    }

    public NumberKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setTextColor(KeyboardUiMode.isDark() ? ColorStateList.valueOf(Color.WHITE) : lightColors);
        super.onDraw(canvas);
    }
}
