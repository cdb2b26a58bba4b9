/*
 * Draws a vertical strip of the LETTERS index and reports which letter a finger is over. A touch's
 * y position maps to an index; the listener is called and the letter highlighted only when the
 * index changes. Lifting the finger clears the highlight, makes the background transparent and
 * hides the hint view.
 */
package com.brivira.pro.business.login.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivira.pro.utils.DensityUtil;

public class CountryListSideBar extends View {

	/**
	 * Index 0 is "*", matching the group that CountryListAdapter titles as commonly used.
	 */
	public static String[] LETTERS = new String[] {
		"*", "A", "B", "C", "D", "E", "F", "G", "H", "I",
		"J", "K", "L", "M", "N", "O", "P", "Q", "R",
		"S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Paint paint = new Paint();

	private TextView hintView;

	private OnTouchingLetterChangedListener touchListener;

	/**
	 * Index of the highlighted letter, or -1 while nothing is touched.
	 */
	private int lastIndex = -1;

	public CountryListSideBar(Context context) {
		super(context);
	}

	public CountryListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountryListSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.hintView = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Each letter gets an equal integer slot; with a height of 540 each slot is 20px, and
		// letter i sits on baseline 20*(i+1).
		int txtHeight = viewHeight / LETTERS.length;

		for (int i = 0; i < LETTERS.length; i++) {

			paint.setColor(0xff2d90ff);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(DensityUtil.dipToPx(13.0F));

			if (i == lastIndex) {
				paint.setColor(0xff3399ff);
				paint.setFakeBoldText(true);
			}

			float xPos = (viewWidth >> 1) - paint.measureText(LETTERS[i]) / 2.0f;
			float yPos = i * txtHeight + txtHeight;
			canvas.drawText(LETTERS[i], xPos, yPos , paint);
			// Resetting after each letter keeps the highlight color and bold on lastIndex only,
			// which is why the style is set again at the top of each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final float yPos = event.getY();
		final int lastIndex = this.lastIndex;
		final OnTouchingLetterChangedListener changedListener = this.touchListener;
		// Scales y to the 27 slots, so y 100 on a 540px bar gives 100/540*27 = 5, letter "E";
		// touches outside the bar fall outside 0..26 and are ignored below.
		final int touchIndex = ((int) (yPos / getHeight() * LETTERS.length));
		final int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:

			setBackgroundDrawable(new ColorDrawable(0x00));
			this.lastIndex = -1;
			invalidate();
			if (hintView != null) {
				hintView.setVisibility(View.INVISIBLE);
			}

			break;

		default:

			if (lastIndex != touchIndex && touchIndex >= 0 && touchIndex < LETTERS.length ){
				if (changedListener != null) {

					changedListener.onTouchingLetterChanged(LETTERS[touchIndex], touchIndex);

				}

				this.lastIndex = touchIndex;
				invalidate();
			}

			break;
		}
		// Always consumes the event, so the bar keeps receiving the rest of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.touchListener = listener;
	}

	public interface OnTouchingLetterChangedListener {

		void onTouchingLetterChanged(String letter, int index);
	}
}
