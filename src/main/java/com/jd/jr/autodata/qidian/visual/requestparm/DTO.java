package com.jd.jr.autodata.qidian.visual.requestparm;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters, kept in key order so that their string form (part of the signature) is
 * the same for the same content: {k1=v1, k2=v2}.
 */
public class DTO<K, V> extends TreeMap<K, V> {
    public DTO() {
        super();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<K, V> e : entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
