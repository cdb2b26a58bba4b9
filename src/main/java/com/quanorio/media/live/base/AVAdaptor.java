/*
 * Wraps a native publishing engine behind one object that owns an opaque native handle. The static
 * block loads the library, and the constructor obtains the handle from _init. Every public method
 * forwards that handle and its arguments to a matching native call. Callers configure bitrate,
 * metadata and tracks, then call start with a URL, feed frames with writeFrame, and end with stop
 * or abort before release. Native code calls back into onEvent, which forwards events to the
 * registered OnPubEvent listener.
 */
package com.quanorio.media.live.base;

import com.quanorio.media.live.util.LibLoadUtil;

import java.nio.ByteBuffer;

public class AVAdaptor {

    /**
     * Property keys; getPropertyInt, getPropertyLong and getPropertyString pass them unchanged to
     * the native getters.
     */
    public static final int RTMP_PUB_PROPERTY_HOST_IP = 0x01;
    public static final int RTMP_PUB_PROPERTY_DNS_PARSE_TIME = 0x02;
    public static final int RTMP_PUB_PROPERTY_CONNECT_TIME = 0x03;
    public static final int RTMP_PUB_PROPERTY_UPLOADED_KBYTES = 0x04;
    public static final int RTMP_PUB_PROPERTY_DROPPED_VIDEO_FRAMES = 0x05;
    public static final int RTMP_PUB_PROPERTY_AUDIO_FRAME_NUM = 0x06;
    public static final int RTMP_PUB_PROPERTY_VIDEO_FRAME_NUM = 0x07;
    public static final int RTMP_PUB_PROPERTY_AUDIO_SEND_DELAY = 0x08;
    public static final int RTMP_PUB_PROPERTY_VIDEO_CACHE_LENGTH = 0x0a;

    /**
     * Event codes in a range starting at 100, apart from the property keys, for the int event
     * argument of OnPubEvent.
     */
    public static final int RTMP_PUB_EVENT_SEND_SLOW = 100;
    public static final int RTMP_PUB_EVENT_EST_BW_RAISE = 101;
    public static final int RTMP_PUB_EVENT_EST_BW_DROP = 102;
    public static final int RTMP_PUB_EVENT_WLD_UPLOAD = 103;

    public static final int BR_STRATEGY_NORMAL = 0;
    /**
     * Frame type codes; writeFrame hands its type argument to native code as is.
     */
    public static final int FRAME_TYPE_AUDIO = 1;
    public static final int FRAME_TYPE_VIDEO = 2;

    /**
     * Negative error codes, distinct from the non-negative property and event values; start, stop
     * and writeFrame return the native int result unchanged.
     */
    public static final int RTMP_PUB_ERROR_UNKNOWN = -3000;
    public static final int RTMP_PUB_ERROR_DNS_PARSE_FAILED = -3010;
    public static final int RTMP_PUB_ERROR_CONNECT_FAILED = -3011;
    public static final int RTMP_PUB_ERROR_PUBLISH_FAILED = -3012;
    public static final int RTMP_PUB_ERROR_CONNECT_BREAKED = -3020;
    public static final int RTMP_PUB_ERROR_ALREADY_EXIST_STREAM_NAME = -3101;
    public static final int RTMP_PUB_ERROR_SIGNATURE_NOT_MATCH = -3102;
    public static final int RTMP_PUB_ERROR_REFER_NOT_MATCH = -3103;
    public static final int RTMP_PUB_ERROR_FORBIDDEN = -3104;
    public static final int RTMP_PUB_ERROR_INVALID_ACCESS_KEY = -3105;
    public static final int RTMP_PUB_ERROR_MISS_ACCESS_KEY = -3106;
    public static final int RTMP_PUB_ERROR_INTERNAL_ERROR = -3107;


    private static final String TAG = "AVAdaptor";

    /**
     * Set once by the constructor and reset to zero by release; passed as the first argument of
     * every native call.
     */
    private long nativeHandle;

    /**
     * Read by onEvent, which is called from native code, and written by setOnPubEvent from Java.
     */
    private OnPubEvent listener;

    static {
        // Runs before any instance exists, so the native methods are linked before _init is first
        // called.
        LibLoadUtil.load();
    }

    public AVAdaptor() {
        nativeHandle = _init();
    }

    public void setOnPubEvent(OnPubEvent listener) {
        this.listener = listener;
    }

