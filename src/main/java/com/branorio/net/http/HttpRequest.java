/*
 * Models one HTTP call of the net library. A mutable Builder collects URL, method, headers,
 * params, a body entry and extras, and build() copies them into a new HttpRequest whose lists are
 * separate from the builder's. Provider subclasses can reuse fill to copy the same fields into
 * their own request type. Cancelling works in either order with the provider: cancel raises a
 * volatile flag and stops any canceler already set, and setCanceler stops a late canceler at once
 * if the flag is already up.
 */
package com.branorio.net.http;

import android.util.SparseArray;

import com.branorio.lib.converter.Converter;
import com.branorio.net.Request;
import com.branorio.v2.lib.Cancelable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One HTTP request of the net library: URL, method, headers, parameters (query or form), an
 * optional entry (the body with its MIME type), extras for the converters, the converter of the
 * answer and the type it parses into. A provider sends it; subclasses carry a provider's own
 * request object.
 */
public class HttpRequest implements Request {

    /** A header or a parameter. */
    public static class Param {
        public final String key;
        public final String value;
        /**
         * Both flags are only recorded here. addQueryParam sets isUrlQueryParam, and the
         * two-argument constructor leaves both false.
         */
        public final boolean isUrlQueryParam;
        public final boolean isEncoded;

        public Param(String key, String value) {
            this(key, value, false, false);
        }

        public Param(String key, String value, boolean isUrlQueryParam, boolean isEncoded) {
            this.key = key;
            this.value = value;
            this.isUrlQueryParam = isUrlQueryParam;
            this.isEncoded = isEncoded;
        }
    }

    public final String url;
    public final String method;
    /**
     * This is 0 from the shorter constructors and from Builder.build; only the four-argument
     * constructor sets another value.
     */
    public final int methodIntent;
    public final SparseArray<Object> extras;
    public Converter responseConverter;
    public boolean encrypt;
    public Type resultType;
    public Object tag;
    /**
     * These start as immutable empty lists, so adding to a request that was not built through fill
     * throws UnsupportedOperationException; assign a new list instead.
     */
    public List<Param> headers = Collections.emptyList();
    public List<Param> params = Collections.emptyList();
    public String entryMimeType;
    public Object entry;

    /**
     * Both fields are volatile so that a cancel on one thread is seen by the thread that sends the
     * request and calls setCanceler.
     */
    private volatile boolean canceled;
    private volatile Cancelable canceler;

    public HttpRequest(int capacity, int methodIntent, String url, String method) {
        // Math.max turns a negative capacity into 0; for example, -3 gives an initial size of 0,
        // and the array still grows on put.
        this.extras = new SparseArray<>(Math.max(capacity, 0));
        this.methodIntent = methodIntent;
        this.url = url;
        this.method = method;
    }

    public HttpRequest(int capacity, String url, String method) {
        this(capacity, 0, url, method);
    }

    public HttpRequest(String url, String method) {
        this(0, 0, url, method);
    }

    /**
     * True for the methods that carry a body.
     */
    public static boolean hasBody(String method) {
        // The match ignores case, so "post" counts. GET, HEAD, any other method and null give
        // false.
        return "POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)
                || "PATCH".equalsIgnoreCase(method) || "DELETE".equalsIgnoreCase(method);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Converter getResponseConverter() {
        return responseConverter;
    }

    public Type getResultType() {
        return resultType;
    }

    public void setResultType(Type resultType) {
        this.resultType = resultType;
    }

    public Object getExtra(int key) {
        return extras.get(key);
    }

    public void putExtra(int key, Object value) {
        extras.put(key, value);
    }

    /**
     * The provider that sends this request gives the way to stop it.
     */
    public void setCanceler(Cancelable canceler) {
        this.canceler = canceler;
        // If cancel() ran before the provider supplied its canceler, the canceler is stopped here,
        // so an early cancel is not lost.
        if (canceled && canceler != null) {
            canceler.cancel();
        }
    }

    @Override
    public void cancel() {
        // The flag is set before the canceler is read, and setCanceler writes the canceler before
        // reading the flag. With both fields volatile, a race still ends with the canceler stopped
        // at least once, possibly twice.
        canceled = true;
        Cancelable c = canceler;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Builds a request; providers give subclasses that build their own kind.
     */
    public static class Builder {
        public String method;
        public String url;
        /**
         * These lists are copied in fill, so items added after build() do not reach a request that
         * was already built.
         */
        public final List<Param> headers = new ArrayList<>();
        public final List<Param> params = new ArrayList<>();
        public final SparseArray<Object> extras = new SparseArray<>();
        public Object tag;
        public Converter responseConverter;
        public boolean encrypt;
        public Type resultType;
        public String entryMimeType;
        public Object entry;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.add(new Param(key, value));
            return this;
        }

        public Builder addParam(String key, String value) {
            params.add(new Param(key, value));
            return this;
        }

        public Builder addQueryParam(String key, String value) {
            params.add(new Param(key, value, true, false));
            return this;
        }

        public Builder addParam(String key, String value, boolean isUrlQueryParam, boolean isEncoded) {
            params.add(new Param(key, value, isUrlQueryParam, isEncoded));
            return this;
        }

        public Builder setEntry(String mimeType, Object entry) {
            this.entryMimeType = mimeType;
            this.entry = entry;
            return this;
        }

        /**
         * File and value parts need a provider's multipart builder; this plain builder has none.
         */
        public Builder addPart(String part, File file) {
            // This always throws, as do the other addPart forms. Multipart bodies work only
            // through a provider subclass that overrides them.
            throw new UnsupportedOperationException("multipart needs a provider builder");
        }

        public Builder addPart(String part, File file, String mediaType) {
            throw new UnsupportedOperationException("multipart needs a provider builder");
        }

        public Builder addPart(String part, Object value) {
            throw new UnsupportedOperationException("multipart needs a provider builder");
        }

        public Builder putExtra(int key, Object value) {
            extras.put(key, value);
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setResponseConverter(Converter responseConverter) {
            this.responseConverter = responseConverter;
            return this;
        }

        public Builder setResultType(Type resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Request build() {
            // A null method becomes "GET". The extras count is used as the capacity, so the copy
            // in fill needs no growth. The URL is passed on unchecked, even when null.
            HttpRequest request = new HttpRequest(extras.size(), url, method == null ? "GET" : method);
            fill(request);
            return request;
        }

        /**
         * Copies what was set into the request.
         */
        protected void fill(HttpRequest request) {
            // URL and method are not copied here because the constructor already set them. A
            // subclass that builds its own request can call fill to copy the remaining fields.
            request.responseConverter = responseConverter;
            request.encrypt = encrypt;
            request.resultType = resultType;
            request.tag = tag;
            // These are fresh ArrayList copies, but the Param objects inside are shared; their
            // fields are final, so the builder cannot change them afterwards.
            request.headers = new ArrayList<>(headers);
            request.params = new ArrayList<>(params);
            request.entryMimeType = entryMimeType;
            request.entry = entry;
            // Extras are copied pair by pair in ascending key order, so each put lands at the end.
            // The values themselves are shared, not cloned.
            for (int i = 0; i < extras.size(); i++) {
                request.extras.put(extras.keyAt(i), extras.valueAt(i));
            }
        }
    }
}
