package com.branorio.sdk.net.callback;

/**
 * Told about every exchange with the server (for tracing): the answer's code, or the error, with
 * the URL, the request body and the response body.
 */
public interface ServerCallback {

    void onProcessSuccess(int code, String url, String request, String response);

    void onProcessFailure(Throwable throwable, String url, String request, String response);
}
