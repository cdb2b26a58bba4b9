package com.fenrelin.live.widget;

/** Told when the viewer taps like (true) or unlike (false). */
public interface LikeStateCallBack {
    void callbackState(boolean isLike);
}
