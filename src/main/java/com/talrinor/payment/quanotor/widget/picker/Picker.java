/*
 * Serves as the base for a popup picker bound to one view through registerTxt. The back-key, click
 * and touch listeners it adds toggle mPopupWindow. Before each show, the listener gets
 * onShowChange and the system soft keyboard is hidden. When the view is an ICounterView, its
 * detach callback also hides the popup. Subclasses must create mPopupWindow before any show, hide
 * or visibility call, and may call initPopWindow to give it the bottom animation style and turn
 * off outside touch.
 */
package com.talrinor.payment.quanotor.widget.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.ui.popup.JPPopupWindow;
import com.talrinor.payment.quanotor.widget.picker.listener.ICounterViewDeatchListener;

public class Picker {
    /**
     * May be null. Every call through it is guarded.
     */
    protected OnStateChangeListener mStateChangeListener = null;
    protected View mTextView = null;
    InputMethodManager mInputMethodManager = null;

    protected JPPopupWindow mPopupWindow;

    public interface OnStateChangeListener{
    	public void onCancel();
    	public void onDatePick(final int year, final int month);
    	/**
     	 * @param year
     	 * @param month
     	 * @return 如果值非法，return true
     	 */
    	public boolean onBeforeChange(final int year, final int month);
    	public void onAfterChange();

        public void onShowChange(Picker picker);
    }

    public Picker(Context context, OnStateChangeListener listener) {
        mStateChangeListener = listener;
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public boolean isCustomKeyboardVisible() {
        // Relies on the subclass having created mPopupWindow; this class never assigns it.
        return mPopupWindow.isShowing();
    }

    public void showCustomKeyboard(final View v) {
        // Hides the system soft keyboard for v's window so that it does not sit over the popup.
        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // This guard keeps a second show call on an already visible popup from reopening it.
        if(!mPopupWindow.isShowing()){
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void hideCustomKeyboard() {
    	if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    protected void initPopWindow() {
    	if (null != mPopupWindow) {
    		// Sets the bottom animation style and disables outside touch, only when a subclass has
    		// already created the popup.
    		mPopupWindow.setAnimationStyle(R.style.AnimBottom);

			mPopupWindow.setOutsideTouchable(false);
		}
	}

    public void registerTxt(View view) {
    	mTextView = view;

    	mTextView.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key is consumed only while the popup is showing. Otherwise it passes on
				// to the view's normal handling.
				if(keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow.isShowing()){
					hideCustomKeyboard();
					return true;
				}
				return false;
			}
    	});

    	mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                // A click toggles the popup: hide when visible, otherwise notify the listener and
                // show.
                if (isCustomKeyboardVisible()) {
                    hideCustomKeyboard();
                } else {
                    if (null != mStateChangeListener) {
                        mStateChangeListener.onShowChange(Picker.this);
                    }
                    showCustomKeyboard(v);
                }
            }

        });

        mTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP toggles. Down and move events return false so the view still
                // handles them.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isCustomKeyboardVisible()) {
                        hideCustomKeyboard();
                    } else {
                        if (null != mStateChangeListener) {
                            mStateChangeListener.onShowChange(Picker.this);
                        }
                        showCustomKeyboard(v);
                    }
                    // The up event is consumed so no click toggles the popup back; the focus the
                    // view would take on it is taken here.
                    v.requestFocus();
                    v.setPressed(false);
                    v.cancelLongPress();
                    return true;
                }
                return false;
            }
        });

    	// Hides the popup when the counter view detaches, so it does not stay on screen after its
    	// view is gone.
    	if (mTextView instanceof ICounterView) {
			((ICounterView) mTextView).setDetacheListener(new ICounterViewDeatchListener() {
				
				@Override
				public void onDetache() {
					hideCustomKeyboard();
				}
			});
		}
    }
}
