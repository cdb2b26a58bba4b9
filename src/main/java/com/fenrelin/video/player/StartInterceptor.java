package com.fenrelin.video.player;

/**
 * Asked before a video view starts playing: playback starts only while every interceptor allows it.
 */
public interface StartInterceptor {
    boolean canStart();
}
