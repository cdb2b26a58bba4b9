/*
 * Maps an HttpRequest onto an OkHttp Request, runs it synchronously on the calling thread, and
 * copies the code and body bytes into an HttpResponse. The call is handed to the request as its
 * canceler before it starts. That way a cancel from another thread stops the OkHttp call, even a
 * cancel made before the call existed.
 */
package com.branorio.v2.net.http.okhttp;

import com.branorio.v2.lib.Cancelable;
import com.branorio.v2.net.http.HttpProvider;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

/**
 * Sends v2 requests with OkHttp; the answer's body is read whole.
 */
public class OkhttpProvider implements HttpProvider {

    private final OkHttpClient client;

    public OkhttpProvider(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Object o : request.getHeaders().entrySet()) {
            Map.Entry<?, ?> h = (Map.Entry<?, ?>) o;
            builder.header(String.valueOf(h.getKey()), String.valueOf(h.getValue()));
        }
        RequestBody body = null;
        if (request.getBody() != null) {
            body = RequestBody.create(MediaType.parse(request.getContentType()), request.getBody());
        } else if (HttpMethod.requiresRequestBody(request.getMethod())) {
            body = RequestBody.create(null, new byte[0]);
        }
        builder.method(request.getMethod(), body);
        final Call call = client.newCall(builder.build());
        request.setCanceler(new Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        });
        // The body is read whole into memory before try-with-resources closes the response; a
        // missing body becomes null bytes.
        try (Response response = call.execute()) {
            ResponseBody b = response.body();
            return new HttpResponse(request, response.code(), b == null ? null : b.bytes());
        }
    }
}
