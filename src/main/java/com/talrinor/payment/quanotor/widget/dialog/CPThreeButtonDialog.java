/*
 * Shows a centered payment dialog with an optional title, a message and up to three buttons
 * (confirm, cancel, back), each shown only if its setter was called. The chained setters only
 * store strings, listeners and visibility flags, and onCreate reads them when the dialog is first
 * built, so the setters must be called before the first show. setLayout then picks each button's
 * visibility and background from the combination of flags. With no buttons at all, the button area
 * is hidden and, unless turned off, the dialog dismisses itself after two seconds; cancel()
 * removes that pending dismiss.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.ui.dialog.JPDialog;
import com.talrinor.payment.quanotor.widget.CPButton;

/**
 * @description 三按钮弹框
 */
public class CPThreeButtonDialog extends JPDialog {

	private Context mContext;

	private View mTitleLayout = null;
	private LinearLayout mContentLayout = null;
	private View mCustomView = null;
	/**
	 * Set only through setNoButtonCancelable and read only in setLayout, so it matters only when
	 * no button is shown and only if set before onCreate.
	 */
	private boolean isCancelable = true;

	private String mTitle, mMsg, mOkStr, mCancelStr, mBackStr;

	private CPButton mOkBtn, mCancelBtn, mBackBtn;

	private TextView mTitleTxt, mMsgTxt;

	// 是否显示按钮
	private boolean mOkBtnVisibal = false;
	private boolean mCancelBtnVisibal = false;
	private boolean mBckBtnVisibal = false;

	private View.OnClickListener mOkClick, mCancelClick, mBackClick;

	private final JDHandler mHandler = JDHandler.createUiHandler();
	/**
	 * Posted by setLayout for the no-button case; the isShowing check leaves the dialog alone if
	 * it was already closed when the two seconds run out.
	 */
	private final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public CPThreeButtonDialog(Context context) {
		super(context, R.style.QuanoTorDialogNoTitleBar);
		mContext = context;
		// Default labels come from string resources; the button setters replace them only when
		// given a non-empty name.
		mOkStr = mContext.getString(R.string.sure);
		mCancelStr = mContext.getString(R.string.cancel);
		mBackStr = mContext.getString(R.string.back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jdpay_cp_more_btn_dialog);
		// Turned back to true in setLayout when no button is shown and auto-dismiss is allowed.
		setCancelable(false);

		mTitleLayout = findViewById(R.id.title);
		// An empty or null title hides the whole title area rather than showing a blank bar.
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
		}
		mTitleTxt = findViewById(R.id.title_text);
		mTitleTxt.setText(mTitle);

		mContentLayout = findViewById(R.id.layout_view);
		mMsgTxt = findViewById(R.id.txt_msg);
		mMsgTxt.setText(mMsg);

		mOkBtn = (CPButton) findViewById(R.id.jdpay_cpdialog_btn_ok);
		// The dialog's own listeners are attached, not the caller's, so every button runs the
		// caller's callback (if any) and then closes the dialog.
		mOkBtn.setOnClickListener(mDefaultOkClick);

		mBackBtn = (CPButton) findViewById(R.id.jdpay_cpdialog_btn_back);
		mBackBtn.setOnClickListener(mDefaultBckClick);

		mCancelBtn = (CPButton) findViewById(R.id.jdpay_cpdialog_btn_cancel);
		mCancelBtn.setOnClickListener(mDefaultCancelClick);

		// Must run after the three buttons are looked up, since it changes their visibility and
		// backgrounds.
		setLayout();

