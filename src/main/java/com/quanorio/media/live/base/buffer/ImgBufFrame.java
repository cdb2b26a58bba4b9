package com.quanorio.media.live.base.buffer;

import com.quanorio.media.live.base.AVFrameBase;

import java.nio.ByteBuffer;

/**
 * A video frame in memory (or an encoded one once it left the encoder).
 */
public class ImgBufFrame extends AVFrameBase {
    public ImgBufFormat format;
    public ByteBuffer buf;

    public ImgBufFrame(ImgBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
