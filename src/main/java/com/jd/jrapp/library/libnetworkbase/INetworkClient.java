package com.jd.jrapp.library.libnetworkbase;

/**
 * The client the app's modules send their requests with.
 */
public interface INetworkClient {
    Cancelable enqueue(JRRequest request, Callback2 callback);

    Response2 execute(JRRequest request);

    boolean isNewNaUrl(String url);
}
