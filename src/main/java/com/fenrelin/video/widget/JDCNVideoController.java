/*
 * A media-control overlay that drives a PlayerControl. It toggles play and pause, seeks from a
 * seek bar scaled to 0–1000, and shows the elapsed and total time. A Handler runs a
 * self-rescheduling MSG_UPDATE_PROGRESS loop that polls the player every 50 ms while it is
 * playing, visible and not being dragged, or every second while it is paused. A MSG_HIDE timer
 * hides the overlay after showDelay milliseconds. showWithTimeout and hide set the showing flag
 * and fire the shown and hidden listeners, while the seeking flag, set during a drag, stops
 * progress updates so the bar is not overwritten. setMediaPlayer must be called before clicks,
 * keys or drags arrive, because those paths use the player without a null check.
 */
package com.fenrelin.video.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrelin.live.R;
import com.fenrelin.utils.Logger2;
import com.fenrelin.video.player.ReportCallback;

import java.util.Locale;

/**
 * 适配JDCNVideoView的自定义播放控制器
 */
public class JDCNVideoController extends FrameLayout implements ReportCallback {
    private static final String TAG = "JDCNVideoController";
    /**
     * The player being controlled; it is set by setMediaPlayer and read by the handler loop, the
     * listeners and the key handling.
     */
    private PlayerControl PlayerControl;
    private ShownListener shownListener;
    private HiddenListener hiddenListener;
    private StatusListener statusListener;
    /**
     * Total length in ms, cached by the last updateProgress; the seek listener uses it to turn bar
     * progress (0–1000) back into a position.
     */
    private int duration;
    /**
     * True between a show and the next hide; the progress loop keeps its 50 ms rate only while
     * this is true.
     */
    private boolean showing;
    /**
     * When true, the player seeks while the thumb is dragged (debounced by SEEK_DELAY_MS); when
     * false, it seeks once on release.
     */
    private boolean instantSeek = true;
    /**
     * Auto-hide delay in ms used after most interactions; 0 disables both the hide timer and
     * hide() itself.
     */
    private int showDelay = 3000;
    /**
     * Stays set for the whole seek-bar drag so that updateProgress leaves the bar and the time
     * text alone.
     */
    private boolean seeking;
    /**
     * When true, the bar stays disabled, even through setEnabled(true).
     */
    private boolean progressDisabled = false;

    private View rootView;
    private ImageButton pauseButton;
    private ImageButton ffwdButton;
    private ImageButton rewButton;
    private ProgressBar progressBar;

