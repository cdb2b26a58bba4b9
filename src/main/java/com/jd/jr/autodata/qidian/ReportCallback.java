package com.jd.jr.autodata.qidian;

/**
 * Told of each report the library caches (the report's JSON).
 */
public interface ReportCallback {
    void onReport(String report);
}
