package com.quanotor.payment.generalflow.widget.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quanotor.payment.generalflow.R;

/**
 * The edit box of the pay inputs: a right icon that is a loader's own icon (its click goes to the
 * loader), the delete icon (clears the text) or the tip icon (opens the tip of the field when
 * tipable), focus changes forwarded to one listener, and a parent scroll hook on focus.
 */
public class CPEdit extends EditText {

    private static final int ICON_NULL = 0;
    private static final int ICON_DEL = 1;
    private static final int ICON_TIP = 2;

    private boolean tipable = false;
    private TipContent2 tipContent = null;
    private RightIconLoader rightIconLoader = null;
    private FocusChangeListener focusChangeListener = null;
    private ParentScrollCallback parentScrollCallback = null;
    private String buryName = null;
    private int iconState = ICON_NULL;
    private OnDetachedListener onDetachedListener = null;

    public CPEdit(Context context) {
        super(context);
        init();
    }

    public CPEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && parentScrollCallback != null) {
                    parentScrollCallback.onScroll();
                }
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public void setTipable(boolean tipable) {
        this.tipable = tipable;
    }

    public void setTipContent(TipContent2 tipContent) {
        this.tipContent = tipContent;
    }

    public void setRightTipIcon() {
        iconState = ICON_TIP;
        showRightIcon(tipable && tipContent != null ? getResources().getDrawable(R.drawable.jdpay_general_tip_info_icon) : null);
    }

    public void setRightDelIcon() {
        iconState = ICON_DEL;
        showRightIcon(getResources().getDrawable(R.drawable.jdpay_general_common_ic_del_normal));
    }

    public void setRightNullIcon() {
        iconState = ICON_NULL;
        showRightIcon(null);
    }

    private void showRightIcon(Drawable icon) {
        if (rightIconLoader != null) {
            icon = rightIconLoader.loadIcon();
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    public RightIconLoader getRightIconLoader() {
        return rightIconLoader;
    }

    public void setRightIconLoader(RightIconLoader loader) {
        this.rightIconLoader = loader;
        setCompoundDrawablesWithIntrinsicBounds(null, null, loader == null ? null : loader.loadIcon(), null);
    }

    public void setEditFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setParentScrollProcessor(ParentScrollCallback callback) {
        this.parentScrollCallback = callback;
    }

    public void setSelectionEnd() {
        setSelection(getText().length());
    }

    public void setBuryName(String buryName) {
        this.buryName = buryName;
    }

    public String getBuryName() {
        return buryName;
    }

    /** Whether the input is still short of a full value (subclasses with a fixed length say so). */
    public boolean isIncomplete() {
        return getText().length() == 0;
    }

    public boolean isComplete() {
        return getText().length() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            onRightIconClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The click on the right icon: the loader's action, clearing, or the tip of the field. */
    public void onRightIconClick() {
        if (rightIconLoader != null) {
            rightIconLoader.onIconClick();
        } else if (iconState == ICON_DEL) {
            setText("");
        } else if (iconState == ICON_TIP && tipable && tipContent != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (tipContent.titleRes != 0) {
                builder.setTitle(tipContent.titleRes);
            }
            if (tipContent.descRes != 0) {
                builder.setMessage(tipContent.descRes);
            }
            if (tipContent.iconRes != 0) {
                builder.setIcon(tipContent.iconRes);
            }
            builder.setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public void setOnDetachedListener(OnDetachedListener listener) {
        this.onDetachedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onDetachedListener != null) {
            onDetachedListener.onDetached();
        }
    }

    /** Told when the edit leaves its window (a keyboard bound to it then closes). */
    public interface OnDetachedListener {
        void onDetached();
    }

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface ParentScrollCallback {
        void onScroll();
    }

    /** Gives the right icon of a field and handles its click. */
    public interface RightIconLoader {
        Drawable loadIcon();

        void onIconClick();
    }
}
