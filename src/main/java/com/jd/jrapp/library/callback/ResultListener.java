/*
 * Single-method listener that receives one typed result value.
 */
package com.jd.jrapp.library.callback;

public interface ResultListener<R> {
    void onResult(R result);

}
