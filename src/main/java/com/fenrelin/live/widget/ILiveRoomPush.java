/*
 * Declares what a host screen calls on the anchor's room view: lifecycle forwarding, push state
 * and button listeners, room data, comments, tips and the visitor count.
 */
package com.fenrelin.live.widget;

import android.content.Context;
import android.view.View;

import com.fenrelin.live.models.JDCNRoomInfo;
import com.fenrelin.live.pusher.ILivePushStateChangedListener;

import java.util.List;

/**
 * The anchor's live room view as its host screen drives it.
 */
public interface ILiveRoomPush {
    void appendCommentList(List<JDCNRoomInfo.JDCNComment> chatMessageList);

    void appendTips(String tipsMessage);

    void setOnPushStateChanged(ILivePushStateChangedListener listener);

    void setOnClickCloseListener(View.OnClickListener listener);

    void setOnClickShareListener(View.OnClickListener listener);

    void setOnClickRoomInfoLayoutListenerListener(View.OnClickListener listener);

    void onDestroy(Context context);

    void onPause(Context context);

    void onResume(Context context);

    void setRoomInfo(JDCNRoomInfo roomInfo);

    /**
     * The overload with a JDCNImageLoaderListener lets the host load the room's pictures with its
     * own loader.
     */
    void setRoomInfo(JDCNRoomInfo roomInfo, JDCNImageLoaderListener listener);

    void updateVisitorsCount(String content);
}
