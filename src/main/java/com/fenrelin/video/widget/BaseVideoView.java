/*
 * Plays one video path with Android's MediaPlayer into the surface of the subclass's RenderView,
 * and keeps the player in step with a controller, a state listener, start interceptors, the page
 * lifecycle and the window focus. setVideoPath releases any player and calls openVideo, which
 * creates a player only once both a path and a surface exist, so onSurfaceAvailable opens it when
 * the surface arrives later. prepareAsync ends in the prepared callback, which applies the stored
 * mute and looping flags and starts playback if start was asked for in the meantime. While
 * playing, progressTask reports the position every half second on the main thread, and listeners
 * and the controller reach the player only through PlayerImpl, which answers zero until prepared.
 */
package com.fenrelin.video.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.fenrelin.video.player.IMediaPlayer2;
import com.fenrelin.video.player.OnPlayerStateListener;
import com.fenrelin.video.player.ReportCallback;
import com.fenrelin.video.player.StartInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view on Android's MediaPlayer: it renders into the subclass's RenderView, plays the path it
 * is given once the surface is there, drives a controller (JDCNVideoController unless another or none is
 * set), reports to an OnPlayerStateListener, asks StartInterceptors before it starts, and follows the
 * page (onPageEnter/Leave/Release), the window focus and a Lifecycle.
 */
public abstract class BaseVideoView extends FrameLayout {
    /**
     * Gap between two progress reports while the video plays, so a listener gets about two updates
     * a second.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;

    /**
     * Set by a subclass that keeps its surface when detached from the window.
     */
    protected boolean detectWindowNotRelease;

    /**
     * Bound to the main looper, so progressTask and its reposts always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked in insertion order by start; the first one that refuses ends the start.
     */
    private final List<StartInterceptor> startInterceptors = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private ReportCallback videoController;
    private OnPlayerStateListener playerStateListener;
    protected View coverView;
    private Lifecycle lifecycle;
    /**
     * True only between the prepared callback and releasePlayer; every query and command on
     * mediaPlayer below is gated on it, because the player has no size, position or duration
     * before it is prepared.
     */
    private boolean prepared;
    /**
     * Records that playback was asked for, so a start made before preparation finishes is carried
     * out by the prepared callback; pause and stop clear it, and releasePlayer leaves it as it is.
     */
    private boolean wantPlay;
    /**
     * Kept here as well as on the player, so that a player created later by openVideo gets the
     * same volume in its prepared callback.
     */
    private boolean mute;
    private boolean looping;
    /**
     * Pausing on focus loss is on unless setFocusChangedPause turns it off.
     */
    private boolean focusChangedPause = true;
    /**
     * Marks a pause caused by losing focus, so regaining focus restarts only playback that focus
     * stopped, not playback the user paused.
     */
    private boolean pausedByFocus;
    /**
     * Last percentage from the buffering callback, reset to 0 for each new player.
     */
    private int bufferPercent;

    /**
     * The one facade handed to the controller and to every listener callback, so they never hold
     * the MediaPlayer itself, which is replaced on each open.
     */
    private final PlayerImpl player = new PlayerImpl();

