package com.jd.jrapp.library.longconnection.listener;

/**
 * Result of unbinding the long connection.
 */
public interface IUnBindListener {
    void onSuccess();

    void onFail(String describe);
}
