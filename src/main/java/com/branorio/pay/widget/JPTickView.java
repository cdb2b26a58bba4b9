/*
 * Draws an animated tick mark. A filled background circle is drawn first, and a circle in the
 * foreground colour then shrinks to nothing over 1000 ms. After that, two strokes of the tick grow
 * one after the other over 500 ms each. The three animators share this view as their update
 * listener, and each one starts the next when it reaches its end value. When the last stroke
 * completes, the optional AnimationFinishListener is told. The chain starts in the constructor, so
 * it runs whether or not the view has been laid out.
 */
package com.branorio.pay.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.v2.lib.util.JPLog;

public class JPTickView extends View implements ValueAnimator.AnimatorUpdateListener {

    private int backgroundColor; // 背景圆的颜色
    private int foregroundColor; // 对号颜色
    private Paint backgroundPaint;
    private Paint foregroundPaint;
    /**
     * Overwritten in readAttributes with the line_width attribute, which also defaults to 10 px,
     * so this starting value is never used for drawing.
     */
    private float lineWidth = 10;

    /**
     * Radius scale of the shrinking foreground circle, from 1 (a quarter of the width) down to 0.
     */
    private float circleProgress = 1f;

    private Path firstStroke;    // 第一笔绘制的对号的路径
    private Path secondStroke;   // 第二笔绘制的对勾的路径
    private Path firstStrokeSegment; // 第一笔对号的路径段
    private Path secondStrokeSegment; // 第二笔对号的路径段

    private PathMeasure pathMeasure;
    private ValueAnimator circleAnimator; // 中心圆动画
    private ValueAnimator firstStrokeAnimator; // 第一笔动画
    private ValueAnimator secondStrokeAnimator; // 第二笔动画
    private float firstStrokeProgress; // 第一笔动画的进度
    private float secondStrokeProgress; // 第二笔动画的进度

    private AnimationFinishListener animationFinishListener; // 动画结束的回调

    public JPTickView(Context context) {
        this(context, null);
    }

    public JPTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JPTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JPTickView);
        // Read before initPaints, because both paints take their stroke width from this value.
        lineWidth = typedArray.getDimensionPixelSize(R.styleable.JPTickView_line_width, 10);
        // 背景色默认为主色
        backgroundColor = typedArray.getColor(R.styleable.JPTickView_background_color,
                ResourcesCompat.getColor(resources, R.color.jpp_primary, theme));
        // 前景色默认为白色
        foregroundColor = typedArray.getColor(R.styleable.JPTickView_foreground_color,
                ResourcesCompat.getColor(resources, R.color.jpp_text_white, theme));
        typedArray.recycle();

        initPaints();
        initAnimators();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(lineWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(backgroundColor);

        foregroundPaint = new Paint();
        foregroundPaint.setStrokeWidth(lineWidth);
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        foregroundPaint.setColor(foregroundColor);
    }

    private void initAnimators() {
        firstStroke = new Path();
        secondStroke = new Path();
        firstStrokeSegment = new Path();
        secondStrokeSegment = new Path();
        pathMeasure = new PathMeasure();
        // Runs from 1 down to 0, so circleProgress reaches 0 exactly when this animator ends, and
        // that is the cue for the first stroke.
        circleAnimator = ValueAnimator.ofFloat(1, 0);
        circleAnimator.setDuration(1000);
        // Started here, during construction, so the sequence is already under way before the first
        // draw.
        circleAnimator.start();
        firstStrokeAnimator = ValueAnimator.ofFloat(0, 1);
        firstStrokeAnimator.setDuration(500);
        secondStrokeAnimator = ValueAnimator.ofFloat(0, 1);
        secondStrokeAnimator.setDuration(500);
        // One listener serves all three animators; onAnimationUpdate tells them apart by identity.
        circleAnimator.addUpdateListener(this); // 监听动画进度
        firstStrokeAnimator.addUpdateListener(this); // 监听动画进度
        secondStrokeAnimator.addUpdateListener(this); // 监听动画进度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景色的圆
        canvas.drawCircle(
                getWidth() / 2,
                getHeight() / 2,
                getWidth() / 2 - lineWidth / 2,
                backgroundPaint);

        // 记录第一笔和第二笔的路径
        firstStroke.moveTo(getWidth() * 0.25f, getHeight() * 0.5f);
        firstStroke.lineTo(getWidth() * 0.45f, getHeight() * 0.7f);
        secondStroke.moveTo(getWidth() * 0.43f, getHeight() * 0.7f);
        secondStroke.lineTo(getWidth() * 0.8f, getHeight() * 0.3f);

        // 绘制缩小中的前景色的圆
        canvas.drawCircle(
                getWidth() / 2,
                getHeight() / 2,
                getWidth() / 4 * circleProgress,
                foregroundPaint);

        // The first stroke appears only after the circle has fully shrunk; it grows from length 0
        // to its full length as firstStrokeProgress goes from 0 to 1.
        if (circleProgress == 0) {
            // 绘制第一笔对号
            pathMeasure.nextContour();
            pathMeasure.setPath(firstStroke, false);
            // startWithMoveTo is true, so each segment begins with its own moveTo. Only the
            // leading fraction of the stroke is copied into the segment path.
            pathMeasure.getSegment(
                    0,
                    pathMeasure.getLength() * firstStrokeProgress,
                    firstStrokeSegment,
                    true);
            canvas.drawPath(firstStrokeSegment, foregroundPaint);
        }
        // The second stroke is drawn only once the first is complete; until its own animator
        // updates, its progress is 0 and the segment is empty.
        if (firstStrokeProgress == 1) {
            // 绘制第二笔对号
            pathMeasure.nextContour();
            pathMeasure.setPath(secondStroke, false);
            pathMeasure.getSegment(
                    0,
                    pathMeasure.getLength() * secondStrokeProgress,
                    secondStrokeSegment,
                    true);
            canvas.drawPath(secondStrokeSegment, foregroundPaint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each branch stores its animator's value, redraws, and starts the next stage only on an
        // update whose value equals that stage's end value. Order: circle to 0, then first stroke
        // to 1, then second stroke to 1, then the listener.
        if (animation.equals(circleAnimator)) {
            circleProgress = (float) animation.getAnimatedValue();
            invalidate();
            if (circleProgress == 0f) {
                firstStrokeAnimator.start();
            }
        } else if (animation.equals(firstStrokeAnimator)) {
            firstStrokeProgress = (float) animation.getAnimatedValue();
            invalidate();
            if (firstStrokeProgress == 1) {
                secondStrokeAnimator.start();
            }
        } else if (animation.equals(secondStrokeAnimator)) {
            secondStrokeProgress = (float) animation.getAnimatedValue();
            invalidate();
            if (secondStrokeProgress == 1) {
                JPLog.i("JPTickView 动画完成了");
                // The listener is optional, so with none set the finished animation is only
                // logged.
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationFinish();
                }
            }
        }
    }

    /**
     * 绘制完成后的动画回调接口
     */
    public void setAnimationFinishListener(AnimationFinishListener listener) {
        // Should be set before the second stroke ends, because completion is reported only once,
        // from that final update.
        this.animationFinishListener = listener;
    }

    public interface AnimationFinishListener {
        void onAnimationFinish();
    }
}
