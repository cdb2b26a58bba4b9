package com.branorio.v2.lib.listener;

/**
 * Told how many bytes have gone through so far.
 */
public interface ProgressListener {

    void onProgress(long progress);
}
