/*
 * Draws a payment progress indicator with three states. While loading it shows a spinning arc. On
 * completion it shows a filled disc whose inner circle shrinks before a check mark is drawn in two
 * strokes. When stopped it shows a supplied bitmap. startAnimation, completeAnimation and
 * stopAnimation set the state and request a redraw, and onDraw dispatches on that state;
 * setInitValue rebuilds the geometry from the view bounds on the first draw after construction,
 * start or stop, and it resets the counters. The loading arc redraws every frame, while the
 * completion phase posts an invalidate every 20 ms until the check is complete, then calls the
 * listener's finish.
 */
package com.talrinor.payment.quanotor.util.payloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.talrinor.payment.quanotor.util.payloading.interf.CircleListner;

public class SmallCircleView extends View {

	private final float RADIOOUT_RADIOIN_DISTANCE = 0.028f;// 外圈与内圈的半径差距(以OutSideRadio为基准)	
	
	private final float CIRCLE_WIDTH=4f;//圆弧宽度
	
	private Paint mStart_Circle;
	private Paint mEnd_Circle;
	private Paint mCircleOutside, mCircleInside;
	private Paint mHookLeft, mHookRight;
	private Paint mBitPaint;
	

	private Bitmap mBitmap;

	private RectF drawArc;

	private float mWidth, mHeight;// 当前View的宽度,高度

	/**
	 * Replaced by setInitValue from the view size before any state draws with it: the outer radius
	 * becomes min(width, height)/2 - 4.
	 */
	private float RADIOOUT = 48; // 外圆的半径
	private float RADIOIN = 36; // 内圆的半径
	private float mRadioOutside,mRadioInside;// 外圆半径,内圆半径


	/**
	 * Hook anchors as fractions of the outer radius: LEFTPOINT is how far left of center the left
	 * leg starts, LEFTPOINT1 how far left of center the joint sits, and RIGHTPOINT how far right
	 * of center the right leg ends.
	 */
	private float LEFTPOINT = RADIOOUT / 2;
	private float LEFTPOINT1 = RADIOOUT / 6;
	private float RIGHTPOINT = RADIOOUT / 2;

	private float leftPointTemp;// 钩左半边动态变化的长度
	private float rightPointTemp;// 钩右半边动态变化的长度

	private final int START_ANIMATION = 0;
	private final int COMPLETE_ANIMATION = 1;
	private final int STOP_ANIMATION = 2;

	/**
	 * Read by onDraw; it starts as STOP, so only the bitmap, if set, is drawn until startAnimation
	 * or completeAnimation is called.
	 */
	private int switchContrl = STOP_ANIMATION;

	private CircleListner mCircleListner;

	private final float HOOK_SCALE = 0.07f;// 钩的宽度与半径的比例
	private boolean circleOkFlag = false;// 内圆变换标志
	private float HOOK_WIDTH = RADIOOUT * HOOK_SCALE;// 钩的宽度

	private int HEAD_ACCELERATION = 10;// 第一次启动时，头的加速度
	private int TAIL_ACCELERATION = 10;// 第一次启动时，尾的加速度

	/**
	 * Loading arc in degrees: mStart_Speed is the sweep, and mTail_Speed is the start angle added
	 * to OFFSET. calculateGrade writes both fields and also returns their new values.
	 */
	private int mStart_Speed;// 起始圆弧角度
	private int mTail_Speed;// 结束圆弧角度

	private final int OFFSET = 180;// 初始位置偏离0点180度

	/**
	 * Counters for calculateGrade; each angle is acceleration * counter / 1000 in integer math.
	 */
	private int delteTime = 50;// 紧接着上一次的速度并且紧接着上一次的时间两参数
	private int delteTime_tail = 50;
	private boolean speed_change_flag = false;// 头尾加速度转换标志
	
	private boolean mInitDraw_Flag = true;// 初始化绘图标志
	private final JDHandler mHandler = JDHandler.createUiHandler();// UI线程Handler
	
	/**
	 * Posted through mHandler to schedule the next frame of the completion animation.
	 */
	private final Runnable mInvalidateRunnable=new Runnable(){
		@Override
		public void run() {
			invalidate();
		}
	};
	
