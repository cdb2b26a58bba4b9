// Stand-in for the vendor secure keyboard's six-digit input cell (square style): an empty cell, or a dot once a digit is typed into it.
package com.selroza.generalKeyboard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SixSquareInputItemView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SixSquareInputItemView(Context context) {
        this(context, null);
    }

    public SixSquareInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 8f, dotPaint);
        }
    }
}
