package com.fenrelin.video.player;

import android.view.View;
import android.view.ViewGroup;

/**
 * A controller shown over a video view (JDCNVideoController and the app's VideoController).
 */
public interface ReportCallback {
    void show();

    void showWithTimeout(int timeout);

    void hide();

    boolean isShowing();

    View getControllerView();

    void setDefaultShowDelayTime(int time);

    void setMediaPlayer(PlayerControl player);

    void setParentView(ViewGroup parentView);

    /**
     * What a controller may do with the player.
     */
    interface PlayerControl {
        boolean isPlaying();

        boolean canPause();

        void controlStart();

        void controlPause();

        int getCurrentPosition();

        int getDuration();

        int getBufferPercentage();

        void seekTo(int position);
    }
}
