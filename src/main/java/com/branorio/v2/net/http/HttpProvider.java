package com.branorio.v2.net.http;

import java.io.IOException;

/**
 * Sends v2 requests over some HTTP client.
 */
public interface HttpProvider {

    /**
     * Sends the request and waits for the answer (whatever its HTTP code).
     */
    HttpResponse execute(HttpRequest request) throws IOException;
}