    public void setBwEstConfig(int profile, int minBR, int maxBR, int defaultBR, int ptsMaxInterval) {
        _set_default_bitrate(nativeHandle, profile, minBR, maxBR, defaultBR, ptsMaxInterval);
    }

    public void addMetaOption(String key, String value) {
        _add_metadata(nativeHandle, key, value);
    }

    public int addAudioTrack(int codecId, int sampleFmt, int sampleRate, int channels,
                             int bitrate, ByteBuffer config, long params) {
        // The length sent is config.limit(), not remaining(), so the position is ignored: a buffer
        // with position 4 and limit 20 reports 20 bytes. A null config reports length 0.
        return _add_audio_stream(nativeHandle, codecId, sampleFmt, sampleRate, channels, bitrate,
                config, config == null ? 0 : config.limit(), params);
    }

    public int addVideoTrack(int codecId, int width, int height, float fps,
                             int bitrate, ByteBuffer config, long params) {
        // Same length rule as audio tracks: the buffer's limit, or 0 when config is null.
        return _add_video_stream(nativeHandle, codecId, width, height, fps, bitrate,
                config, config == null ? 0 : config.limit(), params);
    }

    public void setAudioOnly(boolean enable) {
        _set_audio_only(nativeHandle, enable);
    }

    public void setVideoOnly(boolean enable) {
        _set_video_only(nativeHandle, enable);
    }

    public void setVideoFastStartEnable(boolean enable) {
        _enable_mp4_fast_start(nativeHandle, enable);
    }

    public int start(String url) {
        return _start(nativeHandle, url);
    }

    public int writeFrame(int type, long offset, ByteBuffer data, String exInfo, long prefLen, long fullLen, int eof) {
        // data must not be null, since data.limit() is read here; its limit becomes the length
        // argument, whatever the buffer's position.
        return _write_frame(nativeHandle, type, offset, data, data.limit(),
                prefLen, fullLen, eof, exInfo);
    }

    public int stop() {
        return _stop(nativeHandle);
    }

    public void abort() {
        _abort(nativeHandle);
    }

    public int getPropertyInt(int key) {
        // The cast keeps only the low 32 bits, so a value above Integer.MAX_VALUE comes back
        // wrapped; use getPropertyLong for large counters.
        return (int) _get_property_long(nativeHandle, key);
    }

    public long getPropertyLong(int key) {
        return _get_property_long(nativeHandle, key);
    }

    public String getPropertyString(int key) {
        return _get_property_string(nativeHandle, key);
    }

    /**
     * Synchronized, and the handle is zeroed after _release, so a second or concurrent release
     * skips the native call instead of freeing the same handle twice.
     */
    public synchronized void release() {
        if (nativeHandle != 0) {
            _release(nativeHandle);
            nativeHandle = 0;
        }
    }

    // called from native code
    private void onEvent(int event, long value) {
        // Copying the field to a local means a listener cleared between the null check and the
        // call cannot cause a NullPointerException.
        OnPubEvent listener = this.listener;
        if (listener != null) {
            listener.onPubEvent(event, value);
        }
    }

    //jni
    private native long _init();

    private native void _release(long handle);

    private native void _add_metadata(long handle, String key, String value);

    private native void _set_default_bitrate(long handle,int profile, int min_br, int max_br, int default_br, int ptsmaxin);

    private native int _add_audio_stream(long handle, int codec, int sample_format, int sample_rate, int channels,
                                        int bit_rate, ByteBuffer config, int config_len, long params);

    private native int _add_video_stream(long handle, int codec, int width, int height, float fps, int bit_rate,
                                         ByteBuffer config, int config_len, long params);

    private native void _set_audio_only(long handle, boolean enable);

    private native void _set_video_only(long handle, boolean enable);

    private native void _enable_mp4_fast_start(long handle, boolean enable);

    private native int _start(long handle, String stream_url);

    private native int _write_frame(long handle, int type, long offset, ByteBuffer data, int length,
                                   long pref_len, long full_len, int eof, String exInfo);

    private native int _stop(long handle);

    private native void _abort(long handle);

    private native long _get_property_long(long handle, int key);

    private native String _get_property_string(long handle, int key);

    /**
     * Receives the event code and value exactly as native code passed them to onEvent.
     */
    public interface OnPubEvent {
        void onPubEvent(int event, long value);
    }

}
