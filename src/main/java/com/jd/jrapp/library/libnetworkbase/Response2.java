/*
 * Carries one HTTP result: the originating JRRequest, status code, message, headers, a
 * ResponseMessage body and attributes keyed by class. It is made through Builder, whose build
 * checks the request, code and message. newBuilder starts from an existing response but shares its
 * header and attribute maps rather than copying them. Most fields are protected and non-final, so
 * subclasses can change them after construction.
 */
package com.jd.jrapp.library.libnetworkbase;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 返回类
 */
public class Response2 {

    protected  JRRequest request;

    protected  int code;

    protected String message;

    protected Map<String,String> headers;

    protected  ResponseMessage body;

    protected final Map<Class<?>, Object> attributes;


    protected Response2(Builder builder) {
        this.request  = builder.request;
        this.code     = builder.code;
        this.message  = builder.message;
        this.headers  = builder.headers;
        this.body     = builder.body;
        this.attributes = builder.attributes;
    }

    /**
     * Returns null when nothing is stored under exactly this class; a value stored under a
     * subclass key is not found through a superclass key.
     */
    public <T> T getAttribute(Class<? extends T> attributeClass) {
        return attributeClass.cast(attributes.get(attributeClass));
    }

    /**
     * Only 2xx codes count: 200 and 299 pass, while 199, 304 and 404 fail.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public JRRequest getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResponseMessage getBodyMessage() {
        return body;
    }

    public String getHeader(String name) {
        return getHeader(name, null);
    }

    /**
     * Lookup uses the exact, case-sensitive key, so a header stored as Content-Type is not found
     * as content-type. The default is also returned when the key maps to a null value.
     */
    public String getHeader(String name, String defaultValue) {
        String result = headers.get(name);
        return result != null ? result : defaultValue;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        protected JRRequest request;

        protected int code;

        protected String message;

        protected Map<String, String> headers;

        protected ResponseMessage body;

        protected Map<Class<?>, Object> attributes;

        public Builder() {
            headers = Collections.synchronizedMap(new LinkedHashMap<>());
            attributes = Collections.synchronizedMap(new LinkedHashMap<>());
        }

        /**
         * Shares the source's header and attribute maps, so adding a header through
         * response.newBuilder() also changes what the original response's getHeader returns.
         */
        protected Builder(Response2 response2) {
            this.request = response2.request;
            this.code = response2.code;
            this.headers  = response2.headers;
            this.body     = response2.body;
            this.message =response2.message;
            this.attributes = response2.attributes;
        }

        public Builder request(JRRequest request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder body(ResponseMessage body) {
            this.body = body;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }
        /**
         * Attaches an attribute to the response.
         */
        public <T> Builder attribute(Class<? super T> type, T value) {
            Objects.requireNonNull(type, "type == null");

            // A null value removes the key, so getAttribute returns null in both cases; type.cast
            // ensures the stored value is an instance of its key class.
            if (value == null) {
                // Remove the entry if present to avoid type soup.
                this.attributes.remove(type);
            } else {
                if (this.attributes == null) {
                    this.attributes = Collections.synchronizedMap(new LinkedHashMap<>());
                }
                this.attributes.put(type, type.cast(value));
            }
            return this;
        }

        /**
         * Code 0 passes, since only negative codes are rejected; the body is not checked, so
         * getBodyMessage may return null.
         */
        public Response2 build() {
            if (request == null)
                throw new IllegalStateException("request == null");
            if (code < 0)
                throw new IllegalStateException("code < 0: " + code);
            if (message == null)
                throw new IllegalStateException("message == null");
            return new Response2(this);
        }
    }
}
