package com.jd.jrapp.library.longconnection.listener;

/**
 * State of the long connection: connected (200, or 201 when it already was), failed, lost.
 */
public interface IConnectListener {
    void onSuccess(int code);

    void onFail(String describe);

    void onLost(String describe);
}
