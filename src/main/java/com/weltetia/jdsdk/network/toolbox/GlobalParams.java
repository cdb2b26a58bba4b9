/*
 * Keeps named header sources in a concurrent map that every thread shares. put ignores a null key
 * or source, because ConcurrentHashMap rejects nulls, and get returns null for a name never
 * stored.
 */
package com.weltetia.jdsdk.network.toolbox;

import com.weltetia.jdsdk.network.dependency.HeaderSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters that every request of the toolkit carries, by name.
 */
public final class GlobalParams {
    private static final Map<String, HeaderSource> PARAMS = new ConcurrentHashMap<>();

    private GlobalParams() {
    }

    public static void put(String key, HeaderSource source) {
        if (key != null && source != null) {
            PARAMS.put(key, source);
        }
    }

    public static HeaderSource get(String key) {
        return PARAMS.get(key);
    }
}
