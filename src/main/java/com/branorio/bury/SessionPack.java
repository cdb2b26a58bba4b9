package com.branorio.bury;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One page session of the bury log: page name, id and parameters, plus values added on the way.
 */
public class SessionPack {

    public final String pageName;
    public final String pageId;
    public final String pageParams;
    public final long startTime = System.currentTimeMillis();
    public final Map<String, String> values = new LinkedHashMap<>();

    public SessionPack(String pageName, String pageId, String pageParams) {
        this.pageName = pageName;
        this.pageId = pageId;
        this.pageParams = pageParams;
    }

    public SessionPack with(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "SessionPack{" + pageName + "," + pageId + "," + pageParams + "," + values + "}";
    }
}
