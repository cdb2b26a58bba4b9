/*
 * Walks an object graph by reflection, keeping an identity map from each original to its copy, so
 * shared references stay shared and cycles end. Arrays and collections are rebuilt element by
 * element, and beans are rebuilt through their no-argument constructor with every non-static field
 * copied. Immutable values and other java. or android. objects are returned as they are. copy, by
 * contrast, moves field values one level deep without copying them.
 */
package com.branorio.v2.lib.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Copies of beans: {@link #cloneObject(Object)} makes a deep copy (fields, arrays, lists, sets and
 * maps are copied; strings, numbers, enums and other immutable values are shared), so a step can
 * change its copy without touching the original.
 */
public final class JPObjects {

    private JPObjects() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cloneObject(T source) {
        // Each call starts a fresh map, so separate calls never share copies; null gives null.
        return (T) deepCopy(source, new IdentityHashMap<Object, Object>());
    }

    public static <T> List<T> cloneCollection(Collection<T> source) {
        if (source == null) {
            return null;
        }
        // One map serves all elements, so an object that appears twice in the source comes back as
        // the same copy twice.
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        List<T> list = new ArrayList<>(source.size());
        for (T t : source) {
            @SuppressWarnings("unchecked")
            T copy = (T) deepCopy(t, seen);
            list.add(copy);
        }
        return list;
    }

    /**
     * Copies the value of every field of source's class (and its superclasses) into target, where
     * target has that field; the values themselves are shared.
     */
    public static void copy(Object target, Object source) {
        if (target == null || source == null) {
            return;
        }
        // A class in source's chain that target's class does not extend is skipped; e.g. copying a
        // subclass object into a plain base object copies only the base's fields.
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (!c.isAssignableFrom(target.getClass())) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // For static and final fields, target keeps its own values.
                if (Modifier.isStatic(m) || Modifier.isFinal(m)) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, f.get(source));
                } catch (IllegalAccessException ignored) {
                    // not reachable: left as it is
                }
            }
        }
    }

    private static boolean isImmutable(Class<?> c) {
        // && binds tighter than ||, so a CharSequence counts as immutable only when its class is
        // in a java. package.
        return c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class
                || c == Character.class || c.isEnum() || c == Class.class || CharSequence.class.isAssignableFrom(c)
                && c.getName().startsWith("java.");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object deepCopy(Object source, IdentityHashMap<Object, Object> seen) {
        if (source == null) {
            return null;
        }
        Class<?> c = source.getClass();
        if (isImmutable(c)) {
            return source;
        }
        Object done = seen.get(source);
        if (done != null) {
            return done;
        }
        if (c.isArray()) {
            int n = Array.getLength(source);
            Object copy = Array.newInstance(c.getComponentType(), n);
            // The copy is stored before its elements are copied, so an element that refers back to
            // the array gets this copy instead of recursing forever.
            seen.put(source, copy);
            for (int i = 0; i < n; i++) {
                Array.set(copy, i, deepCopy(Array.get(source, i), seen));
            }
            return copy;
        }
        if (source instanceof List) {
            Object made = newCollection(source);
            // When no empty instance of the source's own class can be made, the copy falls back to
            // ArrayList, LinkedHashSet or LinkedHashMap.
            List copy = made instanceof List ? (List) made : new ArrayList();
            seen.put(source, copy);
            for (Object o : (List) source) {
                copy.add(deepCopy(o, seen));
            }
            return copy;
        }
        if (source instanceof Set) {
            Object made = newCollection(source);
            Set copy = made instanceof Set ? (Set) made : new LinkedHashSet();
            seen.put(source, copy);
            for (Object o : (Set) source) {
                copy.add(deepCopy(o, seen));
            }
            return copy;
        }
        if (source instanceof Map) {
            Object made = newCollection(source);
            Map copy = made instanceof Map ? (Map) made : new LinkedHashMap();
            seen.put(source, copy);
            for (Map.Entry e : ((Map<?, ?>) source).entrySet()) {
                // Keys are deep-copied too; lookups in the copy rely on each key's copy matching
                // its original in hashCode and equals.
                copy.put(deepCopy(e.getKey(), seen), deepCopy(e.getValue(), seen));
            }
            return copy;
        }
        // Any other java. or android. object, e.g. a Date, is shared, not copied.
        if (c.getName().startsWith("java.") || c.getName().startsWith("android.")) {
            return source;
        }
        Object copy = newInstance(c);
        // With no usable no-argument constructor the original is returned, so that part stays
        // shared with the source.
        if (copy == null) {
            return source;
        }
        seen.put(source, copy);
        // Fields of every class up to Object are copied, including private fields of superclasses.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(copy, deepCopy(f.get(source), seen));
                } catch (IllegalAccessException ignored) {
                    // final or unreachable field: keeps its constructed value
                }
            }
        }
        return copy;
    }

    /** An empty collection of source's class (sorted by source's comparator, if it has one); null where none can be built. */
    private static Object newCollection(Object source) {
        // A sorted map or set with a comparator needs a constructor that takes it; natural order
        // has a null comparator and uses the no-argument constructor.
        Comparator<?> order = source instanceof SortedMap ? ((SortedMap<?, ?>) source).comparator()
                : source instanceof SortedSet ? ((SortedSet<?>) source).comparator() : null;
        if (order == null) {
            return newInstance(source.getClass());
        }
        try {
            return source.getClass().getConstructor(Comparator.class).newInstance(order);
        } catch (Throwable t) {
            // Returning null here makes deepCopy use its unsorted fallback type.
            return null;
        }
    }

    private static Object newInstance(Class<?> c) {
        try {
            // getDeclaredConstructor also finds private constructors; any failure, including a
            // constructor that throws, yields null.
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (Throwable t) {
            return null;
        }
    }
}
