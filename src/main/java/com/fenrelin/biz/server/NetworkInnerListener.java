package com.fenrelin.biz.server;

/** Raw answer of NetworkImpl: the body, a failure before sending (current thread) or a failure of the call (net thread). */
public abstract class NetworkInnerListener {
    public abstract void onSuccess(String jsonString);

    public abstract void onFailInCurrentThread(int code, String response);

    public abstract void onFailInNetThread(int code, String errorMsg);
}
