/*
 * Feeds a file or stream into the streamer through a player. start resets the player, gives it the
 * source and prepares it asynchronously, and playback begins only when preparation completes.
 * release disconnects both pins recursively before freeing the player.
 */
package com.quanorio.media.live.capture;

import android.content.Context;
import android.util.Log;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.opengl.GLRender;
import com.quanorio.media.player.jdcplayer.IMediaPlayer;
import com.quanorio.media.player.wrapper.QuanoRioPlayer;

/**
 * A media file or stream as an input of the live streamer: its player plays it and its sound and
 * picture leave through the two source pins.
 */
public class MediaPlayerCapture {

    private static final String TAG = "MediaPlayerCapture";

    public final SourcePipeline mAudioBufSourcePipeline = new SourcePipeline();
    public final SourcePipeline mImgTexSourcePipeline = new SourcePipeline();

    private final Context context;
    private final GLRender render;
    private QuanoRioPlayer player;

    public MediaPlayerCapture(Context context, GLRender render) {
        this.context = context;
        this.render = render;
        player = new QuanoRioPlayer();
    }

    public QuanoRioPlayer getMediaPlayer() {
        return player;
    }

    public void start(String path) {
        // The player is reset first, so the same player can take a new source after an earlier
        // one.
        player.reset();
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            return;
        }
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
            }
        });
        player.prepareAsync();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        // The pins are disconnected before the player is released, so every connected target hears
        // onDisconnect(true).
        mAudioBufSourcePipeline.disconnect(true);
        mImgTexSourcePipeline.disconnect(true);
        player.release();
    }
}
