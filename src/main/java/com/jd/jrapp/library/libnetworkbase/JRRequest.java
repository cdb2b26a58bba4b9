package com.jd.jrapp.library.libnetworkbase;

import android.text.TextUtils;

import com.jd.jrapp.library.libnetworkbase.processor.BaseProcessor;
import com.jd.jrapp.library.libnetworkbase.processor.ResponseProcessor;
import com.jd.jrapp.library.libnetworkbase.processor.TransformProcessor;
import com.jd.jrapp.library.libnetworkbase.body.Body;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Request封装类 将Request中的属性分离成多个Processor
 */
public class JRRequest {

    /**
     * Every field is taken by reference from the Builder. The maps are the builder's own
     * instances, so changing that builder after build() also changes this request.
     */
    protected final String tag;

    protected final URL url;

    protected final METHOD method;

    /**
     * Keys are exact classes. A lookup by a subclass or an interface of the stored key returns
     * null.
     */
    protected final Map<Class<?>, Object> attributes;

    protected final Body body;

    protected final Map<Class<?>, TransformProcessor> transformProcessors;

    protected final Map<Class<?>, ResponseProcessor> responseProcessors;

    protected final Map<Class<?>, BaseProcessor> baseProcessors;

    /**
     * 支持的method类型
     */
    public enum METHOD {
        GET,POST
    }

    /**
     * headers
     */
    protected final Map<String, String> headers;

    /**
     * Reached only through Builder.build(), which rejects a null url, so url is never null here.
     */
    protected JRRequest(Builder builder) {
        this.tag = builder.tag;
        this.url = builder.url;
        this.method = builder.method;
        this.attributes = builder.attributes;
        this.body = builder.body;
        this.headers = builder.headers;
        this.transformProcessors = builder.transformProcessors;
        this.responseProcessors = builder.responseProcessors;
        this.baseProcessors = builder.baseProcessors;
    }

    public String getUrlString() {
        return url.toString();
    }

    /**
     * 获取URL
     *
     * @return URL
     */
    public URL getUrl() {
        return url;
    }

    /**
     * 获取请求方法
     *
     * @return METHOD
     */
    public METHOD getMethod() {
        return method;
    }

    /**
     * 获取以Object为Key的扩展属性
     * @return object
     */
    public Object getBody() {
        // Returns the attribute stored under Object.class, not the Body passed to setBody(). That
        // Body comes from getBodyCallback().
        return getExtra(Object.class);
    }

    /**
     * 根据Key获取对应的value
     *
     * @param attributeClass Key
     * @param <T>            范型类型
     * @return value
     */
    public <T> T getExtra(Class<? extends T> attributeClass) {
        // Returns null when nothing is stored under exactly this class. putExtra() stores values
        // through type.cast, so the value always fits its key.
        return attributeClass.cast(attributes.get(attributeClass));
    }

    /**
     * 根据Key获取对应的value
     *
     * @param processorClass Key
     * @param <T>            范型类型
     * @return value
     */
    public <T> T getRequestTask(Class<? extends T> processorClass) {
        // Returns null when no entry has exactly this key. The stored component must be an
        // instance of processorClass, or the cast throws ClassCastException.
        return processorClass.cast(transformProcessors.get(processorClass));
    }


    /**
     * 根据Key获取对应的value
     *
     * @param processorClass Key
     * @param <T>            范型类型
     * @return value
     */
    public <T> T getResponseProcessor(Class<? extends T> processorClass) {
        return processorClass.cast(responseProcessors.get(processorClass));
    }


    /**
     * 根据Key获取对应的value
     *
     * @param processorClass Key
     * @param <T>            范型类型
     * @return value
     */
    public <T> T getBaseProcessor(Class<? extends T> processorClass) {
        return processorClass.cast(baseProcessors.get(processorClass));
    }

    /**
     * 获取扩展属性
     */
    public Map<Class<?>, Object> getAttributes() {
        // Returns the live map, not a copy. Changes made through it show up in this request and in
        // any builder that shares it.
        return attributes;
    }

    /**
     * 获取TransformProcessor
     */
    public Map<Class<?>, TransformProcessor> getRequestProcessors() {
        return transformProcessors;
    }

    /**
     * 获取ResponseProcessor
     */
    public Map<Class<?>, ResponseProcessor> getResponseProcessors() {
        return responseProcessors;
    }

