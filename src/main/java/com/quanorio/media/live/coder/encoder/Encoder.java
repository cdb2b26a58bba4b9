package com.quanorio.media.live.coder.encoder;

import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.TargetPipeline;

import java.nio.ByteBuffer;

/**
 * An audio or video encoder: raw frames come in on {@link #getSinkPin()} while it is encoding;
 * the output (first the codec header, then the frames) goes to the output listener. Errors go to
 * the error listener with the encoder and a code (-1002: the codec did not start).
 */
public abstract class Encoder {

    public interface EncoderErrorListener {
        void onError(Encoder encoder, int errorCode);
    }

    /** Where encoded data goes: header (config) or frame, its pts and whether it is a key frame. */
    public interface OutputListener {
        void onEncoded(Encoder encoder, ByteBuffer data, long pts, boolean config, boolean keyFrame);
    }

    public static final int ERROR_START_FAILED = -1002;

    protected EncoderErrorListener errorListener;
    protected OutputListener outputListener;
    protected volatile boolean encoding;
    protected volatile boolean keyFrameRequested;
    protected int bitrate;
    private ByteBuffer extra;
    private final TargetPipeline sinkPin = new TargetPipeline() {
        @Override
        public void onFormatChanged(Object format) {
            Encoder.this.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(AVFrameBase frame) {
            if (encoding) {
                encodeFrame(frame);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            stop();
        }
    };

    public TargetPipeline getSinkPin() {
        return sinkPin;
    }

    public void setEncoderErrorListener(EncoderErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOutputListener(OutputListener listener) {
        this.outputListener = listener;
    }

    public boolean isAudio() {
        return false;
    }

    public boolean isEncoding() {
        return encoding;
    }

    /** Starts the codec; its header goes out first. */
    public void start() {
        if (encoding) {
            return;
        }
        ByteBuffer header = openCodec();
        if (header == null) {
            if (errorListener != null) {
                errorListener.onError(this, ERROR_START_FAILED);
            }
            return;
        }
        extra = header;
        encoding = true;
        keyFrameRequested = true;
        emit(header.duplicate(), 0, true, false);
    }

    public void stop() {
        if (encoding) {
            encoding = false;
            closeCodec();
        }
    }

    /** The codec header (e.g. the AAC config or the SPS/PPS), null before start. */
    public ByteBuffer getExtra() {
        return extra == null ? null : extra.duplicate();
    }

    public void forceKeyFrame() {
        keyFrameRequested = true;
    }

    public void adjustBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    protected void emit(ByteBuffer data, long pts, boolean config, boolean keyFrame) {
        if (outputListener != null) {
            outputListener.onEncoded(this, data, pts, config, keyFrame);
        }
    }

    protected void onFormatChanged(Object format) {
    }

    /** Opens the codec and returns its header, or null when it cannot start. */
    protected abstract ByteBuffer openCodec();

    protected abstract void encodeFrame(AVFrameBase frame);

    protected abstract void closeCodec();
}
