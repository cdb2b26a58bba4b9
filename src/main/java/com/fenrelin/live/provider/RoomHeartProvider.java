package com.fenrelin.live.provider;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenrelin.live.biz.WealthConstant;
import com.fenrelin.live.models.GwResponse;
import com.fenrelin.live.models.LiveStatusResult;
import com.fenrelin.utils.AppConfig;
import com.fenrelin.utils.b.HttpHelper;
import com.fenrelin.utils.b.JsonUtil2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * What the viewer's and the anchor's heartbeat share: one thread that runs the provider's request every
 * PERIOD_MS, the room it asks about, and the room request to the live gateway.
 */
abstract class RoomHeartProvider extends WealthConstant {
    public static final long PERIOD_MS = 5000;

    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;
    String userId;
    String roomId;
    boolean released;

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    /** The provider's request, run on the scheduler's thread. */
    abstract void tick();

    /** (Re)starts the requests: the first after firstDelay ms, then every PERIOD_MS; none once released. */
    void schedule(long firstDelay) {
        stop();
        if (!released) {
            task = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, firstDelay, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** The request's reqData: the SDK's keys (AppConfig), the room and the user. */
    JSONObject roomRequest() throws JSONException {
        JSONObject reqData = new JSONObject();
        reqData.put(KEY_APP_NAME, AppConfig.appName);
        reqData.put(KEY_APP_KEY, AppConfig.secretKey);
        reqData.put(KEY_BUSINESS_ID, AppConfig.appCode);
        reqData.put(KEY_LIVE_ROOM_ID, roomId);
        reqData.put(KEY_USER_ID, userId);
        return reqData;
    }

    /** Posts reqData to the gateway's endpoint; the answer, or null when none came. */
    GwResponse<LiveStatusResult> postRoom(String endpoint, JSONObject reqData) throws JSONException {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put(KEY_BASE_REQ, reqData.toString());
        String result = HttpHelper.post2(getBaseUrl() + endpoint, jsonParam.toString(), false);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return JsonUtil2.parseGwResponse(result, new TypeToken<GwResponse<LiveStatusResult>>() { }.getType());
    }
}