		mOkBtn.setText(mOkStr);
		mBackBtn.setText(mBackStr);
		mCancelBtn.setText(mCancelStr);

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 80% of the screen width, truncated by the int cast; for example, 1080 px gives
		// 864 px.
		lp.width = (int) (display.getWidth() * 0.80); // 设置宽度
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);
	}

	private void isVisible() {
		if (mOkBtnVisibal) {
			mOkBtn.setVisibility(View.VISIBLE);
		} else {
			mOkBtn.setVisibility(View.GONE);
		}
		if (mCancelBtnVisibal) {
			mCancelBtn.setVisibility(View.VISIBLE);
		} else {
			mCancelBtn.setVisibility(View.GONE);
		}

		if (mBckBtnVisibal) {
			mBackBtn.setVisibility(View.VISIBLE);
		} else {
			mBackBtn.setVisibility(View.GONE);
		}
	}

	public CPThreeButtonDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	public CPThreeButtonDialog setView(View view) {
		mCustomView = view;
		return this;
	}

	public CPThreeButtonDialog setMsg(String msg) {
		mMsg = msg;
		return this;
	}

	public CPThreeButtonDialog setOkButton(String name, View.OnClickListener onClick) {
		mOkBtnVisibal = true;
		mOkClick = onClick;
		if (!TextUtils.isEmpty(name)) {
			mOkStr = name;
		}
		return this;
	}

	public CPThreeButtonDialog setCancelButton(String name,
											   View.OnClickListener onClick) {
		mCancelBtnVisibal = true;
		mCancelClick = onClick;
		if (!TextUtils.isEmpty(name)) {
			mCancelStr = name;
		}
		return this;
	}

	public CPThreeButtonDialog setBackButton(String name, View.OnClickListener onClick) {
		mBckBtnVisibal = true;
		mBackClick = onClick;
		if (!TextUtils.isEmpty(name)) {
			mBackStr = name;
		}
		return this;
	}

	private View.OnClickListener mDefaultOkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOkClick != null) {
				mOkClick.onClick(v);
			}
			// Calls the superclass dismiss directly; the dismiss runs even when mOkClick is null.
			CPThreeButtonDialog.super.dismiss();
		}
	};

	private View.OnClickListener mDefaultCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCancelClick != null) {
				mCancelClick.onClick(v);
			}
			CPThreeButtonDialog.super.dismiss();
		}
	};

	private View.OnClickListener mDefaultBckClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mBackClick != null) {
				mBackClick.onClick(v);
			}
			CPThreeButtonDialog.super.dismiss();
		}
	};

	/**
	 * With both cancel and confirm shown, they get left and right backgrounds; a single one gets
	 * the full-width bottom background. The back button uses the right background whenever cancel
	 * is shown and the bottom one otherwise.
	 */
	private void setLayout() {
		if (mCancelBtnVisibal) {
			mCancelBtn.setText(mCancelStr);
			mCancelBtn.setVisibility(View.VISIBLE);
			if (mOkBtnVisibal) {
				mCancelBtn
						.setBackgroundResource(R.drawable.jdpay_cp_btn_left_light_bg);
			} else {
				mCancelBtn
						.setBackgroundResource(R.drawable.jdpay_cp_btn_bottom_light_bg);
			}
		} else {
			mCancelBtn.setVisibility(View.GONE);
		}
		if (mOkBtnVisibal) {
			mOkBtn.setText(mOkStr);
			mOkBtn.setVisibility(View.VISIBLE);
			if (mCancelBtnVisibal) {
				mOkBtn.setBackgroundResource(R.drawable.jdpay_cp_btn_right_light_bg);
			} else {
				mOkBtn.setBackgroundResource(R.drawable.jdpay_cp_btn_bottom_light_bg);
			}
		} else {
			mOkBtn.setVisibility(View.GONE);
		}
		if (mBckBtnVisibal) {
			mBackBtn.setText(mBackStr);
			mBackBtn.setVisibility(View.VISIBLE);
			if (mCancelBtnVisibal) {
				mBackBtn.setBackgroundResource(R.drawable.jdpay_cp_btn_right_light_bg);
			} else {
				mBackBtn.setBackgroundResource(R.drawable.jdpay_cp_btn_bottom_light_bg);
			}
		} else {
			mBackBtn.setVisibility(View.GONE);
		}
		// 若确定、取消和返回按钮都不显示，隐藏按钮区域，可取消时弹框显示2s后自动dismiss
		if (!(mCancelBtnVisibal || mOkBtnVisibal || mBckBtnVisibal)) {
			// With setNoButtonCancelable(false), a buttonless dialog has no auto-dismiss and stays
			// non-cancelable from onCreate.
			if (isCancelable) {
				mHandler.postDelayed(mDismissRunnable, 2000);
				setCancelable(true);
			}
			findViewById(R.id.btn_layout).setVisibility(View.GONE);
		}
	}

	public void setNoButtonCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	@Override
	public void cancel() {
		super.cancel();
		// Removes the pending two-second dismiss so it cannot fire after a cancel.
		mHandler.removeCallbacks(mDismissRunnable);
	}

	public void needRemoveShade(boolean isRemove) {
		// 不需要遮罩
		if (isRemove) {
			// getWindow() may be null, so the dim flag is cleared only when a window exists;
			// passing false changes nothing.
			if (getWindow() != null) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		}
	}
}
