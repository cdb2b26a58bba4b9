/*
 * An abstract AppCompatEditText that passes each constructor form straight to the superclass and
 * leaves to each subclass how a KeyboardController is hooked up through setKeyboard.
 */
package com.branorio.pay.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.branorio.keyboard.KeyboardController;

public abstract class JPKeyboardEditText extends AppCompatEditText {

    public JPKeyboardEditText(Context context) {
        super(context);
    }

    public JPKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 给控件添加指定的键盘控制器
     *
     * @param controller 键盘控制器实例
     */
    public abstract void setKeyboard(KeyboardController controller);

}
