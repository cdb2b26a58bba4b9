// Stand-in for the device's AAC encoder (MediaCodec), not rebuilt: frames pass through StandInCodec.
package com.quanorio.media.live.coder.encoder;

import com.quanorio.media.live.base.AVFrameBase;

import java.nio.ByteBuffer;

/**
 * The streamer's audio encoder (the device's AAC encoder (MediaCodec)).
 */
public class MediaCodecAudioEncoder extends Encoder {

    @Override
    public boolean isAudio() {
        return true;
    }

    @Override
    protected ByteBuffer openCodec() {
        return StandInCodec.header("aac");
    }

    @Override
    protected void encodeFrame(AVFrameBase frame) {
        emit(StandInCodec.payload(frame), frame.pts, false, true);
    }

    @Override
    protected void closeCodec() {
    }
}
