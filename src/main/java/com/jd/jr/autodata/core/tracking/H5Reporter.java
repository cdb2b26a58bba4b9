/*
 * Reports web-page events and page-to-page navigation as raw records that begin with the current
 * time and escape each caller value through EventTracker.escapeField. A null context drops the
 * event; the context is not otherwise used.
 */
package com.jd.jr.autodata.core.tracking;

import android.content.Context;

/**
 * H5 event report shortcut.
 * Both functions pack the event into a '*'-separated raw string and submit
 * it via cacheReport().
 */
public final class H5Reporter {

    private H5Reporter() {
    }

    static void reportH5Event(Context context, String pageId, String eventId,
                              String elementId, String content, String actionType) {
        if (context == null) return;
        EventTracker tracker = EventTracker.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis()).append("*");
        sb.append("h5_").append(EventTracker.escapeField(pageId)).append("*");
        sb.append(EventTracker.escapeField(eventId)).append("*");
        // Element id and content share one field, joined by ':'.
        sb.append(EventTracker.escapeField(elementId)).append(":").append(EventTracker.escapeField(content))
                .append("*");
        String remark = actionType;
        if (remark != null) {
            remark = remark.trim();
            if (remark.length() > 0) {
                // The action type is trimmed and cut to its first 10 characters, so "
                // clickButton1 " becomes "clickButto". A null or blank value leaves the last field
                // empty after the trailing '*'.
                if (remark.length() > 9) {
                    remark = remark.substring(0, 10);
                }
                sb.append(EventTracker.escapeField(remark));
            }
        }
        tracker.cacheReport(sb.toString());
    }

    static void reportH5Navigation(Context context, String fromPage, String toPage) {
        if (context == null) return;
        EventTracker tracker = EventTracker.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis()).append("*");
        // Navigation records carry the fixed marker h5_to where a page field would go, giving
        // time*h5_to*from*to.
        sb.append("h5_to").append("*");
        sb.append(EventTracker.escapeField(fromPage)).append("*");
        sb.append(EventTracker.escapeField(toPage));
        tracker.cacheReport(sb.toString());
    }
}
