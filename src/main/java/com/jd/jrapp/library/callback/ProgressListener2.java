/*
 * Single-method listener that receives a maximum value and a current progress value.
 */
package com.jd.jrapp.library.callback;

public interface ProgressListener2 {
    /**
     * 返回进度
     */
    void onProgress(int max, int progress);

}
