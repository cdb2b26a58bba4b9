/*
 * Periodically captures the stack trace of one thread into a bounded, time-keyed history and lets
 * callers pull the traces recorded inside a time window. AbstractSampler drives doSample at the
 * interval reported by getInterval. Each sample is stored under the current wall-clock millisecond
 * in a static map shared by every StackSampler instance, and getThreadStackEntries reads that same
 * map. Both sides synchronize on the map, so sampling and reading never interleave.
 */
package com.jd.jrapp.library.sgm.block;

import android.text.TextUtils;

import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class StackSampler extends AbstractSampler {
    public static final String SEPARATOR = "\r\n";
    private static final int DEFAULT_MAX_ENTRY_COUNT = 30;
    /**
     * Insertion-ordered, so iteration runs from the earliest inserted sample to the newest, and
     * the first key is the earliest one still held.
     */
    private static final LinkedHashMap<Long, StackEntity> sStackMap = new LinkedHashMap<>();
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private Thread mCurrentThread;
    private int mMaxEntryCount = DEFAULT_MAX_ENTRY_COUNT;

    public StackSampler(Thread thread) {
        this(thread, DEFAULT_MAX_ENTRY_COUNT);
    }

    public StackSampler(Thread thread, int maxCount) {
        this.mCurrentThread = thread;
        this.mMaxEntryCount = maxCount;
    }

    /**
     * return thread stack entries sampled strictly between the two times
     *
     * @param startTime lower bound in milliseconds (exclusive)
     * @param endTime upper bound in milliseconds (exclusive)
     * @return non-empty stack values in sampling order
     */
    public ArrayList<String> getThreadStackEntries(long startTime, long endTime) {
        ArrayList<String> result = new ArrayList<>();
        try {
            if (sStackMap == null) {
                return result;
            }
            synchronized (sStackMap) {
                for (Long entryTime : sStackMap.keySet()) {
                    if (null == entryTime) {
                        continue;
                    }
                    StackEntity entity = sStackMap.get(entryTime);
                    if (null == entity) {
                        continue;
                    }
                    // Both bounds are exclusive: with startTime 100 and endTime 200, a sample at
                    // 150 is returned but samples at 100 or 200 are not.
                    if (startTime < entryTime && entryTime < endTime) {
                        final String entryStr = entity.getStackValue();
                        if (!TextUtils.isEmpty(entryStr)) {
                            result.add(entryStr);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ApmUtils.crashReport(e);
        }
        return result;
    }

    @Override
    protected void doSample() {
        try {
            if (mCurrentThread != null && mCurrentThread.getStackTrace() != null && sStackMap != null) {
                synchronized (sStackMap) {
                    // drop the oldest entry once the limit is reached
                    if (sStackMap.size() == mMaxEntryCount && mMaxEntryCount > 0) {
                        sStackMap.remove(sStackMap.keySet().iterator().next());
                    }
                    StackEntity entity = new StackEntity();
                    entity.stackTraceElements = mCurrentThread.getStackTrace();
                    // Two samples in the same millisecond share a key, so the newer trace replaces
                    // the older one without changing its position in the order.
                    sStackMap.put(System.currentTimeMillis(), entity);
                }
            }
        } catch (Throwable e) {
            ApmUtils.crashReport(e);
        }
    }

    @Override
    long getInterval() {
        final ApmInitResponseBean mInitResponse = ApmInstance.getInstance().getInitInfo();
        // A missing init response, a missing config, or a blockInterval of 0 or less all fall
        // through to the default below.
        if (mInitResponse != null && mInitResponse.config != null && mInitResponse.config.blockInterval > 0) {
            return mInitResponse.config.blockInterval;
        }
        // 没有服务器配置的值时返回0
        return 0;
    }


}
