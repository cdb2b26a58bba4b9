package com.quanorio.media.live.base.buffer;

import com.quanorio.media.live.base.AVFrameBase;

import java.nio.ByteBuffer;

/**
 * A frame of PCM audio (or of encoded audio once it left the encoder).
 */
public class AudioBufFrame extends AVFrameBase {
    public AudioBufFormat format;
    public ByteBuffer buf;

    public AudioBufFrame(AudioBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
