package com.fenrelin.live.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenrelin.live.biz.WealthConstant;
import com.fenrelin.live.models.GwResponse;
import com.fenrelin.live.models.LiveStatusResult;
import com.fenrelin.utils.AppConfig;
import com.fenrelin.utils.Logger2;
import com.fenrelin.utils.b.HttpHelper;
import com.fenrelin.utils.b.JsonUtil2;

import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The anchor's heartbeat: once the stream is open (postStartHeartBeat) it tells the live gateway "start", then
 * "beat" every few seconds; postDoneHeartBeat tells it "done" (the show ended). The callback hears (on the
 * provider's own thread) each beat's result and, when the gateway's answer says the room is no longer live, the
 * room event (host dropped / room off / cut).
 */
public class JDCNHeartbeatProvider extends WealthConstant {
    private static final String TAG = "JDCNHeartbeatProvider";
    public static final long PERIOD_MS = 5000;
    public static final String EVENT_START = "start";
    public static final String EVENT_BEAT = "beat";
    public static final String EVENT_DONE = "done";

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private JDCNHeartsBeatCallBack callBack;
    private ScheduledFuture<?> task;
    private String userId;
    private String roomId;
    private boolean onAir;
    private boolean released;

    public void providerHeartsBeat(JDCNHeartsBeatCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void initPreParams(String userId, String roomId) {
        this.userId = userId;
        this.roomId = roomId;
    }

    public synchronized void postStartHeartBeat() {
        onAir = true;
        post(EVENT_START);
        schedule();
    }

    public synchronized void postDoneHeartBeat() {
        onAir = false;
        stop();
        post(EVENT_DONE);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    public synchronized void restart() {
        if (onAir) {
            schedule();
        }
    }

    public synchronized void release() {
        stop();
        released = true;
        scheduler.shutdown();
    }

    private void schedule() {
        stop();
        if (!released) {
            task = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    send(EVENT_BEAT);
                }
            }, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void post(final String event) {
        if (!released) {
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    send(event);
                }
            });
        }
    }

    private void send(String event) {
        int status = CODE_NETWORK_CALLBACK_LOST;
        int roomEvent = 0;
        try {
            JSONObject reqData = new JSONObject();
            reqData.put(KEY_APP_NAME, AppConfig.appName);
            reqData.put(KEY_APP_KEY, AppConfig.secretKey);
            reqData.put(KEY_BUSINESS_ID, AppConfig.appCode);
            reqData.put(KEY_LIVE_ROOM_ID, roomId);
            reqData.put(KEY_USER_ID, userId);
            reqData.put(KEY_EVENT_TYPE, event);
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(KEY_BASE_REQ, reqData.toString());
            String result = HttpHelper.post2(getBaseUrl() + BIZ_URL_HEART_BEAT, jsonParam.toString(), false);
            if (!TextUtils.isEmpty(result)) {
                GwResponse<LiveStatusResult> response = JsonUtil2.parseGwResponse(result,
                        new TypeToken<GwResponse<LiveStatusResult>>() { }.getType());
                if (response != null && response.resultCode == 0 && response.resultData != null
                        && response.resultData.result != null) {
                    status = response.resultData.result.code;
                    int state = response.resultData.liveStatus;
                    if (status == 0 && !EVENT_DONE.equals(event)) {
                        roomEvent = state == JDCN_STREAM_STATE_LIVE_STOP ? STATE_STREAM_HEARTBEAT_NOT_READY
                                : state == JDCN_STREAM_STATE_ROOM_OFF ? STATE_STREAM_HEARTBEAT_ROOM_OFFLINE
                                : state == JDCN_STREAM_STATE_INTERRUPT ? STATE_STREAM_HEARTBEAT_INTERRUPT : 0;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, String.valueOf(e));
        }
        JDCNHeartsBeatCallBack cb = callBack;
        if (cb != null) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_EVENT_TYPE, event);
            cb.callbackHeartsBeatStatus(status, bundle);
            if (roomEvent != 0) {
                cb.callbackHeartsBeatRoomEvent(roomEvent, bundle);
            }
        }
    }
}
