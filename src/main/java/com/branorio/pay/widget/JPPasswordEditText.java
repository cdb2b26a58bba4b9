/*
 * Draws a six-cell PIN box with no text input of its own: a rounded border, five dividers and one
 * filled dot per entered character. The caller reports the count of entered characters through
 * setInputText, which redraws the box and calls the finish listener when the count reaches the
 * cell count. Measuring gives square cells whose side is the width divided by the cell count.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.keyboard.KeyboardController;
import com.branorio.pay.R;

/**
 * 带边框的密码编辑框
 */

public class JPPasswordEditText extends View {

    private final Paint paint = new Paint();

    private final RectF rect = new RectF();

    private int cellCount = 6;

    private int circleRadius = 4;

    private int unitSize = 6;

    private int inputLength;

    private int borderColor;

    private int cornerRadius = 4;

    private int textColor;

    private int viewWidth;

    private int cellSize;

    private OnFinishListener finishListener;

    private volatile boolean drawing;

    public JPPasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public JPPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JPPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void init(Context context) {
        Resources res = context.getResources();

        Resources.Theme theme = context.getTheme();

        borderColor = ResourcesCompat.getColor(res, R.color.jpp_pwd_edit_border, theme);

        textColor = ResourcesCompat.getColor(res, R.color.jpp_title_text, theme);

        initPaint();

        // With no background drawn, the border from onDraw is the only frame, and long clicks are
        // turned off.
        this.setBackground(null);
        this.setLongClickable(false);
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(2));
    }

    private KeyboardController keyboard;

    public void setInputText(int length) {
        inputLength = length;
        invalidate();
        // Fires only when the count equals cellCount exactly, and on every such call, not just the
        // first.
        if (inputLength == cellCount && finishListener != null) {
            finishListener.onFinish();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        // Uses the width from the spec, or the display width when the spec gives none. The
        // dot radius is only recomputed in the EXACTLY branch.
        if (modeWidth == MeasureSpec.AT_MOST || modeWidth == MeasureSpec.UNSPECIFIED) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            // A zero size falls back to the display width; with six cells and a 1080 px width,
            // each cell is 180 px.
            if (viewWidth == 0) viewWidth = getResources().getDisplayMetrics().widthPixels;
            unitSize = viewWidth / cellCount;
            cellSize = unitSize;
        } else if (modeWidth == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            unitSize = viewWidth / cellCount;
            cellSize = unitSize;
            // For an exact 600 px width the cells are 100 px square and the dot radius is 100 / 6
            // = 16 px.
            circleRadius = unitSize / 6;
        }
        // The height equals one cell, which keeps each cell square.
        setMeasuredDimension(viewWidth, cellSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters because the three steps share one Paint and each sets its own color, style
        // and stroke width; the dots come last so they sit above the lines.
        drawBorder(canvas);
        drawDividers(canvas);
        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        if (drawing) return;
        drawing = true;
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < inputLength; i++) {
            // Each dot is centered in its cell: with 100 px cells, x = 50, 150, 250 and so on, and
            // y = 50.
            canvas.drawCircle((cellSize / 2) + (i * cellSize), cellSize / 2, circleRadius, paint);
        }

        canvas.save();
        drawing = false;
    }

    private void drawDividers(Canvas canvas) {
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);

        for (int i = 1; i < cellCount; i++) {
            // Dividers sit on the inner cell edges, from i = 1 to cellCount - 1, so six cells get
            // five lines.
            canvas.drawLine(i * cellSize, 0, i * cellSize, cellSize, paint);
        }

        canvas.save();
    }

    private void drawBorder(Canvas canvas) {

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        rect.set(0.0f, 0.0f, viewWidth, cellSize);
        // The 4 dp corner radius is converted to pixels on each draw.
        canvas.drawRoundRect(rect, dpToPx(cornerRadius), dpToPx(cornerRadius), paint);
        canvas.save();
    }

    public int dpToPx(float dp) {
        // Adds 0.5 before truncating to round half up: 3 dp at density 1.5 is 4.5, which gives 5
        // px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