    /**
     * Reports first and reposts itself only while the player is playing, so the chain ends by
     * itself after a pause, a completion or a release; start removes any pending run before
     * posting, which keeps at most one chain alive.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && playerStateListener != null) {
                playerStateListener.onProgressChanged(bufferPercent, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Maps the host's lifecycle onto the page methods: resume starts, pause pauses, destroy stops
     * and unregisters this observer.
     */
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            onPageEnter();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPageLeave();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onPageRelease();
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView runs inside this constructor, so a subclass's getRenderView is called before
        // that subclass's own field initializers have run.
        initView(context);
    }

    protected void initView(Context context) {
        RenderView renderView = getRenderView();
        if (renderView != null) {
            // Index 0 keeps the video surface beneath the cover and the controller views added
            // later.
            addView(renderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            renderView.setSurfaceListener(surfaceListener);
        }
        // Every view starts with this default controller; setVideoController replaces it, or
        // removes it when given null.
        setVideoController(new JDCNVideoController(context));
    }

    protected abstract RenderView getRenderView();

    public abstract boolean setDisplayOrientation(int displayOrientation);

    public abstract int getDisplayOrientation();

    public abstract void setScaleMode(int scaleMode);

    /**
     * Hands the player's video size to the render view, which measures again.
     */
    protected void notifyVideoSizeChanged() {
        // Called from the prepared and the video-size callbacks; before preparation it does
        // nothing, since the player has no size yet.
        RenderView renderView = getRenderView();
        if (renderView != null && mediaPlayer != null && prepared) {
            renderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    public void setVideoController(ReportCallback controller) {
        // The old controller's view is removed only if it is still a direct child of this view, so
        // a view the controller moved elsewhere is left alone.
        if (videoController != null && videoController.getControllerView() != null) {
            View old = videoController.getControllerView();
            if (old.getParent() == this) {
                removeView(old);
            }
        }
        videoController = controller;
        if (controller != null) {
            // The controller gets the PlayerImpl facade and this view as its parent; attaching its
            // view is left to setParentView.
            controller.setMediaPlayer(player);
            controller.setParentView(this);
        }
    }

    public void setOnPlayerStateChanged(OnPlayerStateListener listener) {
        playerStateListener = listener;
    }

    public void addStartInterceptor(StartInterceptor interceptor) {
        // Null and an interceptor already in the list (by equals) are ignored, so each one is
        // asked once per start.
        if (interceptor != null && !startInterceptors.contains(interceptor)) {
            startInterceptors.add(interceptor);
        }
    }

    /**
     * A view shown over the video until its first frame.
     */
    public void setCoverView(View cover) {
        if (coverView != null && coverView.getParent() == this) {
            removeView(coverView);
        }
        coverView = cover;
        if (cover != null) { // over the render view, under the controller
            // With the render view at index 0 the cover goes to index 1, above the video and below
            // anything added later; for example, children [render, controller] give index 1,
            // between the two, and with no children min(1, 0) gives 0.
            addView(cover, Math.min(1, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setFocusChangedPause(boolean pause) {
        focusChangedPause = pause;
    }

    public void setPlayerMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            // Muting sets both channels to 0, unmuting back to full volume 1; a view with no
            // player just stores the flag for the next prepare.
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** Sizes the view itself (layout params width and height, in pixels). */
    public void setWidthAndHeight(int width, int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view is attached it has no layout params, so new FrameLayout params with the
        // given size are created.
        if (lp == null) {
            lp = new LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    public void setLifecycleRegistry(Lifecycle lifecycle) {
        // Detaches from the previous lifecycle first, so at most one lifecycle drives the page
        // methods; null just detaches.
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(lifecycleObserver);
        }
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(lifecycleObserver);
        }
    }

    public void setVideoPath(String path) {
        // Releasing first is required, because openVideo returns at once while a player exists.
        releasePlayer();
        videoPath = path;
        if (coverView != null) {
            // The cover is shown again for the new video and hidden by the info callback at its
            // first rendered frame.
            coverView.setVisibility(VISIBLE);
        }
        openVideo();
    }

    public void start() {
        // Every interceptor must agree; a refusal returns before wantPlay is set, so a pending
        // preparation won't start playback either.
        for (StartInterceptor interceptor : startInterceptors) {
            if (!interceptor.canStart()) {
                return;
            }
        }
        wantPlay = true;
        // With no player, openVideo creates one; when it is prepared its callback sees wantPlay
        // and calls start again, which asks the interceptors a second time.
        if (mediaPlayer == null) {
            openVideo();
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        // Clearing wantPlay stops a preparation in progress from starting playback on its own.
        wantPlay = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Removed even when nothing was playing, so no progress report follows a pause.
        handler.removeCallbacks(progressTask);
    }

    public void stop() {
        wantPlay = false;
        // The path is kept, so a later start reopens the same video from the beginning once a
        // surface exists.
        releasePlayer();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void onPageEnter() {
        start();
    }

    public void onPageLeave() {
        pause();
    }

    public void onPageRelease() {
        stop();
        // A released page also unregisters from its lifecycle, so later lifecycle events no longer
        // reach this view.
        setLifecycleRegistry(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!focusChangedPause) {
            return;
        }
        // Only playback running at focus loss is marked; pause also clears wantPlay, so the
        // restart on regaining focus comes from start, which goes through the interceptors again.
        if (!hasWindowFocus && isPlaying()) {
            pausedByFocus = true;
            pause();
        } else if (hasWindowFocus && pausedByFocus) {
            pausedByFocus = false;
            start();
        }
    }

    private void openVideo() {
        // Needs a path, a surface and no current player; each missing piece is supplied later by
        // setVideoPath, onSurfaceAvailable or releasePlayer, and the call is repeated then.
        if (videoPath == null || surface == null || mediaPlayer != null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        // Stored before preparation, so any repeated openVideo call returns early instead of
        // creating a second player.
        mediaPlayer = mp;
        prepared = false;
        bufferPercent = 0;
        mp.setOnPreparedListener(m -> {
            prepared = true;
            // The flags set while the player was preparing are applied now, taken from the fields
            // rather than from the earlier calls.
            mp.setLooping(looping);
            setPlayerMute(mute);
            notifyVideoSizeChanged();
            if (playerStateListener != null) {
                playerStateListener.onPrepared(player);
            }
            // Goes through start rather than mediaPlayer.start, so the interceptors and the
            // progress task are handled in one place.
            if (wantPlay) {
                start();
            }
        });
        mp.setOnVideoSizeChangedListener((m, width, height) -> notifyVideoSizeChanged());
        // Only stored; it reaches listeners through the progress reports and getBufferPercentage.
        mp.setOnBufferingUpdateListener((m, percent) -> bufferPercent = percent);
        mp.setOnCompletionListener(m -> {
            handler.removeCallbacks(progressTask);
            if (playerStateListener != null) {
                playerStateListener.onCompletion(player);
            }
        });
        mp.setOnInfoListener((m, what, extra) -> {
            // The cover stays up until the player says the first frame is on screen, so no black
            // surface shows before it.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && coverView != null) {
                coverView.setVisibility(GONE);
            }
            if (playerStateListener != null) {
                playerStateListener.onInfo(player, what, extra);
            }
            // Returning true tells MediaPlayer the info was handled.
            return true;
        });
        mp.setOnErrorListener((m, what, extra) -> {
            // The failed player is released so the next start or setVideoPath creates a fresh one;
            // returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            handler.removeCallbacks(progressTask);
            releasePlayer();
            if (playerStateListener != null) {
                playerStateListener.onError(player, what, extra);
            }
            return true;
        });
        try {
            mp.setSurface(surface);
            mp.setDataSource(videoPath);
            mp.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            if (playerStateListener != null) {
                playerStateListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void releasePlayer() {
        // Can be called with no player; it leaves wantPlay, the path and the surface as they are,
        // so only the player itself is dropped.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private final SurfaceListener surfaceListener = new SurfaceListener() {
        @Override
        public void onSurfaceAvailable(Surface s, int width, int height) {
            // An existing player is moved to the new surface; otherwise the arrival of a surface
            // is what finally opens a pending path.
            surface = s;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(s);
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceSizeChanged(Surface s, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(Surface s) {
            // A subclass that sets detectWindowNotRelease keeps both the surface reference and the
            // player when its surface is destroyed; otherwise both are dropped and the next
            // surface reopens the path from the start.
            if (!detectWindowNotRelease) {
                surface = null;
                releasePlayer();
            }
        }
    };

    /**
     * The player as listeners and the controller see it.
     */
    private class PlayerImpl implements IMediaPlayer2, ReportCallback.PlayerControl {
        @Override
        public int getVideoWidth() {
            // This and the other getters below answer 0 while there is no prepared player, so
            // callers never query an unprepared MediaPlayer.
            return mediaPlayer != null && prepared ? mediaPlayer.getVideoWidth() : 0;
        }

        @Override
        public int getVideoHeight() {
            return mediaPlayer != null && prepared ? mediaPlayer.getVideoHeight() : 0;
        }

        @Override
        public int getDuration() {
            return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public boolean isPlaying() {
            return BaseVideoView.this.isPlaying();
        }

        @Override
        public void setLooping(boolean looping) {
            BaseVideoView.this.setLooping(looping);
        }

        @Override
        public void setMute(boolean mute) {
            setPlayerMute(mute);
        }

        @Override
        public boolean canPause() {
            // Always claims pausing is possible, whatever the player's state.
            return true;
        }

        @Override
        public void controlStart() {
            start();
        }

        @Override
        public void controlPause() {
            pause();
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercent;
        }

        @Override
        public void seekTo(int position) {
            // Seeks asked for before preparation or after release are dropped, not stored for
            // later.
            if (mediaPlayer != null && prepared) {
                mediaPlayer.seekTo(position);
            }
        }
    }
}
