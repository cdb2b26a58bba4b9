/*
 * Turns one proxied API call into a request in two steps. The constructor reads the method's
 * @HttpService and its @Entry and @Url arguments once. After that, request() can be called any
 * number of times, each time building a new HttpRequest with fresh converters from the service's
 * factory. Extras put on the adapter before request() are copied into that request, and later ones
 * don't reach a request already built.
 */
package com.branorio.v2.net.http;

import android.util.SparseArray;

import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.lib.util.JPMonitor;
import com.branorio.v2.net.http.annotation.Entry;
import com.branorio.v2.net.http.annotation.HttpService;
import com.branorio.v2.net.http.annotation.Url;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * One call of a v2 API method with its arguments. {@link #request()} builds the
 * {@link HttpRequest}: its URL, the body that the request converter makes of the {@link Entry}
 * argument, the response converter, and the extras put here.
 */
public class HttpRequestAdapter {

    private final BaseHttpService service;
    private final HttpService api;
    private final String url;
    private final Object entry;
    private final SparseArray<Object> extras = new SparseArray<>();

    HttpRequestAdapter(BaseHttpService service, Method method, Object[] args) {
        this.service = service;
        this.api = method.getAnnotation(HttpService.class);
        if (api == null) {
            throw new IllegalArgumentException(method.getName() + " has no @HttpService");
        }
        String callUrl = api.url();
        Object entryArg = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        // args is null for a method without parameters. When several parameters carry @Entry, or
        // several carry @Url, the last one wins.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof Entry) {
                    entryArg = args[i];
                } else if (a instanceof Url) {
                    String value = args[i] == null ? "" : String.valueOf(args[i]);
                    callUrl = value.startsWith("http://") || value.startsWith("https://")
                            ? value : ((Url) a).baseUrl() + value;
                }
            }
        }
        this.url = service.resolveUrl(callUrl);
        this.entry = entryArg;
    }

    public HttpService getApi() {
        return api;
    }

    public String getUrl() {
        return url;
    }

    public Object getEntry() {
        return entry;
    }

    public HttpRequestAdapter putExtra(int key, Object value) {
        extras.put(key, value);
        return this;
    }

    /**
     * The request of this call (a {@link HttpRequest}).
     */
    public <T> HttpRequest<T> request() throws Throwable {
        return request(null);
    }

    /**
     * The request of this call; the monitor hears its URL and body.
     */
    @SuppressWarnings("unchecked")
    public <T> HttpRequest<T> request(JPMonitor monitor) throws Throwable {
        HttpRequest<T> request = new HttpRequest<>(url, api.method());
        for (int i = 0; i < extras.size(); i++) {
            request.putExtra(extras.keyAt(i), extras.valueAt(i));
        }
        Converter converter = service.factory.createRequestConverter(api.requestConverter());
        Object body = converter.convert(entry);
        // A converter that returns null leaves the request without a body.
        request.setBody(body == null ? null : body.toString());
        request.setResponseConverter(service.factory.createResponseConverter(api.responseConverter()));
        if (monitor != null) {
            monitor.d(request + "\n" + request.getBody(), false, 4);
        }
        return request;
    }
}