    /**
     * 获取BaseProcessor
     */
    public Map<Class<?>, BaseProcessor> getFailureProcessors() {
        return baseProcessors;
    }

    public Body getBodyCallback() {
        return body;
    }

    /**
     * get请求的tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * The new builder shares this request's maps, so headers or processors changed through it also
     * change this request.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        /**
         * Tag 唯一标识
         */
        protected String tag = "";

        /**
         * Stays null until url() is called, and build() throws while it is null.
         */
        protected URL url = null;

        protected METHOD method = METHOD.GET;

        protected Body body = null;


        protected Map<Class<?>, Object> attributes;
        protected Map<String, String> headers;

        /**
         * 以下为请求过程中各种参数的设置
         */
        protected Map<Class<?>, TransformProcessor> transformProcessors;

        protected Map<Class<?>, ResponseProcessor> responseProcessors;

        protected Map<Class<?>, BaseProcessor> baseProcessors;

        /**
         * All maps are synchronized and keep insertion order. Headers are therefore iterated in
         * the order they were added.
         */
        public Builder() {
            this.method = METHOD.GET;
            attributes = Collections.synchronizedMap(new LinkedHashMap<>());
            this.headers = Collections.synchronizedMap(new LinkedHashMap<>());
            this.transformProcessors = Collections.synchronizedMap(new LinkedHashMap<>());
            this.responseProcessors = Collections.synchronizedMap(new LinkedHashMap<>());
            this.baseProcessors = Collections.synchronizedMap(new LinkedHashMap<>());
        }

        /**
         * Copies map references, not entries, so both the request and this builder see later
         * changes.
         */
        public Builder(JRRequest request) {
            this.tag = request.tag;
            this.url = request.url;
            this.method = request.method;
            this.attributes = request.attributes;
            this.body = request.body;
            this.headers = request.headers;
            this.transformProcessors = request.transformProcessors;
            this.responseProcessors = request.responseProcessors;
            this.baseProcessors = request.baseProcessors;
        }

        public Builder url(String url) {
            // Both null and "" throw NullPointerException, not IllegalArgumentException.
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("url == null or empty");
            }

