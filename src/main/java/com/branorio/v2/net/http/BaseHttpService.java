package com.branorio.v2.net.http;

import com.branorio.net.JPNetworkException;
import com.branorio.v2.net.http.converter.HttpResponseConverter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * Base of the v2 services: {@link #create(Class)} makes an API interface whose methods return
 * {@link HttpRequestAdapter}s; {@link #execute(HttpRequest, Type)} sends a request with the
 * provider, telling its response converter the result type first.
 * <p>
 * Setting: the system property {@value #BASE_URL_PROPERTY}, when set (e.g. "http://127.0.0.1:8080"),
 * replaces the scheme, host and port of every URL the APIs name.
 */
public abstract class BaseHttpService {

    public static final String BASE_URL_PROPERTY = "branorio.v2.baseUrl";

    protected final HttpProvider provider;
    protected final ConverterFactory factory;

    public BaseHttpService(HttpProvider provider) {
        this(provider, 8);
    }

    public BaseHttpService(HttpProvider provider, int capacity) {
        this.provider = provider;
        this.factory = new ConverterFactory(capacity);
    }

    public HttpProvider getProvider() {
        return provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) return proxy == args[0];
                    if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
                    return "Api " + proxy.getClass().getInterfaces()[0].getName();
                }
                if (HttpRequestAdapter.class.isAssignableFrom(method.getReturnType())) {
                    return new HttpRequestAdapter(BaseHttpService.this, method, args);
                }
                throw new UnsupportedOperationException(method.getName() + " is no HttpService call");
            }
        });
    }

    /**
     * Sends the request and returns its answer; an HTTP error code throws. The request's response
     * converter gets the result type before the caller converts.
     */
    @SuppressWarnings("unchecked")
    public <R> HttpResponse<R> execute(HttpRequest request, Type type) throws Throwable {
        HttpResponseConverter converter = request.getResponseConverter();
        if (converter != null) {
            converter.setType(type);
        }
        HttpResponse response = provider.execute(request);
        if (!response.isSuccessful()) {
            throw new JPNetworkException(response.getCode(), "HTTP " + response.getCode() + " " + request);
        }
        return (HttpResponse<R>) response;
    }

    /**
     * The URL with the scheme, host and port of the {@value #BASE_URL_PROPERTY} setting, when set.
     */
    String resolveUrl(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }
}
