/*
 * Draws a payment progress indicator in three states chosen by switchContrl: a rotating arc while
 * loading, then a filled disk whose inner disk shrinks away, then a check mark drawn stroke by
 * stroke, after which the listener's finish is called. startAnimation, completeAnimation and
 * stopAnimation only set the state and request a redraw, and onDraw does the work. On the first
 * draw after construction, start or stop, onDraw recomputes all geometry from the laid-out bounds
 * through setInitValue. The arc redraws itself by calling invalidate from each draw, while the
 * completion stages pace themselves by posting the invalidate runnable through mHandler.
 */
package com.talrinor.payment.quanotor.util.payloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;

public class CircleView extends View {

    /**
     * Paints are built once in inteView, so the circle stroke widths come from the field default
     * (6f), not from the value setInitValue computes later; setInitValue sets the hook widths.
     */
    private Paint mStart_Circle, mEnd_Circle, mCircleOutside, mCircleInside, mHookLeft, mHookRight;

    /**
     * Receives finish once the check mark is fully drawn; drawOk calls it with no null check, so
     * it must be set before a completion animation ends.
     */
    private CircleListner mCircleListner;

    //宽高与半径
    private float mWidth, mHeight, mRadioOutside, mRadioInside;
    /**
     * Square bounds of the loading arc, centred in the view with side 2·RADIOOUT; it is created in
     * setInitValue, so drawStart depends on that having run.
     */
    private RectF drawArc;

    //每次绘制完成，Rect的跳转
    private int mStart_Speed, mTail_Speed;

    /**
     * Makes the inner radius 90% of the outer one: RADIOIN = RADIOOUT·(1 − 0.1).
     */
    private final float RADIOOUT_RADIOIN_DISTANCE = 0.1f;

    /**
     * Values of switchContrl; onDraw draws nothing for STOP_ANIMATION.
     */
    private final int START_ANIMATION = 0, COMPLETE_ANIMATION = 1, STOP_ANIMATION = 2;

    //大小圆的半径
    private float RADIOOUT, RADIOIN;
    //钩子的比例
    private final float HOOK_SCALE = 0.083f;
    //大小圆绘制开始的角度
    private final int OFFSET = 180;
    /**
     * Field initialisers run while RADIOOUT is still 0, so these hook offsets start at 0 until
     * setInitValue recomputes them once the size is known.
     */
    private float CIRCLE_WIDTH = 6f, LEFTPOINT = RADIOOUT / 2,
            LEFTPOINT1 = RADIOOUT / 6,
            RIGHTPOINT = RADIOOUT / 2;

    /**
     * Starts as START_ANIMATION, so a fresh view shows the loading arc on its first draw.
     */
    private int switchContrl = 0;
    /**
     * False while the inner disk is still shrinking, true once it is gone and the check mark stage
     * runs.
     */
    private boolean circleOkFlag = false;

    private float HOOK_WIDTH = 6f;

    /**
     * Both accelerations are 10, so in calculateGrade an angle in degrees is its time counter
     * divided by 100, with integer division.
     */
    private int HEAD_ACCELERATION = 10;
    private int TAIL_ACCELERATION = 10;
    /**
     * Per arc frame this counter grows by 600 (300 in each calculateGrade call) and the tail
     * counter by 200, or more while speed_change_flag is set.
     */
    private int delteTime = 50;
    private int delteTime_tail = 50;

    /**
     * Set when the arc's start offset plus sweep reach a full turn; while set, the tail counter
     * grows faster so the arc's trailing end catches up.
     */
    private boolean speed_change_flag = false;
    /**
     * Makes the next onDraw rerun setInitValue; startAnimation and stopAnimation set it but
     * completeAnimation does not, so completion keeps the current geometry.
     */
    private boolean mInitDraw_Flag = true;

    /**
     * Moving x positions of the free ends of the left and right hook strokes; drawOk advances each
     * by 6 pixels per frame.
     */
    private float leftPointTemp;
    private float rightPointTemp;

