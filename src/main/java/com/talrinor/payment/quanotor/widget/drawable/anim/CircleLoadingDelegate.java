/*
 * Draws three equal dots in a row, painting one in COLOR_GRAY and the other two in COLOR_WHITE,
 * with the gray dot stepping left to right once per animation cycle. computeUpdateValue maps the
 * animator value to one of three states, and onDraw reads that state to choose the gray dot. All
 * positions are fixed in the constructor from a 3 dp radius.
 */
package com.talrinor.payment.quanotor.widget.drawable.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * 圆点封装的渲染效果，三个点依次高亮
 * 服务于 {@link AnimDrawable}
 */
public class CircleLoadingDelegate extends AnimDrawable.DrawableDelegate {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final int DP_RADIUS = 3;
    private final int mRadius;
    private final int mXA;
    private final int mXB;
    private final int mXC;

    private static final int COLOR_WHITE = 0xffe9e9e8;
    private static final int COLOR_GRAY = 0xffb3b3b3;

    private static final int DP_WIDTH = 30;
    private static final int DP_HEIGHT = 6;

    private static final int STATE_A = 0;
    private static final int STATE_B = 1;
    private static final int STATE_C = 2;
    private volatile int state = STATE_A;
    private int mAlpha = 0xff;


    public CircleLoadingDelegate(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRadius = dip2px(context, DP_RADIUS);
        // Centers sit at r, 5r and 9r, which leaves a 2r gap between dots; with r = 6 px at
        // density 2 the dots span 0-12, 24-36 and 48-60 px, exactly the 60 px intrinsic width, and
        // their 12 px height matches 6 dp.
        mXA = mRadius;
        mXB = mXA * 5;
        mXC = mXA * 9;
    }

    @Override
    protected void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    /**
     * setColor replaces the paint's alpha with the color's own, so the alpha from setAlpha is
     * applied again by scaling; for example, color alpha 0xff with mAlpha 0x80 gives
     * 0xff*0x80/0xff = 0x80.
     */
    private void applyColor(int color) {
        mPaint.setColor(color);
        mPaint.setAlpha((color >>> 24) * mAlpha / 0xff);
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        switch (state) {
            case STATE_A:
                applyColor(COLOR_GRAY);
                canvas.drawCircle(mXA, mRadius, mRadius, mPaint);
                applyColor(COLOR_WHITE);
                canvas.drawCircle(mXB, mRadius, mRadius, mPaint);
                canvas.drawCircle(mXC, mRadius, mRadius, mPaint);
                break;
            case STATE_B:
                applyColor(COLOR_GRAY);
                canvas.drawCircle(mXB, mRadius, mRadius, mPaint);
                applyColor(COLOR_WHITE);
                canvas.drawCircle(mXA, mRadius, mRadius, mPaint);
                canvas.drawCircle(mXC, mRadius, mRadius, mPaint);
                break;
            case STATE_C:
                applyColor(COLOR_WHITE);
                canvas.drawCircle(mXA, mRadius, mRadius, mPaint);
                canvas.drawCircle(mXB, mRadius, mRadius, mPaint);
                applyColor(COLOR_GRAY);
                canvas.drawCircle(mXC, mRadius, mRadius, mPaint);

                break;
        }
        canvas.restore();
    }

    @Override
    protected void computeUpdateValue(float animatedValue) {
        // With a 500 ms cycle, these thresholds give about 150 ms for the first dot, 150 ms for
        // the second and 200 ms for the third; a value of exactly 1 matches no branch and keeps
        // the previous state.
        if (animatedValue < 0.3) {
            state = STATE_A;
        } else if (animatedValue < 0.6) {
            state = STATE_B;
        } else if (animatedValue < 1) {
            state = STATE_C;
        }
    }

    @Override
    protected AnimDrawable.Dimen getDimenWidth() {
        return new AnimDrawable.Dimen(TypedValue.COMPLEX_UNIT_DIP, DP_WIDTH);
    }

    @Override
    protected AnimDrawable.Dimen getDimenHeight() {
        return new AnimDrawable.Dimen(TypedValue.COMPLEX_UNIT_DIP, DP_HEIGHT);
    }



    @Override
    protected long getAnimationDuration() {
        return 500;
    }
}
