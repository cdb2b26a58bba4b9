/*
 * Wraps raw RGBA buffers as frames on its source pin. It announces a format before the first frame
 * and again whenever the picture size changes.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.buffer.ImgBufFormat;
import com.quanorio.media.live.base.buffer.ImgBufFrame;

import java.nio.ByteBuffer;

/**
 * Hands processed buffer frames to the render (as RGBA frames of the given stride and size).
 */
class ImgBufUploader {

    private final SourcePipeline srcPin = new SourcePipeline();
    private ImgBufFormat format;

    SourcePipeline getSrcPin() {
        return srcPin;
    }

    void updateFrame(ByteBuffer buf, int stride, int width, int height, long pts) {
        // The format is rebuilt only on the first frame or after a size change. For example,
        // 1280x720 followed by 720x1280 causes one new onFormatChanged, while equal sizes reuse
        // the cached format.
        if (format == null || format.width != width || format.height != height) {
            format = new ImgBufFormat(ImgBufFormat.FMT_RGBA, width, height, 0, new int[]{stride});
            srcPin.onFormatChanged(format);
        }
        srcPin.onFrameAvailable(new ImgBufFrame(format, buf, pts));
    }

    void reset() {
        // Clearing the cached format makes the next updateFrame announce a format again, even at
        // the same size.
        format = null;
    }

    void disconnect(boolean recursive) {
        srcPin.disconnect(recursive);
    }
}
