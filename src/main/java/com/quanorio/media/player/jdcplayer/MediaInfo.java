package com.quanorio.media.player.jdcplayer;

/**
 * What the player knows of the media: the player name, the decoders and the stream metadata.
 */
public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
    public String mAudioDecoder;
    public String mAudioDecoderImpl;
    public Meta mMeta;

    /** The media's metadata: its format, duration, bitrate and streams. */
    public static class Meta {
        public String mFormat;
        public long mDurationUs;
        public long mBitrate;
        public StreamMeta mVideoStream;
        public StreamMeta mAudioStream;
    }

    /** One stream: codec, bitrate, picture size or sample rate. */
    public static class StreamMeta {
        public String mCodecName;
        public long mBitrate;
        public int mWidth;
        public int mHeight;
        public int mSampleRate;
    }
}
