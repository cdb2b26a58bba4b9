/*
 * Holds network settings: three timeouts, an optional HostnameVerifier and two registries that map
 * a class to a TransformProcessor or ResponseProcessor. Configs are made only through Builder,
 * either fresh or from an existing config through newBuilder, and have no setters. A process-wide
 * default is built when the class loads and replaced by init; getDefault returns whichever was set
 * last. A builder made from a config shares that config's registry maps, so edits on either side
 * show up in both.
 */
package com.jd.jrapp.library.libnetworkbase;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.processor.ResponseProcessor;
import com.jd.jrapp.library.libnetworkbase.processor.TransformProcessor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;

public class HttpConfig {

    /**
     * The timeouts carry no unit here and are not validated; zero or negative values are stored
     * unchanged.
     */
    private long connectTimeout, readTimeout, writeTimeout;
    private Map<Class<?>, TransformProcessor> transformProcessors;
    private Map<Class<?>, ResponseProcessor> responseProcessors;
    private Context context;
    private HostnameVerifier hostnameVerifier ;

    /**
     * Built eagerly when the class loads, so getDefault returns null only after init(null).
     */
    private static HttpConfig defaultConfig = new HttpConfig.Builder().build();

    private HttpConfig(Builder builder) {
        this.context = builder.context;
        this.transformProcessors = builder.transformProcessors;
        this.responseProcessors = builder.responseProcessors;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.hostnameVerifier = builder.hostnameVerifier;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static void init(HttpConfig httpConfig) {
        defaultConfig = httpConfig;
    }

    public static HttpConfig getDefault() {
        return defaultConfig;
    }

    /**
     * Returns the live registry map, not a copy, so changes made through it affect this config and
     * every builder that shares it. Iterate it inside synchronized (map), as
     * Collections.synchronizedMap requires.
     */
    public Map<Class<?>, TransformProcessor> getRequestProcessors() {
        return transformProcessors;
    }

    public Map<Class<?>, ResponseProcessor> getResponseProcessors() {
        return responseProcessors;
    }

    /**
     * Looks up by the exact key class and returns null when nothing is registered. The builder
     * does not check that a component is an instance of its key class, so cast throws
     * ClassCastException if a processor of class B was registered under class A.
     */
    public <T> T getTransformProcessor(Class<? extends T> processorClass) {
        return processorClass.cast(transformProcessors.get(processorClass));
    }

    public <T> T getResponseProcessor(Class<? extends T> processorClass) {
        return processorClass.cast(responseProcessors.get(processorClass));
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static final class Builder {

        private Context context;

        private Map<Class<?>, TransformProcessor> transformProcessors;
        private Map<Class<?>, ResponseProcessor> responseProcessors;

        /**
         * Defaults for a fresh builder; a builder made from a config takes that config's values
         * instead.
         */
        private long connectTimeout = 10, readTimeout = 10, writeTimeout = 10;

        private HostnameVerifier hostnameVerifier;

        public Builder() {
            // Synchronized LinkedHashMaps lock the map for each single put or remove and keep
            // iteration in first-registration order; re-registering a class replaces its value but
            // keeps its old position.
            this.transformProcessors = Collections.synchronizedMap(new LinkedHashMap<Class<?>, TransformProcessor>());
            this.responseProcessors = Collections.synchronizedMap(new LinkedHashMap<Class<?>, ResponseProcessor>());
        }

        public Builder(HttpConfig config) {
            this.context = config.context;
            // The maps are shared, not copied: after
            // config.newBuilder().transformProcessor(A.class, p),
            // config.getTransformProcessor(A.class) also returns p, even if build() is never
            // called.
            this.transformProcessors = config.transformProcessors;
            this.responseProcessors = config.responseProcessors;
            this.hostnameVerifier = config.hostnameVerifier;
            this.connectTimeout = config.connectTimeout;
            this.writeTimeout = config.writeTimeout;
            this.readTimeout = config.readTimeout;
        }


        /**
         *  设置请求连接的超时时间
         */
        public Builder connectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * 设置接收请求返回的超时时间
         */
        public Builder readTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * 设置向服务器发送请求的超时时间
         */
        public Builder writeTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * 设置transformProcessor，component为null时移除
         *
         * @param type          processor
         * @param component         mark
         */

        public Builder transformProcessor(Class<? extends TransformProcessor> type, TransformProcessor component) {
            // Each processor is kept under its own class, so getTransformProcessor finds it by that class.
            Objects.requireNonNull(type, "type == null");

            if (component == null) {
                // Remove the entry if present to avoid type soup.
                this.transformProcessors.remove(type);
            } else {
                if (this.transformProcessors == null) {
                    this.transformProcessors = Collections.synchronizedMap(new LinkedHashMap<>());
                }

                // put replaces any processor already stored under the same class, so at most one
                // instance is kept per key class.
                this.transformProcessors.put(type, component);
            }
            return this;
        }

        /**
         * Set HostnameVerifier.
         * @param hostnameVerifier
         * @return
         */
        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            // null is accepted and is also the default.
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        /**
         * 设置responseProcessor，component为null时移除
         *
         * @param type          processor
         * @param component         mark
         */
        public Builder responseProcessor(Class<? extends ResponseProcessor> type, ResponseProcessor component) {
            // Same key rule as transformProcessor: the processor's own class, and null removes.
            Objects.requireNonNull(type, "type == null");

            if (component == null) {
                // Remove the entry if present to avoid type soup.
                this.responseProcessors.remove(type);
            } else {
                if (this.responseProcessors == null) {
                    this.responseProcessors = Collections.synchronizedMap(new LinkedHashMap<>());
                }

                this.responseProcessors.put(type, component);
            }

            return this;
        }

        /**
         * Copies the builder's references into a new config, so two configs built from one builder
         * share the same maps.
         */
        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
