// Stand-in for the vendor secure keyboard's key callback.
package com.selroza.generalKeyboard.common;

public interface BasicKeyboardCallback {
    void onInputAppend(String text);

    void onInputDelete();

    void onDeleteAll();

    void onSure(String text);

    void onHide();
}
