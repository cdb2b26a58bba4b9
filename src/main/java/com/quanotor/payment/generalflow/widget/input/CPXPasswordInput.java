/*
 * Turns the base input into a password field whose right icon switches between masked and plain
 * text. initPasswordView runs after the base constructor and sets a default label, a fixed edit
 * id, the icon loader and the masked state. The loader loads the show and hide drawables once,
 * caches them, and returns no icon while the view is disabled. isFilled replaces the emptiness
 * check with BankCardUtils2.checkPassword, and on failure it focuses the field and shows a toast.
 * Visibility and the high-level-check flag are saved and restored through SavedState.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.BankCardUtils2;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.talrinor.maframe.are.RunningEnvironment;

/**
 * 扩展CPXInput，用于输入密码
 */

public class CPXPasswordInput extends CPXInput
{
    /**
     * True means the text shows in plain form; the loader picks its icon from this.
     */
    private boolean passwordShown = false;
    /**
     * Passed to checkPassword; setHighLevelCheck can only set it, and only a restored state with 0
     * clears it again.
     */
    private boolean highLevelCheck = false;

    public CPXPasswordInput(Context context)
    {
        super(context);
        initPasswordView(context);
    }

    public CPXPasswordInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPasswordView(context);
    }

    /**
     * The hide icon appears while the password is shown and the show icon while it is masked. Each
     * is loaded on first use and then reused, and a disabled view gets no icon.
     */
    private CPEdit.RightIconLoader loader = new CPEdit.RightIconLoader()
    {
        @Override
        public Drawable loadIcon()
        {
            if (isEnabled())
            {
                if (passwordShown)
                {
                    if (hideIcon == null)
                    {
                        hideIcon = getResources().getDrawable(R.drawable.jdpay_general_password_icon_hide);
                    }
                    return hideIcon;
                }
                else
                {
                    if (showIcon == null)
                    {
                        showIcon = getResources().getDrawable(R.drawable.jdpay_general_password_icon_show);
                    }

                    return showIcon;
                }

            }
            return null;
        }

        @Override
        public void onIconClick()
        {
            // Each tap flips visibility and redraws the icon through setPasswordShow.
            setPasswordShow(!passwordShown);
        }
    };
    /**
     * Declared after loader but read only when loadIcon runs, so they are already initialised by
     * then.
     */
    private Drawable hideIcon = null;
    private Drawable showIcon = null;

    /**
     * Runs after the base constructor, so a keyText from XML is already in the label and is kept;
     * only a missing label gets the default text.
     */
    protected void initPasswordView(Context context)
    {
        // 输入框提示
        if (!hasKeyText())
        {
            setKeyText(context.getString(R.string.general_password));
        }
        // 设置ID
        edit.setId(R.id.cp_input_pwd);
        // 禁止长按
        setLongClickable(false);
        // The loader has to be installed before setPasswordShow, which calls it to fetch the icon
        // for the masked state.
        setRightIconLoader(loader);
        // 正常密码
        setPasswordShow(passwordShown);
        // 背景样式
        setBackgroundResource(R.drawable.jdpay_general_pwd_input_bg);
    }

    /**
     * Unlike the base class, a failed check has side effects: focus moves to the field and a toast
     * shows errorTip, or the default password format message when no errorTip is set.
     */
    @Override
    public boolean isFilled()
    {
        // 检查密码格式
        if (BankCardUtils2.checkPassword(getText(), highLevelCheck))
        {
            return true;
        }
        requestEditFocus();
        String error = (TextUtils.isEmpty(errorTip) ? RunningEnvironment.sAppContext.getString(R.string.tip_format_error_password) : errorTip);
        ToastUtil.showText(error);
        return false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable)
    {
        // Any other state type goes straight to the superclass. This class's own state restores
        // the super state first and then reapplies visibility through setPasswordShow, so the
        // transformation and the icon match.
        if (!(parcelable instanceof SavedState))
        {
            super.onRestoreInstanceState(parcelable);
        }
        else
        {
            SavedState savedState = (SavedState)parcelable;
            super.onRestoreInstanceState(savedState.getSuperState());
            setPasswordShow(savedState.passwordShown == 1);
            this.highLevelCheck = (savedState.highLevelCheck == 1);
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // The booleans are stored as 1 or 0 and read back by comparing with 1.
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.passwordShown = (this.passwordShown ? 1 : 0);
        savedState.highLevelCheck = (this.highLevelCheck ? 1 : 0);
        return savedState;
    }

    public void setHighLevelCheck()
    {
        this.highLevelCheck = true;
    }

    /**
     * 更新明密文状态及右侧图标
     */
    public void setPassword(boolean isShow)
    {
        // Updates the flag and the icon only; unlike setPasswordShow, it leaves the transformation
        // method as it was.
        this.passwordShown = isShow;
        Drawable d = (getRightIconLoader() == null ? null : getRightIconLoader().loadIcon());
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        this.invalidate();
    }

    /**
     * 设置是否显示明文
     */
    public void setPasswordShow(boolean isShow)
    {
        // 数字密码
        if (isShow)
        {
            // HideReturnsTransformationMethod shows characters as typed, while
            // PasswordTransformationMethod masks them.
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else
        // 密码加*
        {

            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // The flag is set before loadIcon so that the icon matches the new state.
        this.passwordShown = isShow;
        Drawable d = (getRightIconLoader() == null ? null : getRightIconLoader().loadIcon());
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        // Moves the cursor to the length of the trimmed text.
        edit.setSelection(getText().length());

    }

    /**
     * writeToParcel and the Parcel constructor both use the order passwordShown then
     * highLevelCheck, and the two must stay in step.
     */
    public static class SavedState extends View.BaseSavedState
    {
        /**
         * Parcelable types need a static CREATOR to be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
        int highLevelCheck;
        int passwordShown;

        private SavedState(Parcel in)
        {
            super(in);
            this.passwordShown = in.readInt();
            this.highLevelCheck = in.readInt();
        }

        SavedState(Parcelable parcelable)
        {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.passwordShown);
            dest.writeInt(this.highLevelCheck);
        }
    }
}
