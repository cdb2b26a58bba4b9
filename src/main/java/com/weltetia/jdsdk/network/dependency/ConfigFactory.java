/*
 * Each method returns the default for one dependency of the HTTP toolkit. Most defaults are
 * anonymous implementations of empty interfaces, so they have nothing to do. The settings default
 * answers null for every key, which reads as no switch set. The performance reporter is the only
 * default with behaviour: it logs each report.
 */
package com.weltetia.jdsdk.network.dependency;

import com.weltetia.sdk.oklog.OKLog;

import java.util.Map;

/**
 * What the HTTP toolkit uses where its host supplied nothing: no remote switches, the parts without
 * behaviour of their own, and a performance reporter that logs its reports.
 */
public final class ConfigFactory {
    private ConfigFactory() {
    }

    public static Settings2 defaultSettings() {
        // A lambda fits here because Settings2 declares the single method getConfig, and null for
        // every key means every switch reads as unset.
        return key -> null;
    }

    public static Headers2 defaultHeaders() {
        return new Headers2() { };
    }

    public static CookieStore defaultCookieStore() {
        return new CookieStore() { };
    }

    public static DnsResolver defaultDnsResolver() {
        return new DnsResolver() { };
    }

    public static ListenerCallback defaultListener() {
        return new ListenerCallback() { };
    }

    public static RequestFilter defaultRequestFilter() {
        return new RequestFilter() { };
    }

    public static EventListener2 defaultEventListener() {
        return new EventListener2() { };
    }

    public static RetryPolicy defaultRetryPolicy() {
        return new RetryPolicy() { };
    }

    public static HostResolver defaultHostResolver() {
        return new HostResolver() { };
    }

    public static SslSocketFactory defaultSslSocketFactory() {
        return new SslSocketFactory() { };
    }

    public static TrafficMonitor defaultTrafficMonitor() {
        return new TrafficMonitor() { };
    }

    public static SessionProvider defaultSessionProvider() {
        return new SessionProvider() { };
    }

    public static StatsListener defaultStatsListener() {
        return new StatsListener() { };
    }

    public static PerformanceReporter defaultPerformanceReporter() {
        return new PerformanceReporter() {
            @Override
            public String getPageName(String url, Map<String, String> params) {
                // Null tells the caller to use the request's URL as the page name.
                return null;
            }

            @Override
            public boolean isReportEnabled() {
                // Reporting is on, so every report reaches the two methods below and is logged at
                // debug level under the tag "PerformanceReporter".
                return true;
            }

            @Override
            public void reportSuccess(Map<String, String> report) {
                OKLog.d("PerformanceReporter", "success " + report);
            }

            @Override
            public void reportFailure(Map<String, String> report) {
                OKLog.d("PerformanceReporter", "failure " + report);
            }
        };
    }
}
