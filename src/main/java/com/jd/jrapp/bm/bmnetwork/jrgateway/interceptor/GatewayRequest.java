/*
 * An immutable gateway request plus its builder. The no-argument Builder sets an empty JSON body
 * and registers the default chain of request and response interceptors. Each interceptor derives a
 * changed copy through newBuilder2, which copies params and extraParams into fresh synchronized
 * maps, so the earlier request's maps are left untouched. params holds what the caller supplied,
 * while extraParams is the working set that interceptors fill, encrypt and finally serialize into
 * the body.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor;

import android.text.TextUtils;

import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.CacheWriteInterceptor;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.DesDecryptInterceptor;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.GateWayCodeInterceptor;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.JsonParseInterceptor;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.MainThreadReportInterceptor;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.ServerDataDecryptInterceptor;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.body.Body;
import com.jd.jrapp.library.libnetworkbase.body.JsonBody;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GatewayRequest extends JRRequest {

    protected final boolean notifyFailure;
    protected final int retryCount;
    protected final long retryInterval;
    protected final Map<String, Object> params;
    protected final String cacheKey;
    /**
     * This field is not final and its getter is package-private, so only classes in this package
     * read or replace the working parameters.
     */
    protected Map<String, Object> extraParams;

    @Override
    public JRRequest.Builder newBuilder() {
        return newBuilder2();
    }

    protected GatewayRequest(Builder builder) {
        super(builder);

        notifyFailure = builder.notifyFailure;
        retryCount = builder.retryCount;
        retryInterval = builder.retryInterval;
        params = builder.params;
        cacheKey = builder.cacheKey;
        extraParams = builder.extraParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public boolean isNotifyFailure() {
        return notifyFailure;
    }

    public boolean hasCache() {
        // True when a CacheReadInterceptor is registered as a request task, as enableCache does
        // and disableCache undoes.
        return getRequestTask(CacheReadInterceptor.class) != null;
    }

    @Override
    public Body getBodyCallback() {
        return body;
    }

    public Builder newBuilder2() {
        return new Builder(this);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public static class Builder extends JRRequest.Builder {

        /**
         * By default failures are reported, no retries are made, and the retry wait is 1000 ms,
         * which NetworkRetryInterceptor passes to Thread.sleep.
         */
        protected boolean notifyFailure = true;
        protected int retryCount = 0;
        protected long retryInterval = 1000;
        protected Map<String, Object> params;
        protected Map<String, Object> extraParams;
        protected String cacheKey;

        public Builder() {
            // The body starts as an empty JsonBody, so JsonBodyInterceptor takes its JsonBody
            // branch and replaces it with the serialized parameters.
            setBody(new JsonBody(""));
            //域名替换
            register(HostReplaceInterceptor.class, new HostReplaceInterceptor());
            //添加基础参数
            register(CommonParamsInterceptor.class, new CommonParamsInterceptor());
            //添加请求参数加密
            register(EncryptInterceptor.class, new EncryptInterceptor());
            //添加网络检查拦截器
            register(NetworkRetryInterceptor.class, new NetworkRetryInterceptor());
            //参数签名拦截器
            register(ParamsSignInterceptor.class, new ParamsSignInterceptor());
            //请求Body
            register(JsonBodyInterceptor.class, new JsonBodyInterceptor());
            //UA拼装
            register(UserAgentInterceptor.class, new UserAgentInterceptor());
            //网关状态拦截
            register(GateWayCodeInterceptor.class, new GateWayCodeInterceptor());
            //返回参数解密
            register(ServerDataDecryptInterceptor.class, new ServerDataDecryptInterceptor());
            //DES解密
            register(DesDecryptInterceptor.class, new DesDecryptInterceptor());
            //json解析
            register(JsonParseInterceptor.class, new JsonParseInterceptor());
            //将结果投递到主线程
            register(MainThreadReportInterceptor.class, new MainThreadReportInterceptor());

            // Both maps start empty. params fills through putParam and putAllParams, and
            // extraParams only through the package-private methods the interceptors use.
            params = Collections.synchronizedMap(new HashMap<String, Object>());
            extraParams = Collections.synchronizedMap(new HashMap<String, Object>());
        }

        /**
         * Copies both maps into new synchronized maps, so changes to this builder's maps never
         * reach the source request. The cache key is carried over as it is.
         */
        public Builder(GatewayRequest request) {
            super(request);

            notifyFailure = request.notifyFailure;
            retryCount = request.retryCount;
            retryInterval = request.retryInterval;
            params = Collections.synchronizedMap(new HashMap<String, Object>(request.params));
            cacheKey = request.cacheKey;
            extraParams = Collections.synchronizedMap(new HashMap<String, Object>(request.extraParams));
        }

        public Builder setNotifyFailure(boolean notifyFailure) {
            this.notifyFailure = notifyFailure;
            return this;
        }

        /**
         * 启用本地缓存机制，包括缓存读写
         */
        public Builder enableCache() {
            register(CacheReadInterceptor.class, new CacheReadInterceptor());
            register(CacheWriteInterceptor.class, new CacheWriteInterceptor());
            return this;
        }

        /**
         * 取消本地缓存机制
         */
        public Builder disableCache() {
            // Each half is removed from its own side: the reader from the request tasks and the
            // writer from the response tasks.
            removeRequestTask(CacheReadInterceptor.class);
            removeResponseTask(CacheWriteInterceptor.class);
            return this;
        }

        /**
         * 启用参数的加密与解密
         */
        public Builder enableSigning() {
            register(EncryptInterceptor.class, new EncryptInterceptor());
            register(DesDecryptInterceptor.class, new DesDecryptInterceptor());
            return this;
        }

        /**
         * 取消参数的加密与解密
         */
        public Builder disableSigning() {
            // ParamsSignInterceptor and ServerDataDecryptInterceptor stay registered; noEncrypt is
            // what removes those.
            removeRequestTask(EncryptInterceptor.class);
            removeResponseTask(DesDecryptInterceptor.class);
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setRetryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public Builder putParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        Builder putExtraParam(String key, Object value) {
            extraParams.put(key, value);
            return this;
        }

        Builder putAllExtraParams(Map<String, Object> params) {
            extraParams.putAll(params);
            return this;
        }

        Builder clearExtraParams() {
            extraParams.clear();
            return this;
        }

        public Builder putAllParams(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder clearParams() {
            params.clear();
            return this;
        }

        @Override
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            // Replaces any existing User-Agent. Because UserAgentInterceptor fills this header
            // only when it is empty, a value set here takes precedence.
            headers.remove("User-Agent");
            headers.put("User-Agent", userAgent);
            return this;
        }

        @Override
        public Builder setUrl(URL url) {
            super.setUrl(url);
            return this;
        }

        @Override
        public Builder setUrlString(String urlString) {
            super.setUrlString(urlString);
            return this;
        }

        @Override
        public Builder setBody(Body body) {
            super.setBody(body);
            return this;
        }

        @Override
        public Builder clearBody() {
            super.clearBody();
            return this;
        }

        /**
         * No body encryption of the /newna/ addresses and no decryption of the reply.
         */
        public Builder noEncrypt() {
            // EncryptInterceptor and DesDecryptInterceptor stay registered unless disableSigning
            // is also called.
            removeRequestTask(ParamsSignInterceptor.class);
            removeResponseTask(ServerDataDecryptInterceptor.class);
            return this;
        }

        @Override
        public Builder url(String url) {
            super.url(url);
            return this;
        }

        public GatewayRequest create() {
            return build();
        }

        public Builder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public Builder reset() {
            extraParams.clear();
            setUrlString(cacheKey);
            cacheKey = "";
            body = new JsonBody("");
            return this;
        }

        @Override
        public GatewayRequest build() {
            if (url == null) throw new IllegalStateException("url == null");
            // A null or empty cache key becomes url.toString(); reset relies on this to recompute
            // the key after restoring the URL.
            if (TextUtils.isEmpty(cacheKey)) {
                cacheKey = url.toString();
            }
            return new GatewayRequest(this);
        }
    }
}
