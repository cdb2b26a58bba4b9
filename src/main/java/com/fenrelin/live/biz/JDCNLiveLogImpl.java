/*
 * Turns log records from the live-streaming library into encrypted tracking requests and uploads
 * them at a throttled rate. onLog passes each record's category and extras to log2Server.
 * log2Server filters by the shared liveType and logPush/logPull flags, builds the JSON on a worker
 * pool and offers the serialized request to messageQueue. A single scheduled thread drains that
 * queue one body per one-second tick and posts it to the upload endpoint. Room, user, stream URL
 * and live type come from WealthConstant's static fields when each request is built, so they must
 * be set before events arrive.
 */
package com.fenrelin.live.biz;

import android.content.Context;
import android.text.TextUtils;

import com.quanorio.mt.log.LogListener;
import com.quanorio.mt.log.LogRecord;
import com.fenrelin.utils.AppConfig;
import com.fenrelin.utils.AppPreferences;
import com.fenrelin.utils.DeviceInfo2;
import com.fenrelin.utils.Logger2;
import com.fenrelin.utils.a.AesUtil;
import com.fenrelin.utils.a.CodecUtil;
import com.fenrelin.utils.b.HttpHelper;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JDCNLiveLogImpl extends WealthConstant implements LogListener {

    private static final String TAG = "JDCNLiveLogImpl";
    /**
     * Passed as the key argument to AesUtil.encrypt when log2Server encrypts the "info" payload.
     */
    private static final String LOG_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6WKnIif7DOgEoLYoEcM7m0mCbFj9dKmPy8CQpXfkWvzibR+yApUM8TYhXLHweh2YmeYfmU4HVRPg1YDT2bkf2X3wappKgJ2hZ7ksK1qrEXO7ClHxeVaCDjdEcLzmD//ZBEOAUVpVyv5aFoZZ3THe/L5HJ3xwhL8L0ZXtCjK5cyQIDAQAB";
    /**
     * Core size 1 with an unbounded queue: ThreadPoolExecutor adds threads beyond core only when
     * the queue refuses a task, which this queue never does, so build tasks run one at a time in
     * submission order.
     */
    private ExecutorService mThreadPool = new ThreadPoolExecutor(
            1,
            3,
            60,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    private Context mContext;
    private ScheduledExecutorService httpServerPool;
    /**
     * Handoff between the builder pool, which offers serialized bodies, and the scheduled
     * uploader, which takes them; being unbounded, offers never fail and bodies accumulate if
     * built faster than one per second.
     */
    private BlockingQueue messageQueue = new LinkedBlockingQueue<String>();

    public JDCNLiveLogImpl(Context context) {
        mContext = context;
        if (httpServerPool != null) {
            httpServerPool.shutdownNow();
            httpServerPool = null;
        }
        // Each instance starts its own uploader thread here. The schedule has zero initial delay
        // and a one-second period, and fixed-rate runs never overlap, so a slow post delays the
        // next run instead of running beside it.
        httpServerPool = Executors.newScheduledThreadPool(1);
        // 每秒上传一条排队的日志
        httpServerPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Everything is caught because an exception escaping a fixed-rate task would stop
                // all later runs; a failed post loses only that body.
                try {
                    // Checking isEmpty first keeps take from blocking the scheduler thread, and
                    // since only this thread removes items, the queue is still non-empty when take
                    // runs.
                    if (null != messageQueue && !messageQueue.isEmpty()) {
                        final String body = (String) messageQueue.take();
                        // An empty body is dequeued and dropped, not retried; the target is
                        // getBaseUrl() plus "uploadInfo".
                        if (!TextUtils.isEmpty(body))
                            HttpHelper.post2(getBaseUrl() + BIZ_URL_UPLOAD_LIVE_TRACK, body, true);
                    }
                } catch (Throwable e) {
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Push sessions upload only when logPush is true; pull and video sessions upload only when
     * logPull is true. With the defaults (logPush true, logPull false) a TYPE_LIVE_PULL record
     * returns here and nothing is queued.
     */
    private void log2Server(final String track, final Map<String, Object> liveData) {
        if ((liveType == TYPE_LIVE_PUSH && !logPush)
                || (liveType != TYPE_LIVE_PUSH && !logPull)) {
            return;
        }
        // The static roomId, userId, liveType and liveUrl are read when the task runs, not when
        // onLog is called, so values changed in between are the ones sent.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject request = new JSONObject();
                    //BaseReq
                    JSONObject reqData = new JSONObject();
                    reqData.put(KEY_APP_KEY, AppConfig.secretKey);
                    reqData.put(KEY_APP_NAME, AppConfig.appName);
                    reqData.put(KEY_BUSINESS_ID, AppConfig.appCode);
                    reqData.put(KEY_LIVE_ROOM_ID, roomId);
                    reqData.put(KEY_USER_ID, userId);
                    reqData.put("ver", "1");
                    //invocation-log
                    JSONObject info = new JSONObject();
                    //track
                    if (!TextUtils.isEmpty(track)) {
                        info.put("track", track);
                    }
                    // Null entries are skipped and keys go through String.valueOf, so a null key
                    // becomes "null"; with org.json, putting a null value removes that key.
                    if (liveData != null && !liveData.isEmpty()) {
                        JSONObject xdata = new JSONObject();
                        for (Map.Entry<String, Object> entry : liveData.entrySet()) {
                            if (entry == null) continue;
                            xdata.put(String.valueOf(entry.getKey()), entry.getValue());
                        }
                        info.put("xdata", xdata);
                    }
                    //客户端静态数据
                    if (!AppPreferences.getInstance().isPhoneInfoLoggedToday()) {
                        info.put("carrierName", DeviceInfo2.getSimCardInfo(mContext));
                        info.put("systemVersion", DeviceInfo2.getOsVersion());
                        info.put("deviceModel", DeviceInfo2.getModel());
                        AppPreferences.getInstance().markPhoneInfoLogged();
                    }
                    info.put("systemName", "Android");
                    //客户端动态数据
                    info.put("cpu", DeviceInfo2.getDeviceIdentifier(mContext));
                    info.put("freeMemory", DeviceInfo2.getMemoryUsagePercent(mContext));
                    info.put("networkStatus", DeviceInfo2.getDeviceDetail(mContext));
                    info.put("netSignal", DeviceInfo2.getSignalStrength(mContext));
                    //直播流数据
                    info.put("liveType", liveType);
                    // The same liveUrl goes under "pushUrl" for push sessions and under "pullUrl"
                    // for every other type.
                    info.put(liveType == TYPE_LIVE_PUSH ? KEY_PUSH_URL : KEY_LIVE_URL, liveUrl);

                    // The plain payload is logged locally before encryption.
                    String content = info.toString();
                    Logger2.logInfo(TAG, "log_content:" + content);
                    // Only the info payload is encrypted and then encoded; the app key, room, user
                    // and version fields in reqData stay in plain text.
                    reqData.put("info", CodecUtil.encode(AesUtil.encrypt(LOG_KEY, content.getBytes())));

                    // reqData is stored as a string, so the body carries the base request as
                    // escaped JSON text under "reqData", not as a nested object.
                    request.put(WealthConstant.KEY_BASE_REQ, reqData.toString());

                    messageQueue.offer(request.toString());
                    // 请求体含应用密钥，只记录长度
                    Logger2.logInfo(TAG, "log_all:" + request.toString().length());
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    public void onLog(LogRecord record) {
        if (record == null) {
            return;
        }
        // The record's category becomes "track" and its extras become "xdata".
        log2Server(record.getCategory(), record.getExtras());
    }
}
