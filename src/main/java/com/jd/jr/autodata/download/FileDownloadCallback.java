/*
 * Receives one download's events; FileDownloader posts them on the main thread, in order, ending
 * with onCompleted or onFailed.
 */
package com.jd.jr.autodata.download;

/**
 * Progress of one download.
 */
public abstract class FileDownloadCallback {
    public abstract void onStarted();

    public abstract void onConnecting();

    public abstract void onConnected(long downloadedLength, boolean firstConnect);

    public abstract void onProgress(long progress, long total, int speed);

    public abstract void onCompleted();

    public abstract void onPaused();

    public abstract void onCanceled();

    public abstract void onFailed(DownloadException e);
}
