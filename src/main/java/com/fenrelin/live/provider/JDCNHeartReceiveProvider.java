package com.fenrelin.live.provider;

import android.os.Bundle;

import com.fenrelin.live.models.GwResponse;
import com.fenrelin.live.models.LiveStatusResult;
import com.fenrelin.utils.Logger2;

/**
 * The viewer's heartbeat: asks the live gateway for the room's stream state every few seconds and tells the
 * callback (on its own thread) 1 when the room is live, -1 when the host stopped, went off or was cut, 0 before
 * the show. The state is told when it changes and on the first answer.
 */
public class JDCNHeartReceiveProvider extends RoomHeartProvider {
    private static final String TAG = "JDCNHeartReceiveProvider";

    private JDCNRoomStatusCallBack callBack;
    private Integer lastStatus;

    public void providerRoomStatus(JDCNRoomStatusCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void queryStart(String userId, String roomId) {
        this.userId = userId;
        this.roomId = roomId;
        lastStatus = null;
        schedule(0);
    }

    public synchronized void restart() {
        if (roomId != null) {
            schedule(0);
        }
    }

    public synchronized void release() {
        stop();
        released = true;
        scheduler.shutdownNow();
    }

    @Override
    void tick() {
        try {
            GwResponse<LiveStatusResult> response = postRoom(BIZ_URL_QUERY_CONFIG, roomRequest());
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
