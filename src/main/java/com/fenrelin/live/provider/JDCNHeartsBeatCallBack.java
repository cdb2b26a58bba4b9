package com.fenrelin.live.provider;

import android.os.Bundle;

/**
 * The anchor's heartbeat results: callbackHeartsBeatStatus after each beat sent (0 answered, else the failure
 * code), callbackHeartsBeatRoomEvent when the gateway says the room is no longer on air
 * (WealthConstant.STATE_STREAM_HEARTBEAT_*).
 */
public interface JDCNHeartsBeatCallBack {
    void callbackHeartsBeatRoomEvent(int eventCode, Bundle bundle);

    void callbackHeartsBeatStatus(int eventCode, Bundle bundle);
}
