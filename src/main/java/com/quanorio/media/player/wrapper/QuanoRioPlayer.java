/*
 * Wraps an IjkMediaPlayer behind the IMediaPlayer interface, forwarding most calls and adding
 * logging and telemetry around them. Construction assigns a per-process id, creates the inner
 * player in initPlayer and pushes settings through configPlayer, which reads both the PlayerConfig
 * and wrapper fields such as reconnectTimeout. The wrapper installs its own error, info and
 * native-invoke listeners on the inner player and keeps the client's error and info listeners in
 * fields, calling them first. On the first rendered video frame it sends LogManager a record built
 * from a refreshed PlayerMonitor and starts a StatsHandler loop that reports tcp speed each second
 * until error, stop or release clears its messages.
 */
package com.quanorio.media.player.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quanorio.media.player.jdcplayer.IMediaPlayer;
import com.quanorio.media.player.jdcplayer.IjkMediaPlayer;
import com.quanorio.media.player.jdcplayer.MediaInfo;
import com.quanorio.media.player.jdcplayer.misc.IMediaDataSource;
import com.quanorio.media.player.jdcplayer.misc.ITrackInfo;
import com.quanorio.media.player.wrapper.model.PlayerMonitor;
import com.quanorio.media.player.wrapper.util.AppUtil;
import com.quanorio.media.player.wrapper.util.ReflectUtil;
import com.quanorio.mt.log.LogManager;
import com.quanorio.mt.log.LogRecord;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanoRioPlayer implements IMediaPlayer {

    private static final String TAG = "QuanoRioPlayer";
    private static final int MSG_STATS = 0x1001;
    /**
     * Shared by all instances: getAndIncrement gives the first player id 1, the next 2 and so on.
     * The id prefixes every log line and is passed to setUid.
     */
    private static final AtomicInteger nextPlayerId = new AtomicInteger(1);
    public static final int VIDEO_SCALING_MODE_NOSCALE_TO_FIT = 0;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    /**
     * Single reused snapshot; getPlayerMonitor overwrites its fields from the inner player on each
     * call and returns this same instance.
     */
    private PlayerMonitor monitor;

    private int processId;
    private IjkMediaPlayer mediaPlayer;
    /**
     * Created only by the PlayerConfig constructor, so with the no-argument constructor it stays
     * null and no statistics loop is scheduled; stop sets it back to null.
     */
    private StatsHandler statsHandler;

    private boolean hardwareDecoder = true;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    /**
     * These four values are held here so configPlayer can push them into the inner player; they
     * start at 0 or false, which is what the constructor's configPlayer call sees.
     */
    private int liveMaxCacheMs = 0;
    private boolean networkAdaptive = false;
    private int liveCacheParam = 0;
    private int reconnectTimeout = 0;
    private PlayerConfig config;

    /**
     * Hands out the inner player itself, so calls made on it skip the wrapper's logging and stored
     * state such as muted and the volumes.
     */
    public IMediaPlayer getInternalMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    public static String getSDKVersion() {
        return "0.8.8";
    }

    private final int playerId;
    /**
     * Last requested volumes, kept while muted so that unmuting can restore them.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean muted = false;
    /**
     * Surface for initPlayer to apply when it creates the inner player; setSurface stores it here
     * only while mediaPlayer is null.
     */
    private Surface surface;

    /**
     * The default PlayerConfig is built before initPlayer because configPlayer reads config
     * fields; this constructor does not create statsHandler.
     */
    public QuanoRioPlayer() {
        config = new PlayerConfig();
        playerId = nextPlayerId.getAndIncrement();
        processId = android.os.Process.myPid();
        initPlayer();
        Log.i(TAG, "[" + playerId + "] constructor");
    }

    /**
     * new StatsHandler() uses the Handler no-argument constructor, which binds to the calling
     * thread's Looper, so this constructor needs a thread that has one. A null config is accepted
     * because initPlayer replaces it with a default.
     */
    public QuanoRioPlayer(PlayerConfig config) {
        playerId = nextPlayerId.getAndIncrement();
        processId = android.os.Process.myPid();
        this.config = config;
        surface = null;
        statsHandler = new StatsHandler();
        initPlayer();
        Log.i(TAG, "[" + playerId + "] constructor");
    }

    /**
     * Order matters: mediaPlayer is assigned before configPlayer, which applies nothing while
     * mediaPlayer is null, and before the listeners are installed on it.
     */
    private void initPlayer() {
        final IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setUid(playerId);
        if (config == null) config = new PlayerConfig();
        monitor = new PlayerMonitor();
        mediaPlayer = ijkMediaPlayer;
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        // Called with false, so start-on-prepared follows config.mAutoPlay alone.
        configPlayer(false);
        // Returns false in every case, including when collection throws JSONException, which is
        // only printed and logged.
        mediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int what, Bundle args) {
                try {
                    collectNativeInvokeArgs(what, args);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("BLAY", e.getMessage());
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(mp, what, extra);
                }
                if (statsHandler != null) {
                   statsHandler.removeCallbacksAndMessages(null);
                }
                // One jdplayer_error record per error carrying only the what code; extra is not
                // logged, and nothing is sent when LogManager has no listener.
                LogRecord record = new LogRecord();
                record.setCategory("jdplayer_error");
                Map<String, Object> extras = new HashMap<>();
                extras.put("errorCode", what);
                record.setExtras(extras);
                if (LogManager.INSTANCE.getListener() != null) {
                    LogManager.INSTANCE.getListener().onLog(record);
                }
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(mp, what, extra);
                }
                // Only the rendering-start event produces telemetry; every info event still
                // reaches the client listener first.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    LogRecord record = new LogRecord();
                    record.setCategory("jdplayer_renderingStart");
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("dns_type", 0);
                    // Refreshes the shared monitor from the inner player so the record holds the
                    // values at the first rendered frame.
                    monitor = getPlayerMonitor();
                    if (monitor != null) {
                        extras.put("host_url", monitor.getHttpUrl());
                        extras.put("host_ip", monitor.getRemoteIp());
                        extras.put("dns_parse_time", monitor.getDnsParseDuration());
                        extras.put("prepare_time", monitor.getPrepareDuration());
                        extras.put("first_frame_time", monitor.getFirstVideoFrameLatency());
                        // Width and height are joined by a comma: 1280 and 720 give "1280,720".
                        String videoSize = monitor.getVideoWidth() + "," +monitor.getVideoHeight();
                        extras.put("video_size", videoSize);
                        extras.put("video_bitrate", monitor.getBitRate());
                        extras.put("video_fps", monitor.getVideoDecodeFPS());
                        extras.put("video_codec", monitor.getVdec());
                        extras.put("video_decoder", monitor.getVideoDecoder());
                        // Audio bitrate and sample rate need both media info and its audio stream
                        // metadata; audio_codec needs only media info.
                        if (getMediaInfo() != null) {
                            if (getMediaInfo().mMeta != null && getMediaInfo().mMeta.mAudioStream != null) {
                                extras.put("audio_bitrate", getMediaInfo().mMeta.mAudioStream.mBitrate);
                                extras.put("audio_sample_rate", getMediaInfo().mMeta.mAudioStream.mSampleRate);
                            }
                            extras.put("audio_codec", getMediaInfo().mAudioDecoder);
                        }
                    }
                    record.setExtras(extras);
                    if (LogManager.INSTANCE.getListener() != null) {
                        LogManager.INSTANCE.getListener().onLog(record);
                    }
                    // The first statistics report comes 1000 ms after rendering starts;
                    // StatsHandler re-posts the message from then on.
                    if (statsHandler != null)
                        statsHandler.sendEmptyMessageDelayed(MSG_STATS, 1000);
                }
                return false;
            }
        });
    }

    /**
     * Gets the application Context by calling ActivityThread.currentApplication through
     * reflection, then copies the Bundle values for the event code into a JSONObject under the
     * same key names. Codes with no matching case add only app_name.
     */
    private void collectNativeInvokeArgs(int what, Bundle args) throws JSONException {
        Context context = (Context) ReflectUtil.invokeStaticMethod("android.app.ActivityThread", "currentApplication", null, null);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_name", AppUtil.getAppName(context));
        // Each case reads its keys with Bundle.getString, so a key that is absent or stored under
        // another type yields null.
        switch (what) {
            case IjkMediaPlayer.OnNativeInvokeListener.EVENT_WILL_HTTP_OPEN:
                jsonObject.put("ARG_URL", args.getString("ARG_URL"));
                break;
            case IjkMediaPlayer.OnNativeInvokeListener.EVENT_DID_HTTP_OPEN:
                jsonObject.put("ARG_URL", args.getString("ARG_URL"));
                jsonObject.put("ARG_ERROR", args.getString("ARG_ERROR"));
                jsonObject.put("ARG_HTTP_CODE", args.getString("ARG_HTTP_CODE"));
                break;
            case 3:
                jsonObject.put("ARG_URL", args.getString("ARG_URL"));
                jsonObject.put("ARG_OFFSET", args.getString("ARG_OFFSET"));
                break;
            case 4:
                jsonObject.put("ARG_URL", args.getString("ARG_URL"));
                jsonObject.put("ARG_OFFSET", args.getString("ARG_OFFSET"));
                jsonObject.put("ARG_ERROR", args.getString("ARG_ERROR"));
                jsonObject.put("ARG_HTTP_CODE", args.getString("ARG_HTTP_CODE"));
                jsonObject.put("ARG_FILE_SIZE", args.getString("ARG_FILE_SIZE"));
                break;
            // The two control cases store the event code itself rather than any Bundle values.
            case IjkMediaPlayer.OnNativeInvokeListener.CTRL_WILL_TCP_OPEN:
                jsonObject.put("CTRL_WILL_TCP_OPEN", what);
                break;
            case 131074:
                jsonObject.put("ARG_ERROR", args.getString("ARG_ERROR"));
                jsonObject.put("ARG_FAMILIY", args.getString("ARG_FAMILIY"));
                jsonObject.put("ARG_IP", args.getString("ARG_IP"));
                jsonObject.put("ARG_PORT", args.getString("ARG_PORT"));
                jsonObject.put("ARG_FD", args.getString("ARG_FD"));
                break;
            case 131075:
                jsonObject.put("ARG_URL", args.getString("ARG_URL"));
                jsonObject.put("ARG_SEGMENT_INDEX", args.getString("ARG_SEGMENT_INDEX"));
                jsonObject.put("ARG_RETRY_COUNTER", args.getString("ARG_RETRY_COUNTER"));
                break;
            case 131077:
                jsonObject.put("ARG_URL", args.getString("ARG_URL"));
                jsonObject.put("ARG_RETRY_COUNTER", args.getString("ARG_RETRY_COUNTER"));
                break;
            case 131079:
                jsonObject.put("ARG_URL", args.getString("ARG_URL"));
                jsonObject.put("ARG_SEGMENT_INDEX", args.getString("ARG_SEGMENT_INDEX"));
                jsonObject.put("ARG_RETRY_COUNTER", args.getString("ARG_RETRY_COUNTER"));
                break;
            case IjkMediaPlayer.OnNativeInvokeListener.CTRL_WILL_DNS_PARSE:
                jsonObject.put("CTRL_WILL_DNS_PARSE", what);
                break;
            case 131081:
                jsonObject.put("ARG_ERROR", args.getString("ARG_ERROR"));
                jsonObject.put("ARG_IP", args.getString("ARG_IP"));
                break;
        }
    }

    // Reports stream statistics once a second after rendering has started.
    class StatsHandler extends Handler {
        /**
         * Stops silently if mediaPlayer is null; otherwise reports and posts the next MSG_STATS,
         * so each handled message schedules exactly one more until removeCallbacksAndMessages
         * empties the queue.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }

            reportStreamStatistics();
            statsHandler.sendEmptyMessageDelayed(MSG_STATS, 1000);
        }
    }

    /**
     * Builds one jdplayer_streamStatistics record holding the inner player's current tcp speed; it
     * is dropped when LogManager has no listener.
     */
    private void reportStreamStatistics() {
        LogRecord record = new LogRecord();
        record.setCategory("jdplayer_streamStatistics");
        Map<String, Object> extras = new HashMap<>();
        extras.put("tcpSpeed", mediaPlayer.getTcpSpeed());
        record.setExtras(extras);
        if (LogManager.INSTANCE.getListener() != null) {
            LogManager.INSTANCE.getListener().onLog(record);
        }
    }

    public void addTimedTextSource(String path) {
        Log.i(TAG, "[" + playerId + "] addTimedTextSource(" + path + ")");
        mediaPlayer.setTimedTextSource(path);
    }

    /**
     * Pushes every option into the inner player and can be called again later; values changed
     * after construction through setReconnectTimeout or setHardwareDecoder reach the player only
     * through such a call. The steps run in a fixed order so the appInActive branch overrides the
     * autoPlay choice.
     */
    public void configPlayer(boolean appInActive) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkMediaPlayer = mediaPlayer;
            // 5 * 1000 * 1000L evaluates to 5,000,000; the L on the last factor makes the product
            // a long.
            ijkMediaPlayer.setOption(1, "rw_timeout", 5 * 1000 * 1000L);
            ijkMediaPlayer.setHardwareDecoder(config.mHardwareDecoder);
            ijkMediaPlayer.setReconnectTimeout(reconnectTimeout);
            ijkMediaPlayer.setLiveStreamMaxCacheMs(liveMaxCacheMs, liveCacheParam);
            ijkMediaPlayer.setNetworkAdaptive(networkAdaptive);
            if (config.mAutoPlay) {
                ijkMediaPlayer.setOption(4, "start-on-prepared", 1L);
            } else {
                ijkMediaPlayer.setOption(4, "start-on-prepared", 0L);
            }
            // Runs after the autoPlay branch so it wins: with mAutoPlay false and appInActive
            // true, start-on-prepared is set to 0 and then to 1.
            if (appInActive) {
                ijkMediaPlayer.setOption(4, "start-on-prepared", 1L);
            }
            // Called on the class with no player instance, so the level is not tied to this
            // player.
            IjkMediaPlayer.native_setLogLevel(config.mNativeLogLevel);
            // Player types 0 and 1 get an analyzeduration of 100 and a probesize of 10 * 1024 =
            // 10,240; any other type sets no analyzeduration and a probesize of 1280 * 3200 =
            // 4,096,000.
            if (config.mPlayerType == 1 || config.mPlayerType == 0) {
                ijkMediaPlayer.setOption(1, "analyzeduration", 100L);
                ijkMediaPlayer.setOption(1, "probesize", 10 * 1024L);
            } else {
                ijkMediaPlayer.setOption(1, "probesize", 1280 * 3200L);
            }
            // The boolean is mapped to 1 or 0 because setOption takes a long.
            ijkMediaPlayer.setOption(4, "enable-accurate-seek", config.mEnableAccurateSeek ? 1L : 0L);
        }
    }

    @Override
    public void deselectTrack(int stream) {
        mediaPlayer.deselectTrack(stream);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public String getContainerName() {
        return mediaPlayer.getContainerName();
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 instead of failing when there is no inner player.
        if (mediaPlayer != null) return mediaPlayer.getCurrentPosition();
        else return 0;
    }

    @Override
    public String getDataSource() {
        return mediaPlayer.getDataSource();
    }

    @Override
    public long getDuration() {
        // Returns -1 when there is no inner player; otherwise each call also logs the duration at
        // debug level.
        if (mediaPlayer == null) {
            return -1;
        }

        long duration = mediaPlayer.getDuration();
        Log.d(TAG, "[" + playerId + "] getDuration: " + duration);
        return duration;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaPlayer.getMediaInfo();
    }

    @Override
    public boolean getMuteStatus() {
        // Reports the wrapper's own flag, not anything read from the inner player.
        return muted;
    }

    /**
     * Copies the inner player's counters into the monitor and returns it; when mediaPlayer or
     * monitor is null, monitor is returned unchanged.
     */
    public PlayerMonitor getPlayerMonitor() {
        if (mediaPlayer != null && monitor != null) {
            IjkMediaPlayer ijkMediaPlayer = mediaPlayer;
            monitor.setHttpUrl(ijkMediaPlayer.getDataSource());
            monitor.setVdec(ijkMediaPlayer.getVideoDecoder());
            monitor.setAudioBufferByteSize(ijkMediaPlayer.getAudioCachedBytes());
            monitor.setAudioBufferDuration(ijkMediaPlayer.getAudioCachedDuration());
            monitor.setVideoBufferDuration(ijkMediaPlayer.getVideoCachedDuration());
            monitor.setVideoBufferByteSize(ijkMediaPlayer.getVideoCachedBytes());
            monitor.setFilesize(ijkMediaPlayer.getFileSize());
            monitor.setRemoteIp(ijkMediaPlayer.getRemoteIP());
            monitor.setVideoRefreshFPS(ijkMediaPlayer.getVideoOutputFramesPerSecond());
            monitor.setVideoDecodeFPS(ijkMediaPlayer.getVideoDecodeFramesPerSecond());
            // Derived locally after both byte counts are stored: 200,000 audio bytes plus 800,000
            // video bytes give 1,000,000.
            monitor.setTotalBufferSize(monitor.getAudioBufferByteSize() + monitor.getVideoBufferByteSize());
            monitor.setFirstVideoFrameLatency(ijkMediaPlayer.getFirstVideoFrameLatency());
            monitor.setPrepareDuration(ijkMediaPlayer.getPrepareDuration());
            monitor.setTcpSpeed(ijkMediaPlayer.getTcpSpeed());
            monitor.setDnsParseDuration(ijkMediaPlayer.getDnsParseTime());
            monitor.setSeekLoadDuration(ijkMediaPlayer.getSeekLoadDuration());
            monitor.setBitRate(ijkMediaPlayer.getBitRate());
            monitor.setVideoWidth(ijkMediaPlayer.getVideoWidth());
            monitor.setVideoHeight(ijkMediaPlayer.getVideoHeight());
            monitor.setVideoDecoder(ijkMediaPlayer.getVideoFormatName());
        }
        return monitor;
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return mediaPlayer.getSelectedTrack(trackType);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer.getTrackInfo();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer.getVideoSarDen();
    }

    @Override
    public int getVideoSarNum() {
        return mediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) return mediaPlayer.isPlaying();
        else return false;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() {
        Log.i(TAG, "[" + playerId + "] prepareAsync");
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void release() {
        // Clears the stats queue before releasing, so no queued report queries the released
        // player.
        Log.i(TAG, "[" + playerId + "] release from pid " + processId);
        if (statsHandler != null) {
            statsHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null)
            mediaPlayer.release();
        Log.i(TAG, "[" + playerId + "] release done");
    }

    @Override
    public void reset() {
        Log.i(TAG, "[" + playerId + "] reset");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(long time) {
        Log.i(TAG, "[" + playerId + "] seekTo: " + time);
        if (mediaPlayer != null) mediaPlayer.seekTo(time);
    }

    @Override
    public void selectTrack(int stream) {
        mediaPlayer.selectTrack(stream);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        Log.i(TAG, "[" + playerId + "] setDataSource(" + uri.toString() + ")");
        mediaPlayer.setDataSource(context, uri);
        Log.i(TAG, "[" + playerId + "] setDataSource done, appName: " + context.getPackageName());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        Log.i(TAG, "[" + playerId + "] setDataSource(" + uri.toString() + ") with headers.");
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        mediaPlayer.setDataSource(mediaDataSource);
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        Log.i(TAG, "[" + playerId + "] setDataSource(" + fd.toString() + ")");
        mediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        Log.i(TAG, "[" + playerId + "] setDataSource(" + fd.toString() + ", " + offset + ", " + length + ")");
        mediaPlayer.setDataSource(fd, offset, length);
    }

    @Override
    public void setDataSource(String path) {
        Log.i(TAG, "[" + playerId + "] setDataSource(" + path + ")");
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        Log.i(TAG, "[" + playerId + "] setDisplay");
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setHardwareDecoder(boolean open) {
        // Only updates the config; the inner player sees the new value at the next configPlayer
        // call.
        config.mHardwareDecoder = open;
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        mediaPlayer.setKeepInBackground(keepInBackground);
    }

    /**
     * Applied at once and also stored, so a later configPlayer call applies the same values again.
     */
    @Override
    public void setLiveStreamMaxCacheMs(int maxCacheDuration, int cacheParam) {
        Log.i(TAG, "[" + playerId + "] setLiveStreamMaxCacheMs(" + maxCacheDuration + ", " + cacheParam + ")");
        liveMaxCacheMs = maxCacheDuration;
        liveCacheParam = cacheParam;
        if (mediaPlayer != null) mediaPlayer.setLiveStreamMaxCacheMs(maxCacheDuration, cacheParam);
    }

    @Override
    public void setLogEnabled(boolean enable) {
        mediaPlayer.setLogEnabled(enable);
    }

    @Override
    public void setLooping(boolean looping) {
        Log.i(TAG, "[" + playerId + "] setLooping " + looping);
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean setMirror(boolean mirror) {
        if (mediaPlayer != null) return mediaPlayer.setMirror(mirror);
        else return false;
    }

    /**
     * Stored for configPlayer as well as applied to the current inner player.
     */
    @Override
    public void setNetworkAdaptive(boolean adaptive) {
        Log.i(TAG, "[" + playerId + "] setNetworkAdaptive(" + adaptive + ")");
        networkAdaptive = adaptive;
        if (mediaPlayer != null) mediaPlayer.setNetworkAdaptive(adaptive);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnBufferingUpdateListener()");
        mediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnCompletionListener()");
        mediaPlayer.setOnCompletionListener(listener);
    }

    /**
     * Kept in a field rather than passed down, so the inner player keeps the wrapper's listener
     * from initPlayer, which calls this one and then logs the error.
     */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnErrorListener()");
        errorListener = listener;
    }

    /**
     * Kept in a field for the same reason as the error listener: the wrapper's info listener calls
     * it before checking for rendering start.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnInfoListener()");
        infoListener = listener;
    }

    @Override
    public void setOnPCMListener(OnPCMListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnPCMListener()");
        mediaPlayer.setOnPCMListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnPreparedListener()");
        mediaPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnSEIMessageListener(OnSEIMessageListener seiListener) {
        mediaPlayer.setOnSEIMessageListener(seiListener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnSeekCompleteListener()");
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(listener);
    }

    @Override
    public void setOnVideoRawDataListener(OnVideoRawDataPreparedListener listener) {
        mediaPlayer.setOnVideoRawDataListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        Log.i(TAG, "[" + playerId + "] setOnVideoSizeChangedListener()");
        mediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    /**
     * Does nothing when the state is unchanged. Muting sets volume 0 on the inner player but
     * leaves leftVolume and rightVolume alone, so unmuting restores them.
     */
    @Override
    public void setPlayerMute(boolean isMute) {
        if (mediaPlayer == null || this.muted == isMute) {
            return;
        }
        this.muted = isMute;
        if (this.muted) {
            mediaPlayer.setVolume(0f, 0f);
        } else {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Only stored; it takes effect at the next configPlayer call.
     */
    @Override
    public void setReconnectTimeout(int reconnectTimeout) {
        Log.i(TAG, "[" + playerId + "] setReconnectTimeout(" + reconnectTimeout + ")");
        this.reconnectTimeout = reconnectTimeout;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mediaPlayer != null)
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSpeed(float speed) {
        Log.i(TAG, "[" + playerId + "] setSpeed: " + speed);
        mediaPlayer.setSpeed(speed);
    }

    /**
     * Applied at once when the inner player exists; otherwise kept for initPlayer to apply.
     */
    @Override
    public void setSurface(Surface surface) {
        Log.i(TAG, "[" + playerId + "] setSurface()");
        if (mediaPlayer == null) {
            this.surface = surface;
        } else {
            mediaPlayer.setSurface(surface);
        }

    }

    /**
     * Returns false for any degree without touching the inner player.
     */
    @Override
    public boolean setVideoRotation(int degree) {
        return false;
    }

    /**
     * Volumes are always stored but applied only when unmuted: setVolume(0.5f, 0.5f) while muted
     * changes nothing audible, and a later setPlayerMute(false) applies 0.5 to both channels. The
     * & is a non-short-circuit AND of two booleans, which gives the same result here.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        Log.i(TAG, "[" + playerId + "] setVolume, leftVolume: " + leftVolume + ", rightVolume: " + rightVolume);
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        boolean isNotNull = mediaPlayer != null;
        if (!muted & isNotNull) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void start() {
        Log.i(TAG, "[" + playerId + "] start");
        if (mediaPlayer != null) mediaPlayer.start();
    }

    @Override
    public void startRecord(String path) {
        Log.i(TAG, "[" + playerId + "] startRecord(" + path + ")");
        if (mediaPlayer != null)
            mediaPlayer.startRecord(path);
    }

    /**
     * After stopping, clears pending stats and drops the handler; with statsHandler null, later
     * rendering-start events schedule no reports for this instance.
     */
    @Override
    public void stop() {
        Log.i(TAG, "[" + playerId + "] stop");
        if (mediaPlayer != null) mediaPlayer.stop();
        Log.i(TAG, "[" + playerId + "] stop done");
        if (statsHandler != null) {
            statsHandler.removeCallbacksAndMessages(null);
            statsHandler = null;
        }
    }

    @Override
    public void stopPlayerInternalCache() {
        Log.i(TAG, "[" + playerId + "] stopPlayerInternalCache（）");
        if (mediaPlayer != null) mediaPlayer.stopPlayerInternalCache();
    }

    @Override
    public void stopRecord() {
        Log.i(TAG, "[" + playerId + "] stopRecord（）");
        if (mediaPlayer != null)
            mediaPlayer.stopRecord();
    }

    /**
     * The index is passed to the inner player unchecked.
     */
    @Override
    public void switchResolution(int index) {
        Log.i(TAG, "[" + playerId + "] switchResolution(" + index + ")");
        if (mediaPlayer != null) mediaPlayer.switchResolution(index);
    }

    @Override
    public Bitmap takeSnapShot() {
        return mediaPlayer.takeSnapShot();
    }

}