    private final JDHandler mHandler = JDHandler.createUiHandler();
    /**
     * Posted through mHandler by drawOk to schedule the next completion frame.
     */
    private final Runnable mInvalidateRunnable = new Runnable() {

        @Override
        public void run() {
            CircleView.this.invalidate();
        }
    };

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inteView();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inteView();
    }

    public CircleView(Context context) {
        super(context);
        inteView();
    }

    public void setCircleListner(CircleListner mCircleListner) {
        this.mCircleListner = mCircleListner;
    }

    /**
     * The arc paints and the outer disk share one colour resource, while the inner disk and both
     * hook strokes share another, so the hook appears in the inner-disk colour over the filled
     * outer disk.
     */
    private void inteView() {
        int green = getResources().getColor(R.color.jp_pay_success_anim_end_green_color);
        mStart_Circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStart_Circle.setColor(green);
        mStart_Circle.setStyle(Paint.Style.STROKE);
        mStart_Circle.setStrokeWidth(CIRCLE_WIDTH);

        mEnd_Circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEnd_Circle.setColor(green);
        mEnd_Circle.setStyle(Paint.Style.STROKE);
        mEnd_Circle.setStrokeWidth(CIRCLE_WIDTH);

        mCircleOutside = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleOutside.setColor(green);
        mCircleOutside.setStyle(Paint.Style.FILL);

        mCircleInside = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleInside.setColor(getResources().getColor(R.color.jp_pay_success_anim_start_color));
        mCircleInside.setStyle(Paint.Style.FILL);

        mHookLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHookLeft.setColor(getResources().getColor(R.color.jp_pay_success_anim_start_color));
        mHookLeft.setStyle(Paint.Style.FILL);
        mHookLeft.setStrokeWidth(HOOK_WIDTH);

        mHookRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHookRight.setColor(getResources().getColor(R.color.jp_pay_success_anim_start_color));
        mHookRight.setStyle(Paint.Style.FILL);
        mHookRight.setStrokeWidth(HOOK_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is read from the laid-out bounds here rather than in the constructor, because
        // the size is only known after layout.
        if (mInitDraw_Flag) {
            setInitValue();
            mInitDraw_Flag = false;
        }
        switch (switchContrl) {
            case START_ANIMATION:
                drawStart(canvas);
                break;
            case COMPLETE_ANIMATION:
                drawOk(canvas);
                break;
            case STOP_ANIMATION:
                break;
        }
    }

    /**
     * 绘制开始
     *
     * @param canvas
     */
    private void drawStart(Canvas canvas) {
        // The arc begins at 180 degrees (the left side) plus the tail offset and sweeps
        // mStart_Speed degrees; both are updated after drawing, so each frame shows the values
        // computed in the previous one.
        canvas.drawArc(drawArc, (OFFSET + mTail_Speed), mStart_Speed, false, mStart_Circle);
        mStart_Speed = calculateGrade(true);
        mTail_Speed = calculateGrade(false);
        // Requests the next frame at once, so the arc keeps spinning until the state changes.
        invalidate();
    }

    /**
     * 绘制生成勾
     */
    private void drawOk(Canvas canvas) {
        // The inner disk is drawn over the outer one, leaving a ring that widens as mRadioInside
        // shrinks.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadioOutside, mCircleOutside);
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadioInside, mCircleInside);
        if (!circleOkFlag) {//绘制大小圆不结束
            // With a 200-pixel square view RADIOIN is about 82.5, so after 9 steps of 10 it
            // reaches about −7.5 and the hook stage begins.
            mRadioInside -= 10;//内圆
            if (mRadioInside >= 0) {//内部小圆的存在感
                mHandler.postDelayed(mInvalidateRunnable, 20);
            } else {
                circleOkFlag = true;
                // Posts without delay so the first hook frame follows at once.
                mHandler.post(mInvalidateRunnable);
            }
        } else {
            // Each stroke has a fixed start point and a moving end; the right stroke starts 2
            // pixels left of where the left one ends, so the two overlap at the joint.
            float[] leftHookPoint = getLeftHookPoint(mWidth / 2 - LEFTPOINT);
            float[] leftHookPoint1 = getLeftHookPoint(leftPointTemp);
            float[] rightHookPoint = getRightHookPoint(mWidth / 2 - LEFTPOINT1 - 2);
            float[] rightHookPoint1 = getRightHookPoint(rightPointTemp);
            canvas.drawLine(leftHookPoint[0], leftHookPoint[1], leftHookPoint1[0], leftHookPoint1[1], mHookLeft);
            canvas.drawLine(rightHookPoint[0], rightHookPoint[1], rightHookPoint1[0], rightHookPoint1[1], mHookRight);
            // The left stroke is completed first, clamped at mWidth/2 − LEFTPOINT1; only then does
            // the right stroke grow, up to mWidth/2 + RIGHTPOINT, and the listener is told once
            // both are done. Each step reposts after 20 ms.
            if (leftPointTemp < (mWidth / 2 - LEFTPOINT1)) {
                leftPointTemp += 6;
                if (leftPointTemp >= (mWidth / 2 - LEFTPOINT1)) {
                    leftPointTemp = mWidth / 2 - LEFTPOINT1;
                }
                mHandler.postDelayed(mInvalidateRunnable, 20);
            } else if (rightPointTemp < (mWidth / 2 + RIGHTPOINT)) {
                rightPointTemp += 6;
                if (rightPointTemp >= (mWidth / 2 + RIGHTPOINT)) {
                    rightPointTemp = mWidth / 2 + RIGHTPOINT;
                }
                mHandler.postDelayed(mInvalidateRunnable, 20);
            } else {
                mCircleListner.finish();
            }
        }
    }

    /**
     * 测定View的宽和高
     * UNSPECIFIED :父不对子限定任何限制，子想要多大就多大
     * EXACTLY ：父已经确定子的大小，子view只能在该范围内
     * AT_MOST ： 父指定子可用的最大尺寸，子需要确定自己的大小，并保证不能超过这个值
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int mWidth = widthSpecSize;
        int mHeight = heightSpecSize;

        // The local mWidth and mHeight shadow the fields, so measuring leaves the drawing geometry
        // alone. Outside EXACTLY mode the spec size is adjusted by left minus right padding, or
        // top minus bottom for height.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            mWidth = mWidth + getPaddingLeft() - getPaddingRight();
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            mHeight = mHeight + getPaddingTop() - getPaddingBottom();
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Points on a line with slope +1 in screen coordinates, passing through (mWidth/2 − LEFTPOINT,
     * mHeight/2). In a 200×200 view RADIOOUT is about 91.7 and LEFTPOINT about 45.85, so the full
     * stroke runs from (54.15, 100) down to about (84.72, 130.57).
     */
    private float[] getLeftHookPoint(float position) {
        float[] point = new float[2];
        point[0] = position;
        point[1] = (mHeight - mWidth) / 2 + LEFTPOINT + position;
        return point;
    }

    /**
     * Points on a line with slope −1 that meets the left line at x = mWidth/2 − LEFTPOINT1, where
     * both give y = mHeight/2 + RADIOOUT/3; in the 200×200 example the full stroke rises to about
     * (145.85, 69.43).
     */
    private float[] getRightHookPoint(float position) {
        float[] point = new float[2];
        point[0] = position;
        point[1] = (mHeight + mWidth) / 2 + LEFTPOINT - 2 * LEFTPOINT1 - position;
        return point;
    }


    //运动起始角与扫过的角这两个值的计算需要用到相同的加速度，使用同一个函数即可
    public int calculateGrade(boolean startflag) {
        if (startflag) {//起始角速度
            mStart_Speed = (HEAD_ACCELERATION * delteTime / 1000);
            if ((mTail_Speed + mStart_Speed) >= 360) {
                speed_change_flag = true;
            }
            if (speed_change_flag) {//加速区域设定
                delteTime_tail += 100;
            }
            delteTime += 300;
            delteTime_tail += 100;
            return mStart_Speed;
        } else {
            if (speed_change_flag) {
                delteTime_tail += 1400;
            }
            mTail_Speed = (TAIL_ACCELERATION * delteTime_tail / 1000);
            // Once the tail completes a turn, everything resets to the starting values, but the
            // increments below still run, so the next head call sees 350 rather than 50.
            if (mTail_Speed >= 360) {
                speed_change_flag = false;
                delteTime = 50;
                delteTime_tail = 50;
                mTail_Speed = 0;
                mStart_Speed = 0;
            }
            delteTime += 300;
            delteTime_tail += 100;
            return mTail_Speed;
        }
    }

    /**
     * The reset flag makes the next draw restore the arc counters and the completion state.
     */
    public void startAnimation() {
        switchContrl = START_ANIMATION;
        mInitDraw_Flag = true;
        invalidate();
    }

    /**
     * Keeps the current geometry, so the shrinking disk starts from whatever inner radius the last
     * reset set.
     */
    public void completeAnimation() {
        switchContrl = COMPLETE_ANIMATION;
        invalidate();
    }

    public void stopAnimation() {
        switchContrl = STOP_ANIMATION;
        mInitDraw_Flag = true;
        invalidate();
    }

    private void setInitValue() {
        mWidth = getRight() - getLeft();
        mHeight = getBottom() - getTop();
        //取宽高的较小值作为参考计算圆的半径
        RADIOOUT = Math.min(mWidth, mHeight) / 2;
        // The hook stroke width is 8.3% of half the smaller side, and that width is taken off the
        // radius so the shapes stay inside the view; 200 pixels gives a width of 8.3 and a
        // RADIOOUT of 91.7.
        HOOK_WIDTH = RADIOOUT * HOOK_SCALE;
        mHookLeft.setStrokeWidth(HOOK_WIDTH);
        mHookRight.setStrokeWidth(HOOK_WIDTH);
        RADIOOUT = RADIOOUT - HOOK_WIDTH;
        RADIOIN = RADIOOUT - RADIOOUT * RADIOOUT_RADIOIN_DISTANCE;

        CIRCLE_WIDTH = RADIOOUT * 0.1f;

        LEFTPOINT = RADIOOUT / 2;
        LEFTPOINT1 = RADIOOUT / 6;
        RIGHTPOINT = RADIOOUT / 2;

        // Both free ends start at their stroke's fixed start point, so each stroke grows from zero
        // length.
        leftPointTemp = mWidth / 2 - LEFTPOINT;
        rightPointTemp = mWidth / 2 - LEFTPOINT1 - 2;

        drawArc = new RectF();
        drawArc.left = mWidth / 2 - RADIOOUT;
        drawArc.top = mHeight / 2 - RADIOOUT;
        drawArc.right = mWidth / 2 + RADIOOUT;
        drawArc.bottom = mHeight / 2 + RADIOOUT;

        mRadioOutside = RADIOOUT;
        mRadioInside = RADIOIN;

        // Resetting these lets the arc and completion stages replay from the start after
        // startAnimation or stopAnimation.
        circleOkFlag = false;

        speed_change_flag = false;

        delteTime = 50;
        delteTime_tail = 50;

        mTail_Speed = 0;
        mStart_Speed = 0;
    }
}
