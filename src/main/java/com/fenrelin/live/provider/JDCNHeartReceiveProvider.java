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
 * The viewer's heartbeat: asks the live gateway for the room's stream state every few seconds and tells the
 * callback (on its own thread) 1 when the room is live, -1 when the host stopped, went off or was cut, 0 before
 * the show. The state is told when it changes and on the first answer.
 */
public class JDCNHeartReceiveProvider extends WealthConstant {
    private static final String TAG = "JDCNHeartReceiveProvider";
    public static final long PERIOD_MS = 5000;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private JDCNRoomStatusCallBack callBack;
    private ScheduledFuture<?> task;
    private String userId;
    private String roomId;
    private Integer lastStatus;
    private boolean released;

    public void providerRoomStatus(JDCNRoomStatusCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void queryStart(String userId, String roomId) {
        this.userId = userId;
        this.roomId = roomId;
        lastStatus = null;
        schedule();
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    public synchronized void restart() {
        if (roomId != null) {
            schedule();
        }
    }

    public synchronized void release() {
        stop();
        released = true;
        scheduler.shutdownNow();
    }

    private void schedule() {
        stop();
        if (!released) {
            task = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    query();
                }
            }, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void query() {
        try {
            JSONObject reqData = new JSONObject();
            reqData.put(KEY_APP_NAME, AppConfig.appName);
            reqData.put(KEY_APP_KEY, AppConfig.secretKey);
            reqData.put(KEY_BUSINESS_ID, AppConfig.appCode);
            reqData.put(KEY_LIVE_ROOM_ID, roomId);
            reqData.put(KEY_USER_ID, userId);
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(KEY_BASE_REQ, reqData.toString());
            String result = HttpHelper.post2(getBaseUrl() + BIZ_URL_QUERY_CONFIG, jsonParam.toString(), false);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            GwResponse<LiveStatusResult> response = JsonUtil2.parseGwResponse(result,
                    new TypeToken<GwResponse<LiveStatusResult>>() { }.getType());
            if (response == null || response.resultCode != 0 || response.resultData == null
                    || response.resultData.result == null || response.resultData.result.code != 0) {
                return;
            }
            int state = response.resultData.liveStatus;
            int status = state == JDCN_STREAM_STATE_LIVING ? 1 : state == JDCN_STREAM_STATE_NOTSTART ? 0 : -1;
            JDCNRoomStatusCallBack cb;
            synchronized (this) {
                if (released || (lastStatus != null && lastStatus == status)) {
                    return;
                }
                lastStatus = status;
                cb = callBack;
            }
            if (cb != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("liveStatus", state);
                cb.callbackRoomStatusStatus(status, bundle);
            }
        } catch (Exception e) {
            Logger2.logError(TAG, String.valueOf(e));
        }
    }
}
