/*
 * Defines what every keyboard implementation must provide: showing and hiding, taking text and key
 * events, binding to an EditText, validating input, and handing back the typed value as plain
 * text, encrypted bytes or a result message. Events go out through the nested KeyboardCallback.
 * Style codes are plain int constants that are passed to builders, as KeyboardController does with
 * KEY_TYPE_6.
 */
package com.branorio.safekeyboard.keyboard;

import android.view.KeyEvent;
import android.widget.EditText;

import com.selroza.generalKeyboard.common.JDJRResultMessage;

/**
 * KeyboardController also extends this class, so a controller can be used anywhere a keyboard is
 * expected.
 */
public abstract class BaseKeyboard {
    /*键盘样式*/
    public static final int KEY_TYPE_0 = 0;
    public static final int KEY_TYPE_1 = 1;
    public static final int KEY_TYPE_2 = 2;
    public static final int KEY_TYPE_3 = 3;
    public static final int KEY_TYPE_4 = 4;
    public static final int KEY_TYPE_5 = 5;
    public static final int KEY_TYPE_6 = 6;

    /**
     * 显示键盘
     */
    public abstract void show();

    /**
     * 隐藏键盘
     */
    public abstract void hide();

    /**
     * 重置
     */
    public abstract void reset();

    /**
     * 销毁
     */
    public abstract void destroy();

    /**
     * 释放
     */
    public abstract void release();

    /**
     * 在当前Keyboard上加一个字符
     */
    public abstract void appendText(String str);

    public abstract boolean handleKeyEvent(KeyEvent event);

    /**
     * 获取缩放比例
     */
    public abstract float getScale();

    /*获取键盘高度*/
    public abstract int getKeyboardHeight();

    /**
     * 获取加密值
     */
    public abstract byte[] getEncryptedValue();

    /**
     * 获取返回对象
     */
    public abstract JDJRResultMessage getResultMessage();

    public abstract void bindEditText(EditText editText);

    /**
     * 判断输入是否合法
     */
    public abstract boolean isValidInput(String keyBuffer);

    /**
     * 判断密码是否合法
     */
    public abstract boolean isValidPassword(String str);

    public abstract void setCallback(KeyboardCallback callback);

    /**
     * Package-private, so only code in this package can call it here; KeyboardController
     * re-declares it as public.
     */
    abstract boolean isEnabled();

    /**
     * 获取value值
     */
    public abstract String getValue();

    /**
     * Returns Object, so a caller must know which concrete type the implementation it holds
     * produces.
     */
    public abstract Object getInputData();

    /**
     * 刷新
     */
    public abstract void refresh();

    /**
     * 用于回调键盘事件
     */
    public interface KeyboardCallback {
        void onCheck(String value);

        void onShow();

        void onHide();

        void onCancel();

        void onInput(String value);
    }
}
