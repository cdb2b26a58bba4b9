package com.fenrelin.video.player;

/**
 * State of the player behind a video view. onInfo carries 3 (first frame), 701 (buffering) and 702 (buffered).
 */
public interface OnPlayerStateListener {
    void onPrepared(IMediaPlayer2 player);

    void onCompletion(IMediaPlayer2 player);

    void onError(IMediaPlayer2 player, int what, int extra);

    void onInfo(IMediaPlayer2 player, int what, int extra);

    /**
     * @param percent  buffered percent
     * @param current  position in ms
     * @param total    duration in ms
     */
    void onProgressChanged(int percent, int current, int total);
}
