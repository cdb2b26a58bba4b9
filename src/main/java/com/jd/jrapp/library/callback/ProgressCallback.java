/*
 * NoOpCallback adding empty onProgress and onNext hooks for progress and streamed data, with
 * matching code constants.
 */
package com.jd.jrapp.library.callback;

/**
 * 接收进度和数据的回调
 */
public class ProgressCallback<R> extends NoOpCallback<R> {
    public static int CODE_PROGRESS = 620;
    public static int CODE_DATA = 621;

    public void onProgress(int current, int total) { }
    public void onNext(R data) { }

}
