/*
 * Two-button message dialog. The constructor inflates the layout and wires both buttons to this
 * dialog's onClick, and the chained setters fill in the text, the colours and a listener for each
 * button. A click on either button dismisses the dialog before it calls the matching listener, and
 * show resizes the window once it is displayed.
 */
package com.fenrelin.biz;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class TextDialog extends Dialog implements View.OnClickListener {

    private TextView mContentTv;
    private Button mLeftBtn;
    private Button mRightBtn;
    /**
     * Either listener may stay null, in which case its button only dismisses the dialog.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    public TextDialog(Context context) {
        super(context, R.style.OCRStandardDialogTheme);
        setContentView(R.layout.bankcard_dialog_text);
        initView();

    }

    private void initView() {
        mContentTv = (TextView) findViewById(R.id.content_tv);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // Dismissal comes before the callback, so the listener runs with this dialog already
            // closing.
            dismiss();
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick(v);
            }

        } else if (v.getId() == R.id.right_btn) {
            dismiss();
            if (mRightClickListener != null) {
                mRightClickListener.onClick(v);
            }
        }
    }

    public TextDialog setCustemContent(int msgId) {
        return setCustemContent(getContext().getString(msgId));
    }

    /**
     * Returns this so calls chain, for example new
     * TextDialog(c).setCustemContent(id).setRightBtn(...).
     */
    public TextDialog setCustemContent(String msg) {
        mContentTv.setText(msg);
        mContentTv.setVisibility(View.VISIBLE);
        return this;
    }

    public TextDialog setLeftBtn(int colorId, int strId, View.OnClickListener clickListener) {
        mLeftBtn.setTextColor(getContext().getResources().getColor(colorId));
        mLeftBtn.setText(getContext().getString(strId));
        mLeftClickListener = clickListener;
        return this;
    }

    /**
     * Reuses the left button as the only one and hides both the right button and the divider. A
     * listener set earlier through setRightBtn stays stored, but its button is no longer visible.
     */
    public TextDialog setOneBtnOnly(int colorId, int strId, View.OnClickListener clickListener) {
		mLeftBtn.setTextColor(getContext().getResources().getColor(colorId));
        mLeftBtn.setText(getContext().getString(strId));
        mLeftClickListener = clickListener;
		mRightBtn.setVisibility(View.GONE);
		findViewById(R.id.divider_btn).setVisibility(View.GONE);
        return this;
	}
	
    public TextDialog setRightBtn(int colorId, int strId, View.OnClickListener clickListener) {
		mRightBtn.setTextColor(getContext().getResources().getColor(colorId));
        mRightBtn.setText(getContext().getString(strId));
        mRightClickListener = clickListener;
		return this;
	}
	
    @Override
    public void show() {
		super.show();
		// The attributes are changed after super.show, so the new size applies to the window as
		// shown.
		Window dialogWindow = this.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = this.getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
			// Multiplies before dividing, so a 1080-pixel-wide screen gives 720 and a 1081-pixel
			// one gives 2162 / 3 = 720.
			lp.width = d.widthPixels * 2 / 3; // 宽度为屏幕宽度的2/3
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度为包裹内容
			dialogWindow.setAttributes(lp);
		}
	}

}
