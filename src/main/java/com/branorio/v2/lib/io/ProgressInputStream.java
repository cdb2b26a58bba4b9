package com.branorio.v2.lib.io;

import com.branorio.v2.lib.listener.ProgressListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 带进度的输入流。可对任意流进行包装，实现进度回调的功能
 *
 */
public class ProgressInputStream extends FilterInputStream {
    /**
     * 已读取到的文件内容长度。
     */
    private AtomicLong progress = new AtomicLong(0);

    /**
     * 数据进度回调所使用的监听器。
     */
    private ProgressListener listener;

    /**
     * 数据传输过程中回调进度的时间间隔。
     */
    private int progressInterval;

    /**
     * 用于通知回调的线程池
     */
    private final ScheduledExecutorService scheduler;

    /**
     * 是否使用外部线程池。如果是外部线程池则不关闭该线程池
     */
    private final boolean isExternalScheduler;

    /**
     * 在外部线程池中执行的进度回调任务
     */
    private ScheduledFuture<?> notifyFuture;

    private final Runnable notify = new Runnable() {

        @Override
        public void run() {
            if (listener != null) {
                listener.onProgress(progress.get());
            }
        }
    };

    /**
     * 通过指定一个时间间隔,使用默认的单线程ScheduledExecutorService线程池进行回调,包装流实现进度回调.
     *
     * @param in               装饰的输入流
     * @param listener         进度监听器
     * @param progressInterval 进度回调间隔,以毫秒为单位
     */
    public ProgressInputStream(InputStream in, ProgressListener listener, int progressInterval) {
        super(in);
        this.listener = listener;
        this.progressInterval = progressInterval;
        isExternalScheduler = false;
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // Schedule the recurring event even if there are currently no listeners.
        scheduler.scheduleAtFixedRate(notify, 0, progressInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * 通过指定一个时间间隔和用户自定义的{@link ScheduledExecutorService}线程池来包装流,实现进度回调
     *
     * @param in               装饰的输入流
     * @param listener         进度监听器
     * @param progressInterval 进度回调间隔,以毫秒为单位
     * @param scheduler        进度回调所执行的线程池
     */
    public ProgressInputStream(InputStream in, ProgressListener listener, int progressInterval, ScheduledExecutorService scheduler) {
        super(in);
        this.listener = listener;
        this.progressInterval = progressInterval;
        isExternalScheduler = true;
        this.scheduler = scheduler;

        // Schedule the recurring event even if there are currently no listeners.
        notifyFuture = this.scheduler.scheduleAtFixedRate(notify, 0, progressInterval, TimeUnit.MILLISECONDS);
    }

    public long getProgress() {
        return progress.get();
    }

    public void setListener(ProgressListener progressListener) {
        listener = progressListener;
    }

    public int getProgressInterval() {
        return progressInterval;
    }

    public void setProgressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
    }

    @Override
    public int read() throws IOException {
        int returnVal = super.read();
        // read() returns the byte value, so count one byte per successful read
        if (returnVal != -1) {
            progress.incrementAndGet();
        }
        return returnVal;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int returnVal = super.read(buffer, byteOffset, byteCount);
        if (returnVal > 0) {
            progress.addAndGet(returnVal);
        }
        return returnVal;
    }

    @Override
    public void close() throws IOException {
        listener = null;
        if (!isExternalScheduler) {
            // Shutdown the scheduler active object if we own it.
            scheduler.shutdown();
        } else if (notifyFuture != null) {
            notifyFuture.cancel(false);
        }

        super.close();
    }

}
