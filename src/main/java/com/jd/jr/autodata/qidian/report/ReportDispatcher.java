package com.jd.jr.autodata.qidian.report;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.network.QidianReporter;
import com.jd.jr.autodata.qidian.QiDianConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the upload of the cached events: moves what EventTracker cached into a file of the
 * cache folder (named by its time) and has QidianReporter send the oldest file, one at a time.
 * Runs on a tick (startPeriodicReport), when the cache reaches QiDianConfig.reportThreshold and
 * when the network comes back.
 */
public class ReportDispatcher implements PeriodicHandler.TickListener {
    public static final long DEFAULT_INTERVAL_MILLIS = 30 * 1000L;

    /** Waits (seconds) before the first, second and third retry of a failed file. */
    static int[] waitingTimes = {5, 30, 60};
    /** Limits of the day's reports: total, files kept on failure, reports per upload. */
    static int[] reportNums = {0, 0, 0};

    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger reporting = new AtomicInteger();
    private final AtomicInteger reportCount = new AtomicInteger();
    private final AtomicInteger cachedCount = new AtomicInteger();
    private final AtomicInteger sentLength = new AtomicInteger();
    private final AtomicInteger reportedFiles = new AtomicInteger();
    private PeriodicHandler periodicHandler;
    private File cacheDir;

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public static void setWaitingTime(int first, int second, int third) {
        waitingTimes = new int[]{first, second, third};
    }

    public static void setReportNums(int currentDay, int out, int in) {
        reportNums = new int[]{currentDay, out, in};
    }

    /** Sets the cache and archive folders under the app's files folder. */
    public synchronized void prepare() {
        Context context = QidianAnalysis.getContext();
        if (context == null) {
            return;
        }
        File root = new File(context.getFilesDir(), "qidian");
        cacheDir = new File(root, "cache");
        cacheDir.mkdirs();
        QiDianConfig.reportedDataDir = new File(root, "reported").getAbsolutePath();
        QiDianConfig.rawDataDir = new File(root, "raw").getAbsolutePath();
    }

    /** Starts the tick, or starts it over when tracing is started again. */
    public synchronized void startPeriodicReport() {
        if (periodicHandler == null) {
            periodicHandler = new PeriodicHandler(this);
        }
        periodicHandler.removeMessages(PeriodicHandler.WHAT_TICK);
        periodicHandler.sendEmptyMessageDelayed(PeriodicHandler.WHAT_TICK, periodicHandler.intervalMillis);
    }

    @Override
    public void onTick() {
        report(true);
    }

    /** Sends what an earlier run left in the cache folder. */
    public void onTraceStarted() {
        report(true);
    }

    public void addReportCount(int count) {
        reportCount.addAndGet(count);
    }

    public void onEventCached() {
        cachedCount.incrementAndGet();
    }

    /**
     * @param force true also sends the files already waiting when nothing new is cached
     */
    public void report(final boolean force) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = cacheDir;
                    if (dir == null) {
                        return;
                    }
                    String cached = EventTracker.getInstance().popCachedEvents();
                    if (!TextUtils.isEmpty(cached)) {
                        File file = new File(dir, String.valueOf(System.currentTimeMillis()));
                        QidianReporter.writeFile(file.getAbsolutePath(), cached);
                    } else if (!force) {
                        return;
                    }
                    QidianReporter.getInstance().sendOldestLog(dir);
                } catch (Throwable e) {
                    Logger2.e(e, "report");
                }
            }
        });
    }

    public void beginReport() {
        reporting.incrementAndGet();
    }

    public void endReport() {
        if (reporting.decrementAndGet() < 0) {
            reporting.set(0);
        }
    }

    public void addSentLength(int length) {
        sentLength.addAndGet(length);
    }

    /** A file went out; the next waiting one goes with the next report. */
    public void onFileReported(String path) {
        reportedFiles.incrementAndGet();
        Logger2.debug("reported file: " + path);
    }
}