	public SmallCircleView(Context context) {
		super(context);
		inteView();
	}
	public SmallCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inteView();
	}
	public SmallCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inteView();
	}
	
	//用于来自外界的大图
	public void setBitmap(Bitmap mBitmap){
		this.mBitmap=mBitmap;
	}
	public void setCircleListner(CircleListner mCircleListner){
		this.mCircleListner=mCircleListner;
	}
	// 初始化画笔
	private void inteView() {
		// 初始化启动时外圈圆弧
		mStart_Circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStart_Circle.setColor(getResources().getColor(R.color.jp_pay_success_anim_start_color));
		mStart_Circle.setStyle(Paint.Style.STROKE);
		mStart_Circle.setStrokeWidth(CIRCLE_WIDTH);
		// 初始化结束时外圈圆
		mEnd_Circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mEnd_Circle.setColor(getResources().getColor(R.color.jp_pay_success_anim_start_color));
		mEnd_Circle.setStyle(Paint.Style.STROKE);
		mEnd_Circle.setStrokeWidth(CIRCLE_WIDTH);
		// 初始化结束时外圈圆弧还有剩余时画笔
		mRadioOutside = RADIOOUT;
		mCircleOutside = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCircleOutside.setColor(getResources().getColor(R.color.jp_pay_success_anim_start_color));
		mCircleOutside.setStyle(Paint.Style.FILL);
		// 初始化结束时内圆画笔
		mRadioInside = RADIOIN;
		mCircleInside = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCircleInside.setColor(getResources().getColor(R.color.jp_pay_success_anim_end_red_color));
		mCircleInside.setStyle(Paint.Style.FILL);
		// 初始化结束时钩的画笔
		mHookLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHookLeft.setColor(getResources().getColor(R.color.jp_pay_success_anim_end_red_color));
		mHookLeft.setStyle(Paint.Style.FILL);
		mHookLeft.setStrokeWidth(HOOK_WIDTH);

		mHookRight = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHookRight.setColor(getResources().getColor(R.color.jp_pay_success_anim_end_red_color));
		mHookRight.setStyle(Paint.Style.FILL);
		mHookRight.setStrokeWidth(HOOK_WIDTH);

		// 初始化Bitmap画笔
		mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitPaint.setFilterBitmap(true); // 过滤
		mBitPaint.setDither(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The flag is set at construction and by startAnimation and stopAnimation, so the geometry
		// comes from the laid-out bounds. completeAnimation leaves it alone and keeps the loader's
		// geometry.
		if (mInitDraw_Flag) {
			// 初始化相关绘图数据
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
		default:
			if (mBitmap!=null){
				drawPic(canvas);
			}
			break;
		}
	}



	private void drawPic(Canvas canvas){
		// The top-left corner sits RADIOOUT left of and above the center, so a bitmap 2*RADIOOUT
		// wide is centered over the circle.
		canvas.drawBitmap(mBitmap, mWidth/2 - RADIOOUT, mHeight/2 - RADIOOUT, mBitPaint);
	}


	private void drawStart(Canvas canvas) {
		// Starts at OFFSET + mTail_Speed degrees, so 180 is the left side, and sweeps
		// mStart_Speed; on the first frame both are 0, which gives an empty arc.
		canvas.drawArc(drawArc, mTail_Speed + OFFSET, mStart_Speed, false,
				mStart_Circle);

		// The head is updated first because that call reads the old mTail_Speed to decide when to
		// switch phases.
		mStart_Speed = calculateGrade(true);
		mTail_Speed = calculateGrade(false);
		// 重绘
		invalidate();
	}

	private void drawOk(Canvas canvas) {
		// Outer disc in the start color, then the red inner disc on top, so shrinking the inner
		// disc uncovers a widening outer ring.
		canvas.drawCircle(mWidth / 2, mHeight / 2, mRadioOutside, mCircleOutside);
		canvas.drawCircle(mWidth / 2, mHeight / 2, mRadioInside, mCircleInside);

		if (!circleOkFlag) {
			// Shrinks 2 px per 20 ms frame. With R=46 the radius starts at 0.972*46 ≈ 44.71 and
			// goes negative on the 23rd step, about 460 ms.
			mRadioInside = mRadioInside - 2;
			if (mRadioInside >= 0) {
				mHandler.postDelayed(mInvalidateRunnable,20);
			} else {
				circleOkFlag = true;
				mHandler.post(mInvalidateRunnable);
			}

		} else {

			// Each leg runs from a fixed start to a moving end: the left leg goes down-right at
			// slope 1, the right leg up-right at slope -1.
			float[] leftHookStart = getLeftHookPoint(mWidth / 2 - LEFTPOINT);// Left Part
			float[] leftHookEnd = getLeftHookPoint(leftPointTemp);
			float[] mPath1 = getRightHookPoint(mWidth / 2 - LEFTPOINT1 - 1);// Right Part
			float[] mPath2 = getRightHookPoint(rightPointTemp);

			canvas.drawLine(leftHookStart[0], leftHookStart[1], leftHookEnd[0], leftHookEnd[1], mHookLeft);
			canvas.drawLine(mPath1[0], mPath1[1], mPath2[0], mPath2[1],
					mHookRight);

			// The left leg grows 3 px per frame and is clamped at the joint x = w/2 - R/6. Only
			// then does the right leg grow, also 3 px per frame, clamped at w/2 + R/2.
			if (leftPointTemp < mWidth / 2 - LEFTPOINT1) {

				leftPointTemp = leftPointTemp + 3;
				if (leftPointTemp >= mWidth / 2 - LEFTPOINT1) {
					leftPointTemp = mWidth / 2 - LEFTPOINT1;
				}
				mHandler.postDelayed(mInvalidateRunnable,20);
				
			} else {

				// Once both legs are full, no frame is posted and finish runs. Any later redraw in
				// this state calls finish again, and it needs setCircleListner first.
				if (rightPointTemp < mWidth / 2 + RIGHTPOINT) {
					rightPointTemp = rightPointTemp + 3;
					if (rightPointTemp >= mWidth / 2 + RIGHTPOINT) {
						rightPointTemp = mWidth / 2 + RIGHTPOINT;
					}
					mHandler.postDelayed(mInvalidateRunnable,20);

				} else {
					//当前绘制完成调用回调函数
					mCircleListner.finish();
				}
			}
		}

	}

	/*
	 * 
	 * 根据xy的测量模式分别设置真实长宽值 参数说明 widthMeasureSpec 水平方向的位域 heightMeasureSpec
	 * 垂直方向的位域
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Gets the current width and height modes of the system
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;
		// EXACTLY takes the given size; any other mode uses the size plus left padding minus right
		// padding, and top minus bottom for the height.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = widthSize + getPaddingLeft() - getPaddingRight();
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = heightSize + getPaddingTop() - getPaddingBottom();
		}

		setMeasuredDimension(width, height);

	}

	// 根据X坐标计算Y坐标,生成钩的左半边
	private float[] getLeftHookPoint(float x) {
		float[] point = new float[2];
		// mWidth,mHeight均发生改变时，保证左钩点始终在合适位置
		float offsetY = (mHeight - mWidth) / 2f;
		float y = LEFTPOINT + offsetY + x;
		point[0] = x;
		point[1] = y;
		return point;
	}

	// 根据X坐标计算Y坐标,生成钩的右半边
	private float[] getRightHookPoint(float x) {
		float[] point = new float[2];

		// mWidth,mHeight均发生改变时，保证右钩点始终在合适位置
		float offsetY = (mHeight + mWidth) / 2f;
		float y = LEFTPOINT + offsetY - LEFTPOINT1 * 2 - x;
		point[0] = x;
		point[1] = y;
		return point;
	}

	/**
	 * Called twice per loading frame. With true it yields the head sweep, with false the tail
	 * angle. Each call stores its result and adds 300 to delteTime and 100 to delteTime_tail.
	 */
	public int calculateGrade(boolean flag) {

		int temp = 0;
		if (flag) {// 该数据为头的速度
			// From the initial 50 the head is 0, then 6, 12 and so on: it grows 6 degrees per
			// frame, since the two calls add 600 to delteTime each frame.
			mStart_Speed = HEAD_ACCELERATION * delteTime / 1000;
			temp = mStart_Speed;

			// 当头尾合计达到360度时加速通道转换至减速通道。
			if (mTail_Speed + mStart_Speed >= 360) {
				// Once head plus tail reach 360, the tail catch-up phase starts; the flag stays
				// set until the tail wraps.
				speed_change_flag = true;
			}
			if (speed_change_flag) {// 当标志位置true的时候，尾开始提速，头开始减速度
				delteTime_tail += 100;
			}
		} else {
			// 该数据为尾的速度
			if (speed_change_flag) {// 头开始减速度
				// In catch-up, delteTime_tail grows 1700 per frame (100+100+1400+100), which is 17
				// degrees per frame instead of 2.
				delteTime_tail = delteTime_tail + 1400;
			}
			// 尾开始提速
			mTail_Speed = TAIL_ACCELERATION * delteTime_tail / 1000;
			// At 360 every counter resets for the next cycle; the common increments below still
			// run, so the next call sees 350 and 150.
			if (mTail_Speed >= 360) {
				// 清理参数防止重复绘制数据
				speed_change_flag = false;
				delteTime = 50;
				delteTime_tail = 50;// 保证此处应为50ms,若为100ms,则再次开始时尾巴一闪而过
				mTail_Speed = 0;// 此处设为0,防止初始化未能正确执行
				mStart_Speed = 0;
			}
			temp = mTail_Speed;
		}
		delteTime += 300;
		delteTime_tail += 100;

		return temp;
	}

	// 设置加载状态为加载中---带轮子的加载圆
	public void startAnimation() {
		// Setting the init flag restarts the loader from a zero sweep, using geometry from the
		// current bounds.
		switchContrl = START_ANIMATION;
		mInitDraw_Flag = true;
		invalidate();
		
	}

	// 设置加载状态为绘制钩子状态-----带红色原点的绘制钩子文件
	public void completeAnimation() {
		// Leaves the init flag alone, so the radii and hook ends from the last setInitValue are
		// kept; calling it again after a finished check redraws the final mark at once.
		switchContrl = COMPLETE_ANIMATION;
		invalidate();
	}

	// 销毁动画的状态
	public void stopAnimation() {
		// The next draw rebuilds the geometry and counters, so a later start or complete begins
		// fresh.
		switchContrl = STOP_ANIMATION;
		mInitDraw_Flag = true;
		invalidate();
	}

	//需要重新设置的数据
	private void setInitValue() {
		// 初始化控件的宽度和高度
		mWidth = getRight() - getLeft();
		// Read from the laid-out position, so this only gives real sizes once layout has run.
		mHeight = getBottom() - getTop();
		// 注意(-4):在消除画笔锯齿的过程中rect不能被大圆弧吞噬
		RADIOOUT = (Math.min(mWidth, mHeight)) / 2 - 4;
		// 根据外圆动态改变内圆
		RADIOIN = RADIOOUT - RADIOOUT_RADIOIN_DISTANCE * RADIOOUT;
		// 根据外圆动态调整钩子宽度
		HOOK_WIDTH = RADIOOUT * HOOK_SCALE;
		// The stroke scales with the radius; R=46 gives about 3.22 px.
		mHookLeft.setStrokeWidth(HOOK_WIDTH);
		mHookRight.setStrokeWidth(HOOK_WIDTH);
		// 根据外圆动态调节钩子
		LEFTPOINT = RADIOOUT / 2;
		LEFTPOINT1 = RADIOOUT / 6;
		RIGHTPOINT = RADIOOUT / 2;
		// 钩的左脚,右脚初始位置
		leftPointTemp = mWidth / 2 - LEFTPOINT;
		// The right leg's moving end starts at its own fixed start, so nothing shows until the
		// left leg is done.
		rightPointTemp = mWidth / 2 - LEFTPOINT1 - 1;
		// 定义圆弧所在矩形的四个边
		drawArc = new RectF();
		// Square of side 2R around the center that holds the loading arc.
		drawArc.left = mWidth / 2 - RADIOOUT;
		drawArc.top = mHeight / 2 - RADIOOUT;
		drawArc.right = mWidth / 2 + RADIOOUT;
		drawArc.bottom = mHeight / 2 + RADIOOUT;

		mRadioOutside = RADIOOUT;// 外圆半径(内部会更改)
		mRadioInside = RADIOIN;// 内圆半径(内部会更改)
		circleOkFlag = false;
		speed_change_flag = false;
		delteTime = 50;
		delteTime_tail = 50;
		mTail_Speed = 0;// 此处设为0,防止初始化未能正确执行
		mStart_Speed = 0;

	}



}
