/*
 * Keeps two id-to-class tables, one for request converters and one for response converters, filled
 * by the add methods and read when a request is built. The create methods look up the class for an
 * id and make a fresh instance each time, so per-request state such as a response converter's type
 * is never shared between requests. Registering an id again replaces the earlier class, and an id
 * with nothing registered fails only when a converter is created.
 */
package com.branorio.v2.net.http;

import android.util.SparseArray;

import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.net.http.converter.HttpResponseConverter;

import java.lang.reflect.Constructor;

/**
 * The converters of a service by id: an API's {@link com.branorio.v2.net.http.annotation.HttpService}
 * names them by these ids. Each request gets new instances.
 */
public class ConverterFactory {

    private final SparseArray<Class<? extends Converter>> requestConverters;
    private final SparseArray<Class<? extends HttpResponseConverter>> responseConverters;

    public ConverterFactory(int capacity) {
        requestConverters = new SparseArray<>(capacity);
        responseConverters = new SparseArray<>(capacity);
    }

    public void addRequestConverter(int id, Class<? extends Converter> cls) {
        requestConverters.put(id, cls);
    }

    public void addResponseConverter(int id, Class<? extends HttpResponseConverter> cls) {
        responseConverters.put(id, cls);
    }

    public Converter createRequestConverter(int id) {
        return newInstance(requestConverters.get(id), "request", id);
    }

    public HttpResponseConverter createResponseConverter(int id) {
        return newInstance(responseConverters.get(id), "response", id);
    }

    /**
     * Shared by both create methods, where kind only shapes the message. A private no-argument
     * constructor works because setAccessible lifts the access check. Any reflective failure, such
     * as a missing constructor, an abstract class or a constructor that throws, comes back as
     * IllegalStateException with the cause kept.
     */
    private static <C> C newInstance(Class<? extends C> cls, String kind, int id) {
        if (cls == null) {
            throw new IllegalStateException("No " + kind + " converter registered for id " + id);
        }
        try {
            Constructor<? extends C> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }
}
