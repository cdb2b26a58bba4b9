// Stand-in for the native AAC encoder (FFmpeg), not rebuilt: frames pass through StandInCodec.
package com.quanorio.media.live.coder.encoder;

import com.quanorio.media.live.base.AVFrameBase;

import java.nio.ByteBuffer;

/**
 * The streamer's audio encoder (the native AAC encoder (FFmpeg)).
 */
public class AVCodecAudioEncoder extends Encoder {

    @Override
    public boolean isAudio() {
        return true;
    }

    @Override
    protected ByteBuffer openCodec() {
        return StandInCodec.header("aac-sw");
    }

    @Override
    protected void encodeFrame(AVFrameBase frame) {
        emit(StandInCodec.payload(frame), frame.pts, false, true);
    }

    @Override
    protected void closeCodec() {
    }
}
