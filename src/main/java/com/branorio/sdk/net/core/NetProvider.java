package com.branorio.sdk.net.core;

import com.branorio.net.http.HttpRequest;
import com.branorio.net.http.HttpResponse;

import java.io.IOException;

/**
 * Sends requests of the net library over some HTTP client.
 */
public interface NetProvider {

    /**
     * A builder of this provider's requests.
     */
    HttpRequest.Builder newRequestBuilder();

    /**
     * Sends the request and waits for the answer.
     */
    HttpResponse execute(HttpRequest request) throws IOException;
}
