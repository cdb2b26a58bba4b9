// Stand-in for the device and native codecs behind the SDK's encoders (MediaCodec, FFmpeg; not rebuilt): output is the raw frame bytes behind a small header.
package com.quanorio.media.live.coder.encoder;

import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.buffer.AudioBufFrame;
import com.quanorio.media.live.base.buffer.ImgBufFrame;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The "encoded" form of a frame: its bytes as they are. The header names the codec.
 */
final class StandInCodec {

    private StandInCodec() {
    }

    static ByteBuffer header(String codec) {
        return ByteBuffer.wrap(("codec:" + codec).getBytes(StandardCharsets.UTF_8));
    }

    static ByteBuffer payload(AVFrameBase frame) {
        ByteBuffer src = frame instanceof AudioBufFrame ? ((AudioBufFrame) frame).buf
                : frame instanceof ImgBufFrame ? ((ImgBufFrame) frame).buf : null;
        if (src == null) {
            return ByteBuffer.allocate(0);
        }
        ByteBuffer copy = ByteBuffer.allocate(src.limit());
        ByteBuffer dup = src.duplicate();
        dup.rewind();
        copy.put(dup);
        copy.flip();
        return copy;
    }
}
