// Stand-in for the device's H.264 encoder (MediaCodec), not rebuilt: frames pass through StandInCodec, a key frame when asked and every 30 frames.
package com.quanorio.media.live.coder.encoder;

import com.quanorio.media.live.base.AVFrameBase;

import java.nio.ByteBuffer;

/**
 * The streamer's video encoder.
 */
public class MediaCodecVideoEncoder extends Encoder {

    private static final int GOP = 30;
    private int sinceKey;

    @Override
    protected ByteBuffer openCodec() {
        sinceKey = 0;
        return StandInCodec.header("h264");
    }

    @Override
    protected void encodeFrame(AVFrameBase frame) {
        boolean key = keyFrameRequested || sinceKey >= GOP;
        keyFrameRequested = false;
        sinceKey = key ? 1 : sinceKey + 1;
        emit(StandInCodec.payload(frame), frame.pts, false, key);
    }

    @Override
    protected void closeCodec() {
    }
}
