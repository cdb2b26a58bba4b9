/*
 * Holds everything a provider needs to send one call, and lets that call be stopped from another
 * thread. The adapter fills URL, method, body, extras and response converter, and a provider reads
 * them and sends. The provider then hands back a Cancelable through setCanceler, and cancel
 * forwards to it. Headers keep insertion order, and a repeated header name replaces the earlier
 * value.
 */
package com.branorio.v2.net.http;

import android.util.SparseArray;

import com.branorio.v2.lib.Cancelable;
import com.branorio.v2.net.http.converter.HttpResponseConverter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One v2 request: URL, method, headers, the body the request converter made, the extras its
 * converters share (e.g. extra 1, the one-time key of an encrypted exchange) and the converter of
 * its answer.
 */
public class HttpRequest<T> implements Cancelable {

    public static final String JSON = "application/json; charset=utf-8";

    private final String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    /**
     * Every request starts as JSON; a body of another kind needs setContentType before the
     * provider sends it.
     */
    private String contentType = JSON;
    private final SparseArray<Object> extras = new SparseArray<>();
    private HttpResponseConverter<T> responseConverter;
    private volatile boolean canceled;
    private volatile Cancelable canceler;

    public HttpRequest(String url, String method) {
        this.url = url;
        // A null method means GET, and any other method is upper-cased, so "post" becomes "POST".
        this.method = method == null ? "GET" : method.toUpperCase();
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpRequest<T> addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Object getExtra(int key) {
        return extras.get(key);
    }

    public void putExtra(int key, Object value) {
        extras.put(key, value);
    }

    public HttpResponseConverter<T> getResponseConverter() {
        return responseConverter;
    }

    public void setResponseConverter(HttpResponseConverter<T> responseConverter) {
        this.responseConverter = responseConverter;
    }

    /**
     * The provider sending this request gives the way to stop it.
     */
    public void setCanceler(Cancelable canceler) {
        // The canceler is stored before canceled is read, while cancel sets canceled before
        // reading canceler. Both fields are volatile, so a cancel racing with this call reaches
        // the provider's call from at least one side.
        this.canceler = canceler;
        // A cancel that came before the provider was ready takes effect here at once.
        if (canceled && canceler != null) {
            canceler.cancel();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        Cancelable c = canceler;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
