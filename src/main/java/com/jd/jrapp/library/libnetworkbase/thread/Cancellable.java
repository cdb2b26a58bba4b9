package com.jd.jrapp.library.libnetworkbase.thread;

/**
 * 取消语义
 */
public interface Cancellable {

    /**
     * 取消任务
     */
    public void cancel();

}
