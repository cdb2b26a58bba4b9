/*
 * Draws three equal bars in a row, painting one in COLOR_GRAY and the other two in COLOR_WHITE,
 * with the gray bar stepping left to right once per animation cycle. computeUpdateValue picks the
 * state from the animator value and onDraw reads it. Bar geometry is fixed in the constructor from
 * a 12 dp bar width and a 3 dp height.
 */
package com.talrinor.payment.quanotor.widget.drawable.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

/**
 * 矩形封装的渲染效果，点渲染的间距不变，只是效果变化
 * 服务于 {@link AnimDrawable}
 */
public class RectLoadingDelegate extends AnimDrawable.DrawableDelegate {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final int DP_RECT_WIDTH = 12;
    private final int mRectWidth;
    private final Rect mRectA;
    private final Rect mRectB;
    private final Rect mRectC;

    private static final int COLOR_WHITE = 0xffffffff;
    private static final int COLOR_GRAY = 0xb3ffffff;

    private static final int DP_WIDTH = 60;
    private static final int DP_HEIGHT = 3;

    private static final int STATE_A = 0;
    private static final int STATE_B = 1;
    private static final int STATE_C = 2;
    private volatile int state = STATE_A;
    private int mAlpha = 0xff;


    public RectLoadingDelegate(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRectWidth = dip2px(context, DP_RECT_WIDTH);
        int size = dip2px(context, DP_HEIGHT);
        mRectA = new Rect(0, 0, mRectWidth, size);
        // Bars start at 0, 2w and 4w and are each w wide, so each gap equals the bar width; with w
        // = 24 px at density 2 the last bar ends at 120 px, the 60 dp intrinsic width.
        mRectB = new Rect(mRectWidth << 1, 0, (mRectWidth << 1) + mRectWidth, size);
        mRectC = new Rect(mRectWidth << 2, 0, (mRectWidth << 2) + mRectWidth, size);
    }

    @Override
    protected void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    /**
     * The color's own alpha is scaled by the host alpha rather than overwritten, so COLOR_GRAY's
     * 0xb3 with mAlpha 0x80 becomes 0xb3*0x80/0xff = 89.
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
                canvas.drawRect(mRectA, mPaint);
                applyColor(COLOR_WHITE);
                canvas.drawRect(mRectB, mPaint);
                canvas.drawRect(mRectC, mPaint);
                break;
            case STATE_B:
                applyColor(COLOR_GRAY);
                canvas.drawRect(mRectB, mPaint);
                applyColor(COLOR_WHITE);
                canvas.drawRect(mRectA, mPaint);
                canvas.drawRect(mRectC, mPaint);
                break;
            case STATE_C:
                applyColor(COLOR_WHITE);
                canvas.drawRect(mRectA, mPaint);
                canvas.drawRect(mRectB, mPaint);
                applyColor(COLOR_GRAY);
                canvas.drawRect(mRectC, mPaint);

                break;
        }
        canvas.restore();
    }

    @Override
    protected void computeUpdateValue(float animatedValue) {
        // With a 480 ms cycle the first two bars are gray for about 120 ms each and the third for
        // about 240 ms; a value of exactly 1 keeps the previous state.
        if (animatedValue < 0.25) {
            state = STATE_A;
        } else if (animatedValue < 0.5) {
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
        return 480;
    }

}
