/*
 * Full-screen overlay that darkens everything except a centred clear rectangle and marks that
 * rectangle's four corners with L-shaped bars. The screen size is read once in the constructor.
 * Every geometry value in onDraw and in the two getters is derived from that size and the two
 * ratio fields, so the drawn hole and the reported scan height always agree.
 */
package com.fenrelin.biz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelin.biz.common.PaintUtils;
import com.fenrelin.biz.common.ScreenUtils;

public class MaskView extends View {

	private static final String TAG = "MaskView";
	private Paint mPaint = new Paint();

	private RectF mRectA = new RectF();
	private RectF mRectB = new RectF();
	private RectF mRectC = new RectF();
	private RectF mRectD = new RectF();
	private RectF mRectE = new RectF();
	private RectF mRectF = new RectF();
	private RectF mRectG = new RectF();
	private RectF mRectH = new RectF();

	private RectF mRect = new RectF(); // 修饰矩形
	private RectF mHollowRect = new RectF(); // 镂空矩形

	/**
	 * Together with mHWRatio this sets the hole: its width is the screen width times 0.9, and its
	 * height is that width divided by 1.6.
	 */
	private float mRatio = 0.9f; // 镂空矩形宽占屏幕比例
	private float mHWRatio = 1.6f; // 镂空矩形的高宽比

	private int mScreenWidth; // 屏幕的宽
	private int mScreenHeight; // 屏幕的高
	/**
	 * SRC_OUT keeps the new pixels only where nothing was drawn before, which is what cuts the
	 * hole out of the dark layer.
	 */
	private PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_OUT); // 交集并减去目标的源

	public MaskView(Context context) {
		this(context, null);
	}

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mScreenWidth = ScreenUtils.getRealScreenWidthHeight(context)[0];
		mScreenHeight = ScreenUtils.getRealScreenWidthHeight(context)[1];
	}

	public float getHeightRatio() {
		// Hole height as a fraction of screen height; for a 1080 by 1920 screen, 1080 * 0.9 / 1.6
		// = 607.5, and 607.5 / 1920 is about 0.316.
		return mScreenWidth * mRatio / mHWRatio / mScreenHeight;
	}

	public int getScanAreaHeight() {
		// The same hole height truncated to whole pixels, which is 607 in the 1080 by 1920
		// example.
		return (int) (mScreenWidth * mRatio / mHWRatio);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Hole bounds for 1080 by 1920: left 1080 * 0.05 = 54, top (1920 - 607.5) / 2 = 656.25,
		// right 54 + 972 = 1026, bottom 1263.75.
		mHollowRect.set(mScreenWidth * ((1 - mRatio) / 2),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2,
				mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2);

		// Drawn first so it is the destination that the SRC_OUT pass below leaves uncovered.
		canvas.drawRect(mHollowRect, mPaint);

		mPaint.setXfermode(mPorterDuffXfermode);
		mPaint.setColor(Color.BLACK);
		// Alpha is on the 0 to 255 scale, so the mask stays partly see-through.
		mPaint.setAlpha(99);
		mRect.set(0, 0, mScreenWidth, mScreenHeight);
		canvas.drawRect(mRect, mPaint);
		// Cleared so that the corner bars below draw normally.
		mPaint.setXfermode(null);

		// 画四个角
		mPaint.setColor(0xFFCC8C4E);

		// Each corner is two bars that start from the same corner point, one 24 dp wide and 4 dp
		// tall and the other 4 dp wide and 24 dp tall. A and B are top-left, C and D top-right, E
		// and F bottom-left, and G and H bottom-right.
		mRectA.set(mScreenWidth * ((1 - mRatio) / 2),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2,
				mScreenWidth * ((1 - mRatio) / 2)
						+ PaintUtils.dip2px(getContext(), 24),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2
						+ PaintUtils.dip2px(getContext(), 4));
		canvas.drawRect(mRectA, mPaint);

		mRectB.set(mScreenWidth * ((1 - mRatio) / 2),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2,
				mScreenWidth * ((1 - mRatio) / 2)
						+ PaintUtils.dip2px(getContext(), 4),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2
						+ PaintUtils.dip2px(getContext(), 24));
		canvas.drawRect(mRectB, mPaint);

		// Right-side bars start 24 dp or 4 dp left of the hole's right edge, so they end flush
		// with that edge.
		mRectC.set(mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio)
				- PaintUtils.dip2px(getContext(), 24),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2,
				mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2
						+ PaintUtils.dip2px(getContext(), 4));
		canvas.drawRect(mRectC, mPaint);

		mRectD.set(mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio)
				- PaintUtils.dip2px(getContext(), 4),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2,
				mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio),
				(mScreenHeight - (mScreenWidth * mRatio / mHWRatio)) / 2
						+ PaintUtils.dip2px(getContext(), 24));
		canvas.drawRect(mRectD, mPaint);

		// Bottom bars end at the hole's bottom edge and reach up by 4 dp or 24 dp.
		mRectE.set(mScreenWidth * ((1 - mRatio) / 2),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2
						- PaintUtils.dip2px(getContext(), 4),
				mScreenWidth * ((1 - mRatio) / 2)
						+ PaintUtils.dip2px(getContext(), 24),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2);
		canvas.drawRect(mRectE, mPaint);

		mRectF.set(mScreenWidth * ((1 - mRatio) / 2),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2
						- PaintUtils.dip2px(getContext(), 24),
				mScreenWidth * ((1 - mRatio) / 2)
						+ PaintUtils.dip2px(getContext(), 4),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2);
		canvas.drawRect(mRectF, mPaint);

		mRectG.set(mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio)
				- PaintUtils.dip2px(getContext(), 24),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2
						- PaintUtils.dip2px(getContext(), 4),
				mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2);
		mRectH.set(mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio)
				- PaintUtils.dip2px(getContext(), 4),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2
						- PaintUtils.dip2px(getContext(), 24),
				mScreenWidth * ((1 - mRatio) / 2) + (mScreenWidth * mRatio),
				(mScreenHeight + (mScreenWidth * mRatio / mHWRatio)) / 2);
		canvas.drawRect(mRectG, mPaint);
		canvas.drawRect(mRectH, mPaint);

	}

}
