/*
 * Adds start and end hooks around a request to Callback2's response and failure methods.
 */
package com.jd.jrapp.library.libnetworkbase;

public interface ExtendedCallback extends Callback2 {
    void onRequestStart(JRRequest request);

    void onRequestEnd(JRRequest request, Response2 response);
}
