/*
 * Turns requests of the net library into OkHttp calls and wraps the answers. execute builds the
 * OkHttp Request with toOkRequest, gives the request a canceler that cancels that Call, then runs
 * the call on the calling thread and wraps the Response in an OkResponse. toOkRequest puts each
 * param either into the URL query or into a form body, and uses the entry as the body ahead of the
 * form. OkResponse reads the body text once, under its lock, and keeps it for later getString
 * calls.
 */
package com.branorio.sdk.net.okhttp;

import android.text.TextUtils;

import com.branorio.net.http.HttpRequest;
import com.branorio.net.http.HttpResponse;
import com.branorio.sdk.log.JPLog;
import com.branorio.sdk.net.core.NetProvider;
import com.branorio.v2.lib.Cancelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests of the net library with OkHttp: query parameters go into the URL, the entry (or
 * else the form parameters) into the body.
 */
public class OkhttpProvider implements NetProvider {

    /**
     * The media type an entry falls back to when neither entryMimeType nor a Content-Type header
     * gives one.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;

    public OkhttpProvider() {
        // The default client has 15-second connect, read and write timeouts, and
        // StartCheckInterceptor, so a call cancelled before it starts, or a URL that is not
        // http(s), fails with an IOException.
        this(new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new StartCheckInterceptor())
                .build());
    }

    public OkhttpProvider(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public HttpRequest.Builder newRequestBuilder() {
        return new HttpRequest.Builder();
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        final Call call = client.newCall(toOkRequest(request));
        // The canceler is set before call.execute() so that cancel(), called from another thread
        // while this thread is blocked, reaches the running Call.
        request.setCanceler(new Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        });
        // call.execute() blocks until the answer comes. The OkResponse now owns the Response, and
        // its close() releases it.
        return new OkResponse(request, call.execute());
    }

    /**
     * The OkHttp form of a request of the net library.
     */
    public static Request toOkRequest(HttpRequest request) {
        HttpUrl url = HttpUrl.parse(request.url);
        if (url == null) {
            throw new IllegalArgumentException("Bad url: " + request.url);
        }
        // A null or empty method means GET. The method is upper-cased, so "post" is sent as
        // "POST".
        String method = TextUtils.isEmpty(request.method) ? "GET" : request.method.toUpperCase();
        Request.Builder builder = new Request.Builder();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        FormBody.Builder form = null;
        for (HttpRequest.Param p : request.params) {
            // A param goes into the URL when it is flagged as a query param or when hasBody is
            // false for the method. For example, a GET with the param a=1 is sent to ...?a=1.
            // Encoded params are passed as already escaped.
            if (p.isUrlQueryParam || !HttpRequest.hasBody(method)) {
                if (p.isEncoded) {
                    urlBuilder.addEncodedQueryParameter(p.key, p.value);
                } else {
                    urlBuilder.addQueryParameter(p.key, p.value);
                }
            } else {
                // The form is made lazily. A request with only query params leaves it null, and
                // then no form body is built.
                if (form == null) {
                    form = new FormBody.Builder();
                }
                if (p.isEncoded) {
                    form.addEncoded(p.key, p.value);
                } else {
                    form.add(p.key, p.value);
                }
            }
        }
        MediaType contentType = null;
        for (HttpRequest.Param h : request.headers) {
            // The Content-Type header is matched case-insensitively and is not copied as a header.
            // It becomes the media type of the body instead.
            if ("Content-Type".equalsIgnoreCase(h.key)) {
                contentType = MediaType.parse(h.value);
            } else {
                builder.addHeader(h.key, h.value);
            }
        }
        RequestBody body = null;
        if (request.entry != null) {
            // The media type is chosen in this order: entryMimeType, then the Content-Type header,
            // then JSON. For example, an entry with no mime type and the header text/plain is sent
            // as text/plain.
            MediaType type = request.entryMimeType != null ? MediaType.parse(request.entryMimeType)
                    : contentType != null ? contentType : JSON;
            // A byte array is sent as it is. Any other entry is sent as its toString() text.
            if (request.entry instanceof byte[]) {
                body = RequestBody.create(type, (byte[]) request.entry);
            } else {
                body = RequestBody.create(type, request.entry.toString());
            }
        } else if (form != null) {
            body = form.build();
        } else if (HttpRequest.hasBody(method)) {
            body = RequestBody.create(contentType, new byte[0]);
        }
        // The header is added only when no body was built. Every built body already carries its
        // own media type.
        if (contentType != null && request.entry == null && body == null) {
            builder.addHeader("Content-Type", contentType.toString());
        }
        JPLog.d(method + " " + request.url);
        return builder.url(urlBuilder.build()).method(method, body).tag(request.tag).build();
    }

    /**
     * An OkHttp answer; the body text is read once and kept.
     */
    public static class OkResponse extends HttpResponse<HttpRequest> {

        private final Response response;
        private String body;
        private boolean read;

        public OkResponse(HttpRequest request, Response response) {
            super(request);
            this.response = response;
        }

        public Response getOkResponse() {
            return response;
        }

        @Override
        public int httpCode() {
            return response.code();
        }

        @Override
        public synchronized String getString() {
            // read is set before the read is tried, so a body whose read failed is not read again.
            // After a failure, getString keeps returning null.
            if (!read) {
                read = true;
                ResponseBody b = response.body();
                if (b != null) {
                    try {
                        body = b.string();
                    } catch (IOException e) {
                        JPLog.e(e);
                    }
                }
            }
            return body;
        }

        @Override
        public InputStream getRawInputStream() {
            // This stream and getString read the same one-shot body, so a caller uses one or the
            // other.
            ResponseBody b = response.body();
            return b == null ? null : b.byteStream();
        }

        @Override
        public boolean isSuccessful() {
            return response.isSuccessful();
        }

        @Override
        public void close() {
            // response.close() releases the OkHttp body and its connection.
            super.close();
            response.close();
        }
    }
}
