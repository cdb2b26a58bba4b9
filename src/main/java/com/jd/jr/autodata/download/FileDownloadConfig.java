package com.jd.jr.autodata.download;

/**
 * Settings of the downloader: threads in total and per file.
 */
public class FileDownloadConfig {
    int maxThreadCount = 1;
    int threadCount = 1;

    public void setMaxThreadCount(int maxThreadCount) {
        this.maxThreadCount = Math.max(1, maxThreadCount);
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
    }
}
