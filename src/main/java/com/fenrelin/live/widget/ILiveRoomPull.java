/*
 * Declares what a host screen calls on the viewer's room view: lifecycle forwarding with the
 * application context, click and orientation listeners, room data with an optional image loader,
 * and follow and like updates.
 */
package com.fenrelin.live.widget;

import android.content.Context;
import android.view.View;

import com.fenrelin.live.models.JDCNRoomInfo;

/**
 * The viewer's live room view as its host screen drives it.
 */
public interface ILiveRoomPull {
    void onDestroy(Context applicationContext);

    void onPause(Context applicationContext);

    void onResume(Context applicationContext);

    void setOnClickRoomInfoLayoutListenerListener(View.OnClickListener listener);

    void setOnScreenChangedListener(OnScreenChangedListener listener);

    void setRoomInfo(JDCNRoomInfo roomInfo, JDCNImageLoaderListener listener);

    void updateFocusState(int focusState);

    void updateLikeState(boolean isLike);
}
