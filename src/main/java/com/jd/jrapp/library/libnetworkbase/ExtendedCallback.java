package com.jd.jrapp.library.libnetworkbase;

/**
 * Adds onStart and onComplete hooks to Callback2. Both receive the originating request.
 */
public interface ExtendedCallback extends Callback2 {
    void onStart(JRRequest request);

    void onComplete(JRRequest request, Response2 response);
}
