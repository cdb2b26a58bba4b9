/*
 * Drives a looping, linear 0-to-1 ValueAnimator and passes each frame's value to a
 * DrawableDelegate, which owns the state, drawing, alpha, color filter and size. On each update
 * the delegate's computeUpdateValue runs first and invalidateSelf follows, so the next draw
 * renders the state just computed. start must be called before any update happens, and stop
 * detaches the listener so that a later start attaches a fresh one.
 */
package com.talrinor.payment.quanotor.widget.drawable.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

/**
 * 通用的动画Drawable封装，方便快速扩展组件
 * 该Drawable只是转门为了实现view状态效果的一种Drawable
 * <p>
 * 该类只管理动画值的循环，由具体的 {@link DrawableDelegate} 来实现视图的渲染和状态的更新
 */
public class AnimDrawable extends Drawable implements Animatable {
    private final ValueAnimator mFloatValueAnimator;
    private final DrawableDelegate delegate;

    public AnimDrawable(DrawableDelegate delegate) {
        mFloatValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        this.delegate = delegate;
        mFloatValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFloatValueAnimator.setDuration(delegate.getAnimationDuration());
        mFloatValueAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void start() {
        // Returning early here stops repeated start calls from adding a second update listener,
        // which would run computeUpdateValue twice per frame.
        if (mFloatValueAnimator.isStarted()) {
            return;
        }
        mFloatValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                delegate.computeUpdateValue((float) animation.getAnimatedValue());
                invalidateSelf();
            }
        });
        // Repeat count and duration are set again because stop sets both to zero, and the duration
        // is read from the delegate on every start.
        mFloatValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFloatValueAnimator.setDuration(delegate.getAnimationDuration());
        mFloatValueAnimator.start();
    }

    @Override
    public void stop() {
        // Listeners are removed before end(), so ending delivers no final value to the delegate
        // and the last computed state is what stays drawn.
        mFloatValueAnimator.removeAllUpdateListeners();
        mFloatValueAnimator.removeAllListeners();
        mFloatValueAnimator.setRepeatCount(0);
        mFloatValueAnimator.setDuration(0);
        mFloatValueAnimator.end();
    }

    @Override
    public boolean isRunning() {
        return mFloatValueAnimator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        delegate.onBoundsChange(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.onDraw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        delegate.setColorFilter(colorFilter);
    }

    /**
     * Size comes from the delegate's Dimen, converted with the display metrics and truncated; for
     * example, 30 dip at density 1.5 gives 45 px.
     */
    public int getIntrinsicWidth() {
        return delegate.getIntrinsicWidth();
    }

    public int getIntrinsicHeight() {
        return delegate.getIntrinsicHeight();
    }



    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the delegate draws and whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The enclosing drawable calls computeUpdateValue from the animator, onDraw from draw, and
     * sizes itself through getIntrinsicWidth and getIntrinsicHeight, which convert the subclass's
     * Dimen values.
     */
    public static abstract class DrawableDelegate {
        private final Context context;

        public DrawableDelegate(Context context) {
            this.context = context;
        }

        protected void onBoundsChange(Rect bounds) {
        }

        protected abstract void onDraw(Canvas canvas);

        /**
         * 返回动画的时长
         *
         * @return 单位：ms
         */
        protected abstract long getAnimationDuration();

        /**
         * 根据当前动画进度值来计算本次绘制过程中的状态
         * 来决定下一次绘制渲染什么状态
         * 不要处理改变后的视图值，只处理该状态的更新
         *
         * @param animatedValue 动画变化值
         */
        protected abstract void computeUpdateValue(float animatedValue);

        protected abstract void setAlpha(int alpha);

        protected abstract void setColorFilter(ColorFilter colorFilter);

        /**
         * The cast truncates toward zero, so 3 dp at density 1.5 (4.5 px) becomes 4 px.
         */
        protected static int dip2px(Context context, int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        private int getIntrinsicWidth() {
            return (int) getDimenWidth().getDimen(context);
        }


        private int getIntrinsicHeight() {
            return (int) getDimenHeight().getDimen(context);
        }

        protected abstract Dimen getDimenWidth();

        protected abstract Dimen getDimenHeight();
    }

    /**
     * Pairs a TypedValue complex unit with an integer value and converts them on each call, so the
     * pixel size follows the current display metrics.
     */
    public static class Dimen {
        private int unit;
        private int value;

        public Dimen(int unit, int value) {
            this.unit = unit;
            this.value = value;
        }


        public float getDimen(Context context) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return TypedValue.applyDimension(unit, value, displayMetrics);
        }
    }
}
