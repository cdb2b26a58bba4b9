/*
 * Counts how often each cache file path has failed to upload, schedules a new upload run on the
 * library's background handler after the matching wait, and deletes the file once its failures
 * exceed the number of waits. The retry calls report(true), which sends the oldest waiting file,
 * not this path in particular.
 */
package com.jd.jr.autodata.qidian.report;

import android.text.TextUtils;

import com.jd.jr.autodata.core.logger.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts the failed uploads of each cache file and retries it after the waits of
 * ReportDispatcher.setWaitingTime; after the third failure the file is dropped.
 */
public class FailedReportHandler {
    private static final FailedReportHandler INSTANCE = new FailedReportHandler();
    private final Map<String, Integer> failures = new HashMap<>();

    public static FailedReportHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void handleFailedReport(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Integer count = failures.get(path);
        // With the default waits {5, 30, 60}, failures one to three wait 5 s, 30 s and 60 s; the
        // fourth deletes the file and forgets its count.
        int failed = count == null ? 1 : count + 1;
        if (failed > ReportDispatcher.waitingTimes.length) {
            failures.remove(path);
            boolean deleted = new File(path).delete();
            Logger2.debug("drop failed report " + path + " " + deleted);
            return;
        }
        failures.put(path, failed);
        long waitMillis = ReportDispatcher.waitingTimes[failed - 1] * 1000L;
        com.jd.jr.autodata.qidian.QiDianConfig.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportDispatcher.getInstance().report(true);
            }
        }, waitMillis);
    }
}
