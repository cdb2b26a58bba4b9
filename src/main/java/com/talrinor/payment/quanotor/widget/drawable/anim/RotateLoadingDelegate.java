/*
 * Rotates one drawable about its center, then, once show() is called, switches to a second
 * drawable that fades in and reports completion. computeUpdateValue moves the rotation forward in
 * STATE_ROTA and the fade in STATE_SHOW. show() moves the state from rotating to showing, and the
 * fade moves it to STATE_FINAL and fires the callback once. The reported size comes from the
 * rotating drawable's intrinsic size until bounds are set, and after that from the bounds.
 */
package com.talrinor.payment.quanotor.widget.drawable.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 传递的资源名必须是旋转中心居中对称的，不对称的图标会存在旋转后中心偏移的问题
 * <p>
 * 具体的步骤为：
 * <pre>
 * 1.旋转渲染logo，每次更新旋转一定角度，循环播放
 * 2.调用show后切换为展示的图片，加入透明度的渐变，渐变结束后抛出结束的回调，此时动画流程结束
 * </pre>
 */
public class RotateLoadingDelegate extends AnimDrawable.DrawableDelegate {
    private final Drawable mDrawable;
    private final Context mContext;

    private int mWidth;
    private int mHeight;

    private static final int STATE_ROTA = 0;
    private static final int STATE_SHOW = 1;
    private static final int STATE_FINAL = 2;

    private volatile int state = STATE_ROTA;
    private int mCenterX;
    private int mCenterY;

    private int mDegrees = 0;

    /**
     * Each flag is set by the first update of its phase, and onDraw skips that phase's drawable
     * until then, so nothing is drawn before the phase's starting values exist.
     */
    private AtomicBoolean isInit = new AtomicBoolean();
    private AtomicBoolean isShowInit = new AtomicBoolean();


    private volatile Drawable mShowDrawable;
    private float mShowAnimatedValue;
    private volatile ShowCallback mShowCallback;

    public RotateLoadingDelegate(Context context, Drawable drawable) {
        super(context);
        mContext = context.getApplicationContext();
        mDrawable = drawable;
        // A null drawable leaves width and height at 0, which gives a zero intrinsic size, and the
        // rotating phase draws nothing.
        if (mDrawable != null) {
            mWidth = mDrawable.getIntrinsicWidth();
            mHeight = mDrawable.getIntrinsicHeight();
            mCenterX = mWidth >> 1;
            mCenterY = mHeight >> 1;
        }
    }

    public RotateLoadingDelegate(Context context, int resId) {
        this(context, ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme()));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
            // From here on, width and height come from the bounds, so the intrinsic size reported
            // afterwards follows layout instead of the drawable's own size.
            mWidth = bounds.width();
            mHeight = bounds.height();
            mCenterX = mWidth >> 1;
            mCenterY = mHeight >> 1;
        }
        if (mShowDrawable != null) {
            mShowDrawable.setBounds(bounds);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        switch (state) {
            case STATE_ROTA:
                if (isInit.get() && mDrawable != null) {
                    canvas.rotate(mDegrees, mCenterX, mCenterY);
                    mDrawable.draw(canvas);
                }
                break;
            case STATE_SHOW:
            case STATE_FINAL:
                if (isShowInit.get() && mShowDrawable != null) {
                    mShowDrawable.draw(canvas);
                }
                break;
        }

        canvas.restore();
    }

    /**
     * Alpha and color filter reach only the rotating drawable; the shown drawable's alpha is
     * controlled by the fade alone.
     */
    @Override
    protected void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    protected void computeUpdateValue(float animatedValue) {
        switch (state) {
            case STATE_ROTA:
                updateDegree();
                break;
            case STATE_SHOW:
                updateShowAlpha(animatedValue);
                break;
        }
    }

    @Override
    protected long getAnimationDuration() {
        return 1000;
    }

    /**
     * Adds 5 degrees per animator update whatever the value, so rotation speed follows the frame
     * rate and not the 1000 ms duration; the angle goes 0, 5, …, 360 and then 365 wraps to 5.
     */
    private void updateDegree() {
        if (isInit.compareAndSet(false, true)) {
            mDegrees = 0;
        } else {
            mDegrees += 5;
            if (mDegrees > 360) {
                mDegrees -= 360;
            }
        }
    }

    /**
     * 以第一次收到的动画值为起点，计算之后经过的进度作为透明度
     * 动画值回到起点附近时视为渐变结束，切换到最终状态并回调
     */
    private void updateShowAlpha(float animatedValue) {
        float floatValue;
        if (isShowInit.compareAndSet(false, true)) {
            mShowAnimatedValue = animatedValue;
            floatValue = 0f;
        } else {

            // The left side is 1 minus the wrapped fraction elapsed since the first value; for
            // example, a start of 0.7 and a current value of 0.65 give 0.95 elapsed, which ends
            // the fade at alpha 255 and fires the callback once, because the state leaves
            // STATE_SHOW.
            if (1 - (animatedValue - mShowAnimatedValue + 1) % 1 < 0.1) {
                state = STATE_FINAL;
                if (mShowCallback != null) {
                    mShowCallback.onShow();
                }
                floatValue = 1f;
            } else if (animatedValue >= mShowAnimatedValue) {
                floatValue = animatedValue - mShowAnimatedValue;
            } else {
                // Covers the wrap past 1: a start of 0.7 and a current value of 0.2 give 0.5
                // elapsed.
                floatValue = animatedValue + 1 - mShowAnimatedValue;
            }
        }

        if (mShowDrawable != null) {
            // Maps progress 0 to 1 onto alpha 51 to 255, so the shown drawable starts faint rather
            // than invisible; at 0.5 the alpha is 51 + 102 = 153.
            mShowDrawable.setAlpha((int) (51 + 0xcc * floatValue));
        }

    }

    @Override
    protected AnimDrawable.Dimen getDimenWidth() {
        return new AnimDrawable.Dimen(TypedValue.COMPLEX_UNIT_PX, mWidth);
    }

    @Override
    protected AnimDrawable.Dimen getDimenHeight() {
        return new AnimDrawable.Dimen(TypedValue.COMPLEX_UNIT_PX, mHeight);
    }

    public void show(@DrawableRes int resId, ShowCallback showCallback) {
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), resId, mContext.getTheme());
        show(drawable, showCallback);
    }

    public void show(Drawable showDrawable, ShowCallback showCallback) {
        if (mDrawable != null && showDrawable != null) {
            // Gives the shown drawable the rotating drawable's current bounds, so both cover the
            // same area until the next bounds change updates them together.
            showDrawable.setBounds(mDrawable.getBounds());
        }
        this.mShowDrawable = showDrawable;
        // The wrapper posts onShow to the main looper, so the caller's callback runs on the main
        // thread, and a null callback is ignored.
        this.mShowCallback = new WrapShowCallback(showCallback);
        state = STATE_SHOW;
    }


    private static class WrapShowCallback implements ShowCallback {
        private final ShowCallback real;
        private final Handler uiHandler = new Handler(Looper.getMainLooper());

        public WrapShowCallback(ShowCallback real) {
            this.real = real;
        }

        @Override
        public void onShow() {
            if (real != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        real.onShow();
                    }
                });
            }
        }
    }
}
