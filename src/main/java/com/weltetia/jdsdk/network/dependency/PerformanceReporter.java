package com.weltetia.jdsdk.network.dependency;

import java.util.Map;

/**
 * Takes the request performance reports of com.jd.framework.performance.RequestTracer.
 */
public interface PerformanceReporter {
    /**
     * The page a request belongs to, or null to use its URL.
     */
    String getPageName(String url, Map<String, String> params);

    boolean isReportEnabled();

    void reportSuccess(Map<String, String> report);

    void reportFailure(Map<String, String> report);
}
