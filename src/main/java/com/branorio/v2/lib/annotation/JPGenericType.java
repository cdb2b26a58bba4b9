/*
 * A hand-built ParameterizedType with no owner type that keeps its own copy of the arguments;
 * equals and hashCode combine the raw type and the arguments, so two instances built from the same
 * classes match.
 */
package com.branorio.v2.lib.annotation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A parameterized type written out by hand, e.g. {@code new JPGenericType(JPPRespBean.class,
 * RespBean.class, ControlBean.class)} for {@code JPPRespBean<RespBean, ControlBean>}: the type a
 * response is parsed into.
 */
public class JPGenericType implements ParameterizedType {

    private final Class<?> rawType;
    private final Type[] arguments;

    public JPGenericType(Class<?> rawType, Type... arguments) {
        this.rawType = rawType;
        // Null arguments become an empty array; the clone keeps later changes to the caller's
        // array out.
        this.arguments = arguments == null ? new Type[0] : arguments.clone();
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy, so callers cannot change this type's arguments.
        return arguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType p = (ParameterizedType) o;
        // Equal to any ParameterizedType with no owner, the same raw type and the same arguments
        // in the same order.
        return rawType.equals(p.getRawType()) && p.getOwnerType() == null
                && Arrays.equals(arguments, p.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(arguments) ^ rawType.hashCode();
    }

    @Override
    public String toString() {
        // E.g. raw java.util.List with argument String gives "java.util.List<java.lang.String>";
        // with no arguments the result is "java.util.List<>".
        StringBuilder sb = new StringBuilder(rawType.getName()).append('<');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(arguments[i].getTypeName());
        }
        return sb.append('>').toString();
    }
}
