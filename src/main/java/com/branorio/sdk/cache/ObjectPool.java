package com.branorio.sdk.cache;

import java.util.ArrayDeque;

/**
 * A small pool of reusable objects made by an {@link ObjectFactory}.
 */
public class ObjectPool<T> {

    public interface ObjectFactory {
        Object newObject();
    }

    private static final int MAX_SIZE = 8;

    private final ObjectFactory factory;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    public ObjectPool(ObjectFactory factory) {
        this.factory = factory;
    }

    public static <T> ObjectPool<T> create(ObjectFactory factory) {
        return new ObjectPool<>(factory);
    }

    @SuppressWarnings("unchecked")
    public T obtain() {
        synchronized (free) {
            T t = free.poll();
            if (t != null) {
                return t;
            }
        }
        return (T) factory.newObject();
    }

    /**
     * Gives an object back; a {@link Poolable} is released first. Beyond the pool size it is dropped.
     */
    public void offer(T t) {
        if (t == null) {
            return;
        }
        if (t instanceof Poolable) {
            ((Poolable) t).release();
        }
        synchronized (free) {
            if (free.size() < MAX_SIZE && !free.contains(t)) {
                free.push(t);
            }
        }
    }
}
