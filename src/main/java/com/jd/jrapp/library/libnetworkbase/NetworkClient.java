/*
 * Transport contract with a callback-based enqueue, an execute that returns a Response2, and a
 * check for supported addresses.
 */
package com.jd.jrapp.library.libnetworkbase;

public interface NetworkClient {
    Cancelable enqueue(JRRequest request, Callback2 responseCallback);

    Response2 execute(JRRequest request);

    boolean isSupported(String uriStr);
}
