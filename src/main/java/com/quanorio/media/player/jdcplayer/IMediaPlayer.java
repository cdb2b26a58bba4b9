/*
 * Declares what a player backend offers: callback registration, several ways to name a data
 * source, playback lifecycle and control calls, track and snapshot access, and the integer codes
 * for info and error events. Nested listener interfaces carry events back. Most of them receive
 * the player instance, so one listener can serve several players, while OnSEIMessageListener and
 * OnVideoRawDataPreparedListener receive only the data. Like all interface fields, the MEDIA_INFO_
 * and MEDIA_ERROR_ constants are implicitly public static final, and the nested interfaces are
 * implicitly public and static.
 */
package com.quanorio.media.player.jdcplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quanorio.media.player.jdcplayer.misc.IMediaDataSource;
import com.quanorio.media.player.jdcplayer.misc.ITrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public interface IMediaPlayer {

    /**
     * Each setter registers one listener of the matching nested type; OnPCMListener and
     * OnVideoRawDataPreparedListener are registered through separate setters declared further
     * down.
     */
    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnTimedTextListener(OnTimedTextListener listener);
    void setOnSEIMessageListener(OnSEIMessageListener listener);
    void setNetworkAdaptive(boolean enable);
    void setHardwareDecoder(boolean enable);
    void switchResolution(int resolutionIndex);

    /**
     * Every setDataSource overload except the IMediaDataSource one declares IOException, so
     * callers naming a URI, path or descriptor must handle it.
     */
    void setDataSource(Context context, Uri uri)
              throws IOException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers)
              throws IOException;

    void setDataSource(FileDescriptor fd)
            throws IOException;

    void setDataSource(String path)
            throws IOException;

    void setDataSource(FileDescriptor fd, long offset, long length)
            throws IOException;

    void setDataSource(IMediaDataSource mediaDataSource);

    interface OnInfoListener {
        /**
         * Unlike the other player callbacks here, onInfo and onError return a boolean to their
         * caller.
         */
        boolean onInfo(IMediaPlayer IMediaPlayer, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer IMediaPlayer, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sarNum and sarDen arrive as the same pair that getVideoSarNum and getVideoSarDen also
         * expose.
         */
        void onVideoSizeChanged(IMediaPlayer IMediaPlayer, int width, int height, int sarNum, int sarDen);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer IMediaPlayer);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer IMediaPlayer, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer IMediaPlayer);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer IMediaPlayer);
    }

    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer IMediaPlayer, IjkTimedText ijkTimedText);
    }

    interface OnSEIMessageListener {
        /**
         * Receives bytes and a uuid string but no player reference, so a listener shared across
         * players cannot tell which one sent the message.
         */
        void onSEIMessage(byte[] data, String uuid);
    }

    interface OnPCMListener {
        /**
         * pts here is an int, while the raw video callback below receives it as a long.
         */
        void onPCMAvailable(IMediaPlayer player, ByteBuffer buffer, int size, int pts, int audioformat, double volume);
    }

    // Raw video data listener
    interface OnVideoRawDataPreparedListener {
        /**
         * Frame bytes come together with the stream dimensions and a pixelFormat int, so a
         * listener can read the buffer without querying the player.
         */
        void onVideoRawDataPrepared(byte[] videoRawData, int size, int streamWidth, int streamHeight, int pixelFormat, long pts);
    }

    void stop();
    void setDisplay(SurfaceHolder sh);
    void setSurface(Surface surface);
    void setScreenOnWhilePlaying(boolean screenOn);
    void prepareAsync();
    void start();
    void pause();
    int getVideoWidth();
    int getVideoHeight();
    boolean isPlaying();
    /**
     * seekTo takes a long msec, matching the long positions returned by getCurrentPosition and
     * getDuration.
     */
    void seekTo(long msec);
    long getCurrentPosition();
    long getDuration();
    void release();
    void reset();
    void setAudioStreamType(int streamtype);
    void setLooping(boolean looping);
    boolean isLooping();
    void setVolume(float leftVolume, float rightVolume);
    MediaInfo getMediaInfo();
    @Deprecated
    void setLogEnabled(boolean enable);
    @Deprecated
    boolean isPlayable();
    int getAudioSessionId();
    @Deprecated
    void setWakeMode(Context context, int mode);
    void deselectTrack(int trackIndex);

    void setOnVideoRawDataListener(OnVideoRawDataPreparedListener OnVideoRawDataPreparedListener);

    // PCM data callback
    void setOnPCMListener(OnPCMListener listener);
    void startRecord(String path);
    void stopRecord();

    //是否接收静音
    void setPlayerMute(boolean bIsMute);

    String getDataSource();
    void stopPlayerInternalCache();
    void setReconnectTimeout(int seconds);
    /**
     * Two bounds in milliseconds, with the minimum first.
     */
    void setLiveStreamMaxCacheMs(int minCachedMs, int maxCacheMs);
    void setSpeed(float rate);
    boolean getMuteStatus();
    /**
     * Both setVideoRotation and setMirror report their outcome as a boolean rather than throwing.
     */
    boolean setVideoRotation(int rot);
    boolean setMirror(boolean enable);

    String getContainerName();
    int getVideoSarNum();
    int getVideoSarDen();
    Bitmap takeSnapShot();

    /**
     * getSelectedTrack is asked per trackType, while selectTrack and deselectTrack take only a
     * track index.
     */
    int getSelectedTrack(int trackType);
    void selectTrack(int trackIndex);
    ITrackInfo[] getTrackInfo();

    @Deprecated
    void setKeepInBackground(boolean keepInBackground);

    /**
     * MEDIA_INFO_TIMED_TEXT_ERROR (900) is declared last, out of numeric order, although its value
     * falls between 802 and 901.
     */
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_STARTED_AS_NEXT = 2;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    /**
     * Codes from 10001 upward form a separate range above the 700 to 902 group.
     */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    int MEDIA_INFO_AUDIO_DECODED_START = 10003;
    int MEDIA_INFO_VIDEO_DECODED_START = 10004;
    int MEDIA_INFO_OPEN_INPUT = 10005;
    int MEDIA_INFO_FIND_STREAM_INFO = 10006;
    int MEDIA_INFO_COMPONENT_OPEN = 10007;
    int MEDIA_INFO_VIDEO_SEEK_RENDERING_START = 10008;
    int MEDIA_INFO_AUDIO_SEEK_RENDERING_START = 10009;
    int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;

    /**
     * Error codes mix positive values (1, 100, 200) with negative ones, so callers cannot tell an
     * error by its sign.
     */
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_SERVER_DIED = 100;
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    int MEDIA_ERROR_IO = -1004;
    int MEDIA_ERROR_MALFORMED = -1007;
    int MEDIA_ERROR_UNSUPPORTED = -1010;
    int MEDIA_ERROR_TIMED_OUT = -110;

    // file
    int MEDIA_ERROR_FILE_NOT_EXIST = -40001;
    int MEDIA_ERROR_BAD_FILE_DESCRIPTOR = -40002;
    int MEDIA_ERROR_ACCESS_DENIED = -40003;

    // media codec
    int MEDIA_ERROR_UNSUPPORT_VIDEO_CODEC = -40004;
    int MEDIA_ERROR_UNSUPPORT_AUDIO_CODEC = -40005;
    int MEDIA_ERROR_MEDIAFORMAT_UNSUPPORTED = -40006;

    // codec open
    int MEDIA_ERROR_VIDEO_DECODE_FAILED = -40007;
    int MEDIA_ERROR_AUDIO_DECODE_FAILED = -40008;

    int MEDIA_ERROR_INVALID_URL = -40009;          // invalid url

    int MEDIA_ERROR_NOMEMERY    = -40010;       // 内存不足

    int MEDIA_ERROR_NO_NETWORK = -40011;        // 无网络连接


}
