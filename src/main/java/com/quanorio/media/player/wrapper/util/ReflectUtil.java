package com.quanorio.media.player.wrapper.util;

import java.lang.reflect.Method;

/**
 * Calls a static method by name (e.g. a hidden platform method); null when it cannot be called.
 */
public class ReflectUtil {

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types == null ? new Class<?>[0] : types);
            method.setAccessible(true);
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (Exception e) {
            return null;
        }
    }
}
