package com.branorio.sdk.net.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds what an object's class gives for the type parameters of a generic base class, e.g. DATA
 * of {@code new NetCallback<Bean>() {}}. A parameter the class leaves open comes back as Object.
 */
final class TypeArguments {

    private TypeArguments() {
    }

    static Type[] of(Object target, Class<?> genericBase) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> cls = target.getClass();
        while (cls != null && cls != genericBase) {
            Type sup = cls.getGenericSuperclass();
            Class<?> supCls = cls.getSuperclass();
            if (sup instanceof ParameterizedType && supCls != null) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = supCls.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type a = args[i];
                    while (a instanceof TypeVariable && bound.containsKey(a)) {
                        a = bound.get(a);
                    }
                    bound.put(vars[i], a);
                }
            }
            cls = supCls;
        }
        TypeVariable<?>[] vars = genericBase.getTypeParameters();
        Type[] result = new Type[vars.length];
        for (int i = 0; i < vars.length; i++) {
            Type t = bound.get(vars[i]);
            result[i] = (t == null || t instanceof TypeVariable) ? Object.class : t;
        }
        return result;
    }
}
