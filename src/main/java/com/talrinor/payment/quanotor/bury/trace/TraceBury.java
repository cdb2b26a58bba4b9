/*
 * Builds one trace as a string of "LEVEL key=value" lines joined by "; " and sends it on upload.
 * Chained calls of i, w and e add the lines, and w and e also raise flags that choose the level
 * prefix. Upload writes the text to the Android log (error level when flagged, info otherwise) and
 * also sends it as an event named by the level and the trace name.
 */
package com.talrinor.payment.quanotor.bury.trace;

import com.talrinor.payment.quanotor.bury.BuryManager;

/**
 * Collects key/value lines of one traced step (entry call, request...) and uploads them as one
 * event; lines added with e or markError make it an error trace.
 */
public class TraceBury {

    private final String mName;
    private final StringBuilder mLines = new StringBuilder();
    private boolean mError;
    private boolean mWarn;

    private TraceBury(String name) {
        mName = name;
    }

    public static TraceBury create(String name) {
        return new TraceBury(name);
    }

    private TraceBury add(String level, String key, Object value) {
        if (mLines.length() > 0) {
            mLines.append("; ");
        }
        mLines.append(level).append(' ').append(key).append('=').append(value);
        return this;
    }

    public TraceBury i(String key, Object value) {
        return add("I", key, value);
    }

    public TraceBury w(String key, Object value) {
        mWarn = true;
        return add("W", key, value);
    }

    public TraceBury e(String key, Object value) {
        mError = true;
        return add("E", key, value);
    }

    public TraceBury markError() {
        mError = true;
        return this;
    }

    public boolean isError() {
        return mError;
    }

    public void upload() {
        // Error outranks warn, so a trace with both w and e lines uploads as TRACE_ERROR. Upload
        // does not clear the lines or the flags, so calling it again sends the same text.
        String level = mError ? "TRACE_ERROR " : mWarn ? "TRACE_WARN " : "TRACE ";
        if (mError) {
            BuryManager.getJPBury().e(level + mName, mLines.toString());
        } else {
            BuryManager.getJPBury().i(level + mName, mLines.toString());
        }
        BuryManager.getJPBury().onEvent(level + mName, mLines.toString());
    }
}
