// Stand-in for the SDK's native player (an ijkplayer-style FFmpeg player, not rebuilt): it opens and reads the source (URL, file, Uri, descriptor or data source) to prepare, then keeps a playback clock; no decoding, no picture or sound.
package com.quanorio.media.player.jdcplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quanorio.media.player.jdcplayer.misc.IMediaDataSource;
import com.quanorio.media.player.jdcplayer.misc.ITrackInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Prepare reads the whole source (up to 64 MB) on its own thread: DNS time, remote IP, size,
 * speed, container; then onPrepared on the main thread (and start when "start-on-prepared" is 1).
 * The first start reports rendering start. A source that cannot be read gives onError(1, -1004).
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public interface OnNativeInvokeListener {
        int EVENT_WILL_HTTP_OPEN = 1;
        int EVENT_DID_HTTP_OPEN = 2;
        int CTRL_WILL_TCP_OPEN = 131073;
        int CTRL_WILL_DNS_PARSE = 131080;

        boolean onNativeInvoke(int what, Bundle args);
    }

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final int MAX_BYTES = 64 * 1024 * 1024;
    private static final int KEEP_BYTES = 8 * 1024 * 1024;
    private static int logLevel;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnTimedTextListener timedTextListener;
    private OnSEIMessageListener seiListener;
    private OnNativeInvokeListener nativeInvokeListener;
    private OnVideoRawDataPreparedListener rawDataListener;
    private OnPCMListener pcmListener;

    private int uid;
    private String dataSource;
    private Context context;
    private Uri uri;
    private FileDescriptor fd;
    private IMediaDataSource mediaDataSource;
    private volatile boolean prepared;
    private volatile boolean playing;
    private boolean started;
    private boolean looping;
    private boolean muted;
    private boolean hardwareDecoder;
    private float speed = 1f;
    private long basePosition;
    private long startClock;
    private long prepareStart;
    private long prepareDuration;
    private long firstFrameLatency;
    private long dnsParseTime;
    private long fileSize;
    private long tcpSpeed;
    private String remoteIp;
    private String container = "unknown";
    private byte[] head = new byte[0];
    private int reconnectTimeout;
    private String timedTextSource;

    public IjkMediaPlayer() {
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setOption(int category, String name, long value) {
        // Options are only kept in this map; of them, only "start-on-prepared" in the player
        // category changes what the stub does.
        options.put(category + ":" + name, value);
    }

    public Long getOption(int category, String name) {
        return options.get(category + ":" + name);
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        nativeInvokeListener = listener;
    }

    public void setTimedTextSource(String path) {
        timedTextSource = path;
    }

    @Override public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    @Override public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekListener = l; }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeListener = l; }
    @Override public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    @Override public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    @Override public void setOnTimedTextListener(OnTimedTextListener l) { timedTextListener = l; }
    @Override public void setOnSEIMessageListener(OnSEIMessageListener l) { seiListener = l; }
    @Override public void setOnVideoRawDataListener(OnVideoRawDataPreparedListener l) { rawDataListener = l; }
    @Override public void setOnPCMListener(OnPCMListener l) { pcmListener = l; }

    @Override public void setNetworkAdaptive(boolean enable) { setOption(OPT_CATEGORY_PLAYER, "network-adaptive", enable ? 1 : 0); }
    @Override public void setHardwareDecoder(boolean enable) { hardwareDecoder = enable; }
    @Override public void switchResolution(int resolutionIndex) { }

    @Override
    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.dataSource = uri.toString();
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        this.fd = fd;
        this.dataSource = "fd:" + fd;
    }

    @Override
    public void setDataSource(String path) {
        this.dataSource = path;
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        setDataSource(fd);
    }

    @Override
    public void setDataSource(IMediaDataSource source) {
        this.mediaDataSource = source;
        this.dataSource = "datasource:" + source;
    }

    @Override
    public void prepareAsync() {
        prepareStart = System.currentTimeMillis();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    read();
                } catch (IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onError(IjkMediaPlayer.this, 1, -1004);
                            }
                        }
                    });
                    return;
                }
                prepareDuration = System.currentTimeMillis() - prepareStart;
                prepared = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bufferingListener != null) {
                            bufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                        }
                        if (preparedListener != null) {
                            preparedListener.onPrepared(IjkMediaPlayer.this);
                        }
                        Long auto = getOption(OPT_CATEGORY_PLAYER, "start-on-prepared");
                        if (auto != null && auto == 1L) {
                            start();
                        }
                    }
                });
            }
        }, "player-standin-" + uid);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Prepare waits for this whole read: an endless live stream keeps it reading until 64 MB have
     * arrived, and only the first 8 MB are kept for recording and sniffing.
     */
    private void read() throws IOException {
        InputStream in;
        if (mediaDataSource != null) {
            in = new InputStream() {
                long pos;

                @Override
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = mediaDataSource.readAt(pos, b, off, len);
                    if (n > 0) {
                        pos += n;
                    }
                    return n;
                }
            };
        } else if (fd != null) {
            in = new FileInputStream(fd);
        } else if (uri != null && context != null && !"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            in = context.getContentResolver().openInputStream(uri);
        } else if (dataSource != null && (dataSource.startsWith("http://") || dataSource.startsWith("https://"))) {
            URL url = new URL(dataSource);
            invoke(OnNativeInvokeListener.CTRL_WILL_DNS_PARSE, null);
            long t0 = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(url.getHost());
            dnsParseTime = System.currentTimeMillis() - t0;
            remoteIp = address.getHostAddress();
            invoke(OnNativeInvokeListener.EVENT_WILL_HTTP_OPEN, dataSource);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            // The reconnect timeout is only used as the connect timeout, in seconds; it defaults
            // to 10 seconds and no reconnect is ever tried.
            c.setConnectTimeout(reconnectTimeout > 0 ? reconnectTimeout * 1000 : 10000);
            if (c.getResponseCode() >= 400) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            invoke(OnNativeInvokeListener.EVENT_DID_HTTP_OPEN, dataSource);
            in = c.getInputStream();
        } else if (dataSource != null) {
            in = new FileInputStream(new File(dataSource.startsWith("file://") ? dataSource.substring(7) : dataSource));
        } else {
            throw new IOException("no data source");
        }
        long t0 = System.currentTimeMillis();
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        long total = 0;
        try (InputStream src = in) {
            byte[] buf = new byte[16 * 1024];
            int n;
            // A read that returns 0, which IMediaDataSource.readAt may do, also ends the source
            // here, not only -1.
            while (total < MAX_BYTES && (n = src.read(buf)) > 0) {
                if (kept.size() < KEEP_BYTES) {
                    kept.write(buf, 0, Math.min(n, KEEP_BYTES - kept.size()));
                }
                total += n;
            }
        }
        long ms = Math.max(1, System.currentTimeMillis() - t0);
        fileSize = total;
        // This is bytes per second over the whole read; for example, 2 MB in 500 ms gives 4194304,
        // and the max of 1 ms above keeps a very fast read from dividing by zero.
        tcpSpeed = total * 1000 / ms;
        head = kept.toByteArray();
        container = sniff(head);
    }

    private static String sniff(byte[] b) {
        if (b.length >= 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            return "mp4";
        }
        String start = new String(b, 0, Math.min(b.length, 7), StandardCharsets.ISO_8859_1);
        if (start.startsWith("FLV")) {
            return "flv";
        }
        if (start.startsWith("#EXTM3U")) {
            return "hls";
        }
        return "unknown";
    }

    private void invoke(int what, String url) {
        OnNativeInvokeListener l = nativeInvokeListener;
        if (l != null) {
            Bundle args = new Bundle();
            if (url != null) {
                args.putString("ARG_URL", url);
            }
            l.onNativeInvoke(what, args);
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startClock = System.currentTimeMillis();
        if (!started) {
            started = true;
            firstFrameLatency = System.currentTimeMillis() - prepareStart;
            post(new Runnable() {
                @Override
                public void run() {
                    if (infoListener != null) {
                        infoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        basePosition = Math.max(0, msec);
        startClock = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                if (seekListener != null) {
                    seekListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        // The position is wall-clock time scaled by speed, not media time, so it grows past any
        // end; completion and video-size listeners are never called.
        return basePosition + (playing ? (long) ((System.currentTimeMillis() - startClock) * speed) : 0);
    }

    /** Unknown without a decoder: 0, as for a live stream. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void reset() {
        playing = false;
        prepared = false;
        started = false;
        basePosition = 0;
        dataSource = null;
        uri = null;
        fd = null;
        mediaDataSource = null;
        head = new byte[0];
        fileSize = 0;
    }

    @Override
    public void release() {
        // Only three listeners are cleared; the others stay set after release.
        reset();
        main.removeCallbacksAndMessages(null);
        preparedListener = null;
        infoListener = null;
        errorListener = null;
    }

    /**
     * The surface is ignored, so nothing is drawn, and the video size below stays 0.
     */
    @Override public void setDisplay(SurfaceHolder sh) { }
    @Override public void setSurface(Surface surface) { }
    @Override public void setScreenOnWhilePlaying(boolean screenOn) { }
    @Override public int getVideoWidth() { return 0; }
    @Override public int getVideoHeight() { return 0; }
    @Override public void setAudioStreamType(int streamtype) { }
    @Override public void setLooping(boolean looping) { this.looping = looping; }
    @Override public boolean isLooping() { return looping; }
    /**
     * Volume only sets the mute flag, when both channels are 0; no sound is played at any level.
     */
    @Override public void setVolume(float leftVolume, float rightVolume) { muted = leftVolume == 0f && rightVolume == 0f; }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer-standin";
        info.mVideoDecoder = hardwareDecoder ? "MediaCodec" : "avcodec";
        info.mAudioDecoder = "avcodec";
        MediaInfo.Meta meta = new MediaInfo.Meta();
        meta.mFormat = container;
        meta.mBitrate = tcpSpeed * 8;
        info.mMeta = meta;
        return info;
    }

    @Override public void setLogEnabled(boolean enable) { }
    @Override public boolean isPlayable() { return prepared; }
    @Override public int getAudioSessionId() { return uid; }
    @Override public void setWakeMode(Context context, int mode) { }
    @Override public void deselectTrack(int trackIndex) { }

    /** Writes what was read of the source to path. */
    @Override
    public void startRecord(String path) {
        // The kept head of the source is written once and at once; stopRecord does nothing, and
        // after stopPlayerInternalCache the file is empty.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(head);
        } catch (IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(IjkMediaPlayer.this, 1, -1004);
                    }
                }
            });
        }
    }

    @Override public void stopRecord() { }
    @Override public void setPlayerMute(boolean mute) { muted = mute; }
    @Override public String getDataSource() { return dataSource; }
    @Override public void stopPlayerInternalCache() { head = new byte[0]; }
    @Override public void setReconnectTimeout(int seconds) { reconnectTimeout = seconds; }
    @Override public void setLiveStreamMaxCacheMs(int minCachedMs, int maxCacheMs) {
        setOption(OPT_CATEGORY_PLAYER, "live-min-cache-ms", minCachedMs);
        setOption(OPT_CATEGORY_PLAYER, "live-max-cache-ms", maxCacheMs);
    }
    /**
     * The position is rebased first, so time already played keeps the old rate and only later time
     * uses the new one.
     */
    @Override public void setSpeed(float rate) { basePosition = getCurrentPosition(); startClock = System.currentTimeMillis(); speed = rate; }
    @Override public boolean getMuteStatus() { return muted; }
    @Override public boolean setVideoRotation(int rot) { return false; }
    @Override public boolean setMirror(boolean enable) { return false; }
    @Override public String getContainerName() { return container; }
    @Override public int getVideoSarNum() { return 1; }
    @Override public int getVideoSarDen() { return 1; }
    /**
     * No snapshot can be taken without a decoder, so this is always null.
     */
    @Override public Bitmap takeSnapShot() { return null; }
    @Override public int getSelectedTrack(int trackType) { return -1; }
    @Override public void selectTrack(int trackIndex) { }
    @Override public ITrackInfo[] getTrackInfo() { return new ITrackInfo[0]; }
    @Override public void setKeepInBackground(boolean keepInBackground) { }

    public long getTcpSpeed() { return tcpSpeed; }
    public int getVideoDecoder() { return hardwareDecoder ? 2 : 1; }
    public long getAudioCachedBytes() { return 0; }
    public long getAudioCachedDuration() { return 0; }
    public long getVideoCachedBytes() { return head.length; }
    public long getVideoCachedDuration() { return 0; }
    public long getFileSize() { return fileSize; }
    public String getRemoteIP() { return remoteIp; }
    public float getVideoOutputFramesPerSecond() { return 0f; }
    public float getVideoDecodeFramesPerSecond() { return 0f; }
    public long getFirstVideoFrameLatency() { return firstFrameLatency; }
    public long getPrepareDuration() { return prepareDuration; }
    public long getDnsParseTime() { return dnsParseTime; }
    public long getSeekLoadDuration() { return 0; }
    public long getBitRate() { return tcpSpeed * 8; }
    public String getVideoFormatName() { return container; }
    public String getTimedTextSource() { return timedTextSource; }
}
