package com.fenrelin.video.player;

/**
 * The player as the video views hand it to their listeners.
 */
public interface IMediaPlayer2 {
    int getVideoWidth();

    int getVideoHeight();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    void setLooping(boolean looping);

    void setMute(boolean mute);
}
