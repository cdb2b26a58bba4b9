package com.branorio.sdk.net.core;

import com.branorio.lib.converter.Converter;
import com.branorio.net.http.annotation.Entry;
import com.branorio.sdk.net.annotation.NetApi;
import com.branorio.sdk.net.annotation.Path;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * One call of a service interface, as its method and arguments gave it: the {@link NetApi}
 * settings, the {@link Entry} argument (the body before conversion) and the {@link Path}
 * arguments. A service sends it with enqueue or execute.
 */
public class NetRequestAdapter {

    private Method method;
    private NetApi api;
    private Object entry;
    private String path = "";
    private Object owner;

    public NetRequestAdapter() {
    }

    /**
     * The adapter of one call of a service method; the owner is the service (or its proxy) that
     * made it.
     */
    public NetRequestAdapter build(Method method, Object[] args, Object owner) {
        NetRequestAdapter adapter = new NetRequestAdapter();
        adapter.method = method;
        adapter.owner = owner;
        adapter.api = method.getAnnotation(NetApi.class);
        if (adapter.api == null) {
            throw new IllegalArgumentException(method.getName() + " has no @NetApi");
        }
        StringBuilder pathBuilder = new StringBuilder();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof Entry) {
                    adapter.entry = args[i];
                } else if (a instanceof Path && args[i] != null) {
                    pathBuilder.append(args[i]);
                }
            }
        }
        adapter.path = pathBuilder.toString();
        return adapter;
    }

    public Method getMethod() {
        return method;
    }

    public NetApi getApi() {
        return api;
    }

    public Object getEntry() {
        return entry;
    }

    public String getPath() {
        return path;
    }

    public Object getOwner() {
        return owner;
    }

    /**
     * Base URL, then the path arguments, then the relative path.
     */
    public String getUrl(String baseUrl) {
        String base = baseUrl == null ? "" : baseUrl;
        if (path.isEmpty()) {
            return base + api.relative();
        }
        // the path is a segment of its own: ".../" + "/btQuickQuery" + "pay" is ".../btQuickQuery/pay"
        String segment = base.endsWith("/") && path.startsWith("/") ? path.substring(1) : path;
        return base + segment + (segment.endsWith("/") ? "" : "/") + api.relative();
    }

    public Converter newRequestConverter() throws ReflectiveOperationException {
        return newInstance(api.requestConverter());
    }

    public Converter newResponseConverter() throws ReflectiveOperationException {
        return newInstance(api.responseConverter());
    }

    private static Converter newInstance(Class<? extends Converter> cls) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<? extends Converter> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
