/*
 * initPreParams sets the room and user. postStartHeartBeat marks the show on air, queues a "start"
 * send on the scheduler and begins periodic ticks, and each tick sends "beat". postDoneHeartBeat
 * stops the ticks and queues "done". Every send calls callbackHeartsBeatStatus with the gateway's
 * result code, or CODE_NETWORK_CALLBACK_LOST when there is no usable answer. A room event follows
 * only for a code of 0 on start or beat. restart resumes ticking only while on air, and release
 * makes later posts do nothing.
 */
package com.fenrelin.live.provider;

import android.os.Bundle;

import com.fenrelin.live.models.GwResponse;
import com.fenrelin.live.models.LiveStatusResult;
import com.fenrelin.utils.Logger2;

/**
 * The anchor's heartbeat: once the stream is open (postStartHeartBeat) it tells the live gateway "start", then
 * "beat" every few seconds; postDoneHeartBeat tells it "done" (the show ended). The callback hears (on the
 * provider's own thread) each beat's result and, when the gateway's answer says the room is no longer live, the
 * room event (host dropped / room off / cut).
 */
public class JDCNHeartbeatProvider extends RoomHeartProvider {
    private static final String TAG = "JDCNHeartbeatProvider";
    public static final String EVENT_START = "start";
    public static final String EVENT_BEAT = "beat";
    public static final String EVENT_DONE = "done";

    private JDCNHeartsBeatCallBack callBack;
    /**
     * true between postStartHeartBeat and postDoneHeartBeat, so restart never revives a finished
     * show.
     */
    private boolean onAir;

    public void providerHeartsBeat(JDCNHeartsBeatCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void initPreParams(String userId, String roomId) {
        this.userId = userId;
        this.roomId = roomId;
    }

    public synchronized void postStartHeartBeat() {
        onAir = true;
        // Queued on the scheduler so the network call never runs on the caller's thread.
        post(EVENT_START);
        schedule(PERIOD_MS);
    }

    public synchronized void postDoneHeartBeat() {
        onAir = false;
        // Periodic beats are stopped before "done" is queued.
        stop();
        post(EVENT_DONE);
    }

    public synchronized void restart() {
        if (onAir) {
            schedule(PERIOD_MS);
        }
    }

    public synchronized void release() {
        stop();
        released = true;
        // shutdown, unlike shutdownNow, still lets tasks already submitted run, such as a queued
        // "done".
        scheduler.shutdown();
    }

    @Override
    void tick() {
        send(EVENT_BEAT);
    }

    private void post(final String event) {
        // After release, events are dropped instead of going to a shut-down executor.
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
        // Kept when the request throws or the answer has no resultData or result.
        int status = CODE_NETWORK_CALLBACK_LOST;
        int roomEvent = 0;
        try {
            GwResponse<LiveStatusResult> response = postRoom(BIZ_URL_HEART_BEAT, roomRequest().put(KEY_EVENT_TYPE, event));
            if (response != null && response.resultCode == 0 && response.resultData != null
                    && response.resultData.result != null) {
                status = response.resultData.result.code;
                int state = response.resultData.liveStatus;
                // A "done" send reports only its status, never a room event. On start and beat,
                // the three stream states below each map to a room event, and any other state
                // gives none.
                if (status == 0 && !EVENT_DONE.equals(event)) {
                    roomEvent = state == JDCN_STREAM_STATE_LIVE_STOP ? STATE_STREAM_HEARTBEAT_NOT_READY
                            : state == JDCN_STREAM_STATE_ROOM_OFF ? STATE_STREAM_HEARTBEAT_ROOM_OFFLINE
                            : state == JDCN_STREAM_STATE_INTERRUPT ? STATE_STREAM_HEARTBEAT_INTERRUPT : 0;
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, String.valueOf(e));
        }
        // Read once into a local so a concurrent providerHeartsBeat cannot change it between the
        // null check and the calls.
        JDCNHeartsBeatCallBack cb = callBack;
        if (cb != null) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_EVENT_TYPE, event);
            cb.callbackHeartsBeatStatus(status, bundle);
            if (roomEvent != 0) {
                // Gets the same bundle as the status call, so it also carries the event type.
                cb.callbackHeartsBeatRoomEvent(roomEvent, bundle);
            }
        }
    }
}
