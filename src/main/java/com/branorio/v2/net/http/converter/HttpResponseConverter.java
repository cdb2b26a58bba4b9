package com.branorio.v2.net.http.converter;

import com.branorio.v2.net.http.HttpResponse;

import java.lang.reflect.Type;

/**
 * Turns the answer of a request into its result, of the type the service set.
 */
public interface HttpResponseConverter<T> {

    T convert(HttpResponse resp) throws Throwable;

    Type getType();

    void setType(Type type);
}
