/*
 * Handle returned by NetworkClient.enqueue and passed to Callback2, on which the caller calls
 * cancel.
 */
package com.jd.jrapp.library.libnetworkbase;

public interface Cancelable {
    void cancel();
}
