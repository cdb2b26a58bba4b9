/*
 * Wraps an OkHttp Call so callers can cancel it through the library's Cancelable interface; cancel
 * forwards straight to Call.cancel.
 */
package com.jd.jrapp.library.libnetworkcore.okhttp;

import com.jd.jrapp.library.libnetworkbase.Cancelable;

import okhttp3.Call;

/**
 * 
 * 可取消call封装
 */
public class OkHttpCanceller implements Cancelable {

    //call
    private Call call;

    public OkHttpCanceller(final Call call) {
        this.call = call;
    }

    /**
     * 取消call
     */
    @Override
    public void cancel() {
        call.cancel();
    }
}
