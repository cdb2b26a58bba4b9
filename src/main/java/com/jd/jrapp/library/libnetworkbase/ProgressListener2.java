/*
 * Receives progress as bytes read against the total content length.
 */
package com.jd.jrapp.library.libnetworkbase;

public interface ProgressListener2 {
    void onProgress(long bytesRead, long contentLength);
}
