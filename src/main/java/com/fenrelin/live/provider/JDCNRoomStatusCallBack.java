package com.fenrelin.live.provider;

import android.os.Bundle;

/**
 * The room's stream state as the viewer's heartbeat sees it: 1 live, -1 not live (stopped, off, interrupted),
 * 0 not started yet.
 */
public interface JDCNRoomStatusCallBack {
    void callbackRoomStatusStatus(int resultCode, Bundle bundle);
}