    /**
     * The pending debounced seek; it is replaced on every drag step, so only the last position is
     * sought.
     */
    private Runnable seekRunnable;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    removeMessages(MSG_UPDATE_PROGRESS);
                    // Paused or stopped: the views are refreshed at most once a second instead of
                    // on the 50 ms loop.
                    if (PlayerControl != null && !PlayerControl.isPlaying()) {
                        // With the bar part-way, the views update only if the player's per-mille
                        // position differs from the bar, e.g. 30000 of 120000 ms gives 250.
                        if (progressBar != null && progressBar.getProgress() > 0 && progressBar.getProgress() != progressBar.getMax()) {
                            int pos = PlayerControl.getCurrentPosition();
                            int duration = PlayerControl.getDuration();
                            if (pos > 0 && duration > 0 && (pos * 1000L / duration) != progressBar.getProgress()) {
                                updateProgress();
                            }
                        } else if (progressBar != null && progressBar.getProgress() == progressBar.getMax()) {
                            resetProgressViews();
                        }
                        updatePlayIcon();
                        scheduleUpdate(1000);
                        return;
                    }
                    // Playing: updateProgress returns the current position; a position of -1 skips
                    // the fast loop and retries in a second.
                    long offset = updateProgress();
                    if (offset == -1) {
                        scheduleUpdate(1000);
                        return;
                    }
                    // The 50 ms loop continues only while the overlay is visible and no drag is in
                    // progress; otherwise nothing is posted and the loop stops until
                    // showWithTimeout sends a new message.
                    if (!seeking && showing) {
                        scheduleUpdate(50);
                        updatePlayIcon();
                    }
                    break;
                case MSG_HIDE:
                    hide();
                    break;
            }
        }

        // handleMessage clears pending updates when it starts, so repeated sends collapse into a
        // single loop.
        private void scheduleUpdate(long delayMillis) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), delayMillis);
        }
    };
    /**
     * Toggling restarts the auto-hide timer, so the overlay stays up after a tap.
     */
    private OnClickListener pauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            togglePlayback();
            showWithTimeout(showDelay);
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Drag start: the overlay is held up for an hour (1000 * 3600 ms) and polling stops, so
        // the thumb is not pulled back to the player position.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            showWithTimeout(1000 * 3600);
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
            // Progress changes made by updateProgress are ignored; only user drags move the player
            // or the time label.
            if (!byUser) return;
            // Maps 0–1000 onto the cached duration, with a long cast so the product cannot
            // overflow, e.g. 120000 ms at 250 gives 30000 ms.
            final int newPosition = (int) (duration * (long) progress / 1000);
            String timeString = formatTime(newPosition);
            // Each step cancels the pending seek and posts a new one SEEK_DELAY_MS later, so the
            // player seeks only after the thumb has rested for 200 ms.
            if (instantSeek) {
                handler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PlayerControl.seekTo(newPosition);
                    }
                };
                handler.postDelayed(seekRunnable, SEEK_DELAY_MS);
            }
            // The time label follows the thumb even when seeking waits for release.
            if (currentTimeText != null) {
                currentTimeText.setText(timeString);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Deferred mode: a single seek to the final thumb position.
            if (!instantSeek) {
                int newPosition = (int) (duration * (long) seekBar.getProgress() / 1000);
                PlayerControl.seekTo(newPosition);
            }
            showWithTimeout(showDelay);
            // Polling restarts one second after release; clearing first keeps a second loop from
            // running.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            seeking = false;
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }
    };
    /**
     * Rewind and fast-forward only refresh the auto-hide timer; they do not move the player.
     */
    private OnClickListener rewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showWithTimeout(showDelay);
        }
    };
    private OnClickListener ffwdClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showWithTimeout(showDelay);
        }
    };
    private ImageButton nextButton;
    private ImageButton prevButton;
    private TextView durationText;
    private TextView currentTimeText;
    private boolean showFastButtons;

    /**
     * Controller created in code: it inflates CONTROLLER_LAYOUT into itself and binds the
     * children.
     */
    public JDCNVideoController(Context context) {
        super(context);
        initialize(context);
        rootView = createControllerView();
        bindViews(rootView);
    }

    /**
     * Binds again after this(context) so the flag passed here decides fast-button visibility;
     * initialize had set it to true.
     */
    public JDCNVideoController(Context context, boolean showFastButtons) {
        this(context);
        this.showFastButtons = showFastButtons;
        bindViews(rootView);
    }

    /**
     * Same as above, and the second bind also applies progressDisabled to the bar.
     */
    public JDCNVideoController(Context context, boolean showFastButtons, boolean progressDisabled) {
        this(context);
        this.showFastButtons = showFastButtons;
        this.progressDisabled = progressDisabled;
        bindViews(rootView);
    }

    /**
     * Controller inflated from XML: its own children are the controls, and they are bound in
     * onFinishInflate once they exist.
     */
    public JDCNVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        initialize(context);
    }

    /**
     * Looks up each control under targetView, hides prev and next, wires the listeners and sets
     * the bar range to 0–1000. Any view that is missing is skipped. It can run more than once,
     * because it only reassigns the same fields and listeners.
     */
    private void bindViews(View targetView) {
        prevButton = (ImageButton) targetView.findViewById(PREV_ID);
        if (prevButton != null) {
            prevButton.setVisibility(View.GONE);
        }
        nextButton = (ImageButton) targetView.findViewById(NEXT_ID);
        if (nextButton != null) {
            nextButton.setVisibility(View.GONE);
        }

        ffwdButton = (ImageButton) targetView.findViewById(FFWD_ID);
        if (ffwdButton != null) {
            ffwdButton.setOnClickListener(ffwdClickListener);
            ffwdButton.setVisibility(showFastButtons ? View.VISIBLE : View.GONE);
        }

        rewButton = (ImageButton) targetView.findViewById(REW_ID);
        if (rewButton != null) {
            rewButton.setOnClickListener(rewClickListener);
            rewButton.setVisibility(showFastButtons ? View.VISIBLE : View.GONE);
        }

        pauseButton = (ImageButton) targetView.findViewById(PAUSE_ID);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        progressBar = (ProgressBar) targetView.findViewById(PROGRESS_ID);
        if (progressBar != null) {
            // Only a SeekBar gets the drag listener; a plain ProgressBar only displays.
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
                seeker.setThumbOffset(1);
            }
            progressBar.setMax(1000);
            progressBar.setEnabled(!progressDisabled);
        }

        durationText = (TextView) targetView.findViewById(TIME_ID);
        currentTimeText = (TextView) targetView.findViewById(TIME_CURRENT_ID);
    }

    private boolean initialize(Context context) {
        showFastButtons = true;
        return true;
    }

    /**
     * Whole seconds only: an hour or more gives HH:MM:SS and less gives MM:SS, e.g. 3725000 gives
     * 01:02:05 and 65000 gives 01:05.
     */
    private static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String ret;
        if (hours > 0) {
            ret = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            ret = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return ret.toString();
    }

    /**
     * This only ever disables the pause button, when the player cannot pause; enabling is left to
     * setEnabled.
     */
    private void updatePauseButton() {
        try {
            if (pauseButton != null && !PlayerControl.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError exp) {
        }
    }

    /**
     * Pushes the player's position and buffer level into the bar and the labels, and returns the
     * position in ms. It returns 0 without touching anything when there is no player or a drag is
     * in progress.
     */
    private long updateProgress() {
        if (PlayerControl == null || seeking) {
            return 0;
        }
        int position = PlayerControl.getCurrentPosition();
        int duration = PlayerControl.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            // The buffer percentage (0–100) is scaled to the 0–1000 bar, e.g. 40 gives 400.
            int percent = PlayerControl.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }
        // Cached even when it is 0, so the drag mapping always uses the latest length.
        this.duration = duration;
        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Sets the image from isPlaying and reports the playing and seeking state to the status
     * listener.
     */
    private void updatePlayIcon() {
        if (rootView == null || PlayerControl == null || pauseButton == null) return;
        pauseButton.setImageResource(PlayerControl.isPlaying() ? PAUSE_ICON : PLAY_ICON);
        if (statusListener != null) {
            statusListener.onStatusChanged(PlayerControl.isPlaying(), seeking);
        }
    }

    private void togglePlayback() {
        if (PlayerControl.isPlaying()) {
            PlayerControl.controlPause();
        } else {
            PlayerControl.controlStart();
        }
        updatePlayIcon();
    }

    /**
     * Clears the bar, the buffer indicator and both labels; used when a new player is set and when
     * a paused bar reaches its end.
     */
    private void resetProgressViews() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (currentTimeText != null) {
            currentTimeText.setText("");
        }
        if (durationText != null) {
            durationText.setText("");
        }
    }

    @Override
    public void show() {
        showWithTimeout(showDelay);
    }

    /**
     * On the first show this sets focus, visibility and the flag, and fires the shown callback.
     * Every call also refreshes the icon, starts an immediate progress update and restarts the
     * hide timer. A timeout of 0 leaves any earlier timer in place and schedules none. Any error
     * is logged, not thrown.
     */
    @Override
    public void showWithTimeout(int timeout) {
        try {
            if (!showing) {
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
                updatePauseButton();
                setVisibility(View.VISIBLE);
                showing = true;
                if (shownListener != null) {
                    shownListener.onShown();
                }
            }
            updatePlayIcon();
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            if (timeout != 0) {
                handler.removeMessages(MSG_HIDE);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
            }
        } catch (Throwable e) {
            Logger2.logDebug(TAG, "showWithTimeout error: " + e);
        }
    }

    /**
     * The icon is refreshed even when the overlay is already hidden. With showDelay at 0 this
     * returns early, so the overlay stays on screen.
     */
    @Override
    public void hide() {
        updatePlayIcon();
        if (!showing || showDelay == 0) return;
        try {
            // Stops polling; showWithTimeout starts it again.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            setVisibility(View.GONE);
        } catch (IllegalArgumentException ex) {
            Logger2.logDebug(TAG, "MediaController already removed");
        }
        showing = false;
        if (hiddenListener != null) {
            hiddenListener.onHidden();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Subclasses can inflate a different layout here, but its views must use the IDs that
     * bindViews looks up.
     */
    protected View createControllerView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(CONTROLLER_LAYOUT, this);
    }

    /**
     * Play/pause keys act only on the first ACTION_DOWN, but their up and repeat events are
     * consumed too. Stop only pauses. Back and menu hide the overlay and are consumed. Any other
     * key re-shows the overlay and is dispatched normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                togglePlayback();
                showWithTimeout(showDelay);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (PlayerControl.isPlaying()) {
                PlayerControl.controlPause();
                updatePlayIcon();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        }
        showWithTimeout(showDelay);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View getControllerView() {
        return this.findViewById(R.id.jdcn_controller);
    }

    /**
     * Drops pending updates, the hide timer and any debounced seek, so none of them runs after
     * detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * For the XML constructor rootView is this, so the children parsed from XML are bound here.
     */
    @Override
    public void onFinishInflate() {
        if (rootView != null) {
            bindViews(rootView);
        }
        super.onFinishInflate();
    }

    @Override
    public void setDefaultShowDelayTime(int tm) {
        this.showDelay = tm;
    }

    /**
     * Enables or disables each bound control; the bar stays disabled when progressDisabled is set.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (ffwdButton != null) {
            ffwdButton.setEnabled(enabled);
        }
        if (rewButton != null) {
            rewButton.setEnabled(enabled);
        }
        if (progressBar != null && !progressDisabled) {
            progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeek = seekWhenDragging;
    }

    /**
     * Clears the views left from the previous player and shows the new player's state.
     */
    @Override
    public void setMediaPlayer(PlayerControl player) {
        PlayerControl = player;
        resetProgressViews();
        updatePlayIcon();
    }

    public void setOnHiddenListener(HiddenListener l) {
        hiddenListener = l;
    }

    public void setOnShownListener(ShownListener l) {
        shownListener = l;
    }

    /**
     * Removing first lets the same parent be passed again, and it puts the controller last in the
     * child order, where it is drawn on top.
     */
    @Override
    public void setParentView(ViewGroup parentView) {
        if (parentView != null) {
            parentView.removeView(rootView);
            parentView.addView(rootView);
        }
    }

    public void setVideoControllerStatus(StatusListener l) {
        statusListener = l;
    }

    public interface HiddenListener {
        void onHidden();
    }

    public interface ShownListener {
        void onShown();
    }

    public interface StatusListener {
        void onStatusChanged(boolean isPlaying, boolean isSeeking);
    }

    /**
     * Debounce delay for seeks during a drag, in ms.
     */
    private static final int    SEEK_DELAY_MS = 200;
    /**
     * Message codes for the handler.
     */
    private static final int    MSG_HIDE                = 1;
    private static final int    MSG_UPDATE_PROGRESS   = 2;

    private static final int   PAUSE_ICON    = R.mipmap.jdcn_live_ic_player_play;
    private static final int   PLAY_ICON     = R.mipmap.jdcn_live_ic_play;

    private static final int   CONTROLLER_LAYOUT    = R.layout.media_controller;
    private static final int   PREV_ID                     = R.id.prev;
    private static final int   FFWD_ID                     = R.id.ffwd;
    private static final int   NEXT_ID                     = R.id.next;
    private static final int   REW_ID                      = R.id.rew;
    private static final int   PAUSE_ID                    = R.id.pause;
    private static final int   PROGRESS_ID        = R.id.mediacontroller_progress;
    private static final int   TIME_ID                     = R.id.time;
    private static final int   TIME_CURRENT_ID     = R.id.time_current;
}
