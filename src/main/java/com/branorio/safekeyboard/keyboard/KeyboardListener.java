/*
 * Tells a client when input finishes and when typed characters are cleared or deleted.
 */
package com.branorio.safekeyboard.keyboard;

public interface KeyboardListener {
    /**
     * 输入完成时调用此方法
     */
    void onFinish(String text);

    /**
     * 清空键盘对应密码
     */
    void onDeleteAll();

    /**
     * 删除键盘上一位密码
     */
    void onInputDelete();
}