            // ws/wss地址换成http/https地址
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring("ws:".length());
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring("wss:".length());
            }
            try {
                return setUrl(new URL(url));
            } catch (MalformedURLException e) {
                // A MalformedURLException is rethrown unchecked, so callers never see a checked
                // exception from this method.
                throw new RuntimeException(e);
            }
        }

        /**
         * Sets the URL field and returns a reference to this Builder so that
         * methods can be chained together.
         *
         * @param url the {@link URL} to use
         * @return a reference to this Builder object
         */
        public Builder setUrl(URL url) {
            // A null URL throws here instead of failing later in build().
            this.url = Objects.requireNonNull(url, "url == null");
            return this;
        }

        public Builder get() {
            // Clears any body set earlier by setBody(), so the method and body stay consistent.
            return method(METHOD.GET, null);
        }

        public Builder setBody(Body body) {
            return method(METHOD.POST, body);
        }

        public Builder setUrlString(String url) {
            return url(url);
        }

        public Builder clearBody() {
            return method(METHOD.GET, null);
        }

        public Builder addHeader(String name, String value) {
            // Replaces any earlier value for the same name. Names are matched exactly, so "Accept"
            // and "accept" are two entries.
            this.headers.put(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            this.headers.remove(name);
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Copies every entry, overwriting names already present. A null map throws
            // NullPointerException.
            this.headers.putAll(headers);
            return this;
        }

        /**
         * Sets the method field and the body field and returns a reference to
         * this Builder so that methods can be chained together.
         *
         * @param method the method used
         * @param body   the body contains
         * @return a reference to this Builder object
         */
        private Builder method(METHOD method, Body body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * Attaches tag the request.
         */
        public <T> Builder putExtra(Class<? super T> type, T value) {
            // A null type throws. A null value removes the entry instead of storing null, so
            // getExtra returns null either way.
            Objects.requireNonNull(type, "type == null");
            if (value == null) {
                // Remove the entry if present to avoid type soup.
                this.attributes.remove(type);
            } else {
                if (this.attributes == null) {
                    this.attributes = Collections.synchronizedMap(new LinkedHashMap<>());
                }
                // cast checks the value at runtime, which catches values slipped past generics
                // through raw types.
                this.attributes.put(type, type.cast(value));
            }
            return this;
        }

        /**
         * Registers a request processor, a response processor, a base processor or, for any
         * other object, an extra under the type.
         */
        public Builder register(Class<?> type, Object value) {
            if (value instanceof TransformProcessor) {
                return transformProcessor((Class<? extends TransformProcessor>) type, (TransformProcessor) value);
            } else if (value instanceof ResponseProcessor) {
                return responseProcessor((Class<? extends ResponseProcessor>) type, (ResponseProcessor) value);
            } else if (value instanceof BaseProcessor) {
                return baseProcessor((Class<? extends BaseProcessor>) type, (BaseProcessor) value);
            }
            this.attributes.put(type, value);
            return this;
        }

        public Builder transformProcessor(Class<? extends TransformProcessor> type, TransformProcessor component) {
            Objects.requireNonNull(type, "type == null");

            if (this.transformProcessors == null) {
                this.transformProcessors = Collections.synchronizedMap(new LinkedHashMap<Class<?>, TransformProcessor>());
            }

            if (component == null) {
                // Remove the entry if present to avoid type soup.
                this.transformProcessors.remove(type);
            } else {
                // Replaces any component under the same key. The key class and the component's
                // class are not checked against each other.
                this.transformProcessors.put(type, component);
            }
            return this;
        }


        public Builder responseProcessor(Class<? extends ResponseProcessor> type, ResponseProcessor component) {
            Objects.requireNonNull(type, "type == null");

            if (this.responseProcessors == null) {
                this.responseProcessors = Collections.synchronizedMap(new LinkedHashMap<Class<?>, ResponseProcessor>());
            }

            if (component == null) {
                // Remove the entry if present to avoid type soup.
                this.responseProcessors.remove(type);
            } else {
                this.responseProcessors.put(type, component);
            }
            return this;
        }

        /**
         * Attaches baseProcessor the request.
         */
        public Builder baseProcessor(Class<? extends BaseProcessor> type, BaseProcessor processor) {
            Objects.requireNonNull(type, "type == null");

            if (this.baseProcessors == null) {
                this.baseProcessors = Collections.synchronizedMap(new LinkedHashMap<Class<?>, BaseProcessor>());
            }

            if (processor == null) {
                // Remove the entry if present to avoid type soup.
                this.baseProcessors.remove(type);
            } else {
                this.baseProcessors.put(type, processor);
            }
            return this;
        }


        public Builder removeRequestTask(Class<?> type) {
            Objects.requireNonNull(type, "type == null");
            if (this.transformProcessors == null) {
                return this;
            }
            // Removing a key that is absent changes nothing.
            this.transformProcessors.remove(type);

            return this;
        }

        /**
         * Remove all of the TransformProcessor
         */
        public Builder clearTransformProcessors() {
            if (this.transformProcessors == null) {
                return this;
            }
            transformProcessors.clear();
            return this;
        }


        public Builder removeResponseTask(Class<?> type) {
            Objects.requireNonNull(type, "type == null");
            if (this.responseProcessors == null) {
                return this;
            }
            this.responseProcessors.remove(type);
            return this;
        }

        /**
         * Remove all of the ResponseProcessor
         */
        public Builder clearResponseProcessors() {
            if (this.responseProcessors == null) {
                return this;
            }
            responseProcessors.clear();
            return this;
        }

        public Builder removeBaseProcessor(Class<? extends BaseProcessor> type) {
            Objects.requireNonNull(type, "type == null");
            if (this.baseProcessors == null) {
                return this;
            }
            this.baseProcessors.remove(type);
            return this;
        }

        /**
         * Remove all of the BaseProcessor
         */
        public Builder clearBaseProcessors() {
            if (this.baseProcessors == null) {
                return this;
            }
            baseProcessors.clear();
            return this;
        }


        /**
         * 为当前的请求{@link JRRequest}设置 Tag
         */
        public Builder tag(String tag) {
            // Any value is kept as given, including null; the default is "".
            this.tag = tag;
            return this;
        }

        public JRRequest build() {
            // url is the only required field. method defaults to GET, body to null, and every map
            // starts empty.
            if (url == null)
                throw new IllegalStateException("url == null");
            return new JRRequest(this);
        }
    }
}
