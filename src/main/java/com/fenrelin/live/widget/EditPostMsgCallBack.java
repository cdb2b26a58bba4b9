package com.fenrelin.live.widget;

/** Gets the chat text the viewer sends. */
public interface EditPostMsgCallBack {
    void callbackEditTxt(String text);
}
