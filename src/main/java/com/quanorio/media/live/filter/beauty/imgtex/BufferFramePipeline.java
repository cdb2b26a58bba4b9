/*
 * Receives raw image buffer frames, runs them through the owner's buffer processing and stores the
 * result as the owner's pending buffer frame. Unless the owner's output format is 5, each frame is
 * first converted into a reusable direct buffer, and the processed result is written back into the
 * frame's own buffer. With format 5, the frame's buffer is processed as is and replaced by the
 * returned buffer. Opening frameLock at the end lets the waiting texture path go on.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.TargetPipeline;
import com.quanorio.media.live.base.buffer.ImgBufFormat;
import com.quanorio.media.live.base.buffer.ImgBufFrame;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class BufferFramePipeline extends TargetPipeline {
    final FrameProcessor owner;

    BufferFramePipeline(FrameProcessor owner) {
        super();
        this.owner = owner;
    }

    public void processBufferFrame(ImgBufFrame bufFrame){
        if (owner.outputFormat != 5) {
            int w = owner.getBufferSize(bufFrame.format);
            // The scratch buffer only grows: it is reused while its limit covers the size this
            // frame's format needs, and it is dropped and reallocated when a larger size is
            // needed.
            if (owner.convertBuffer != null && owner.convertBuffer.limit() < w){
                owner.convertBuffer = null;
            }
            if (owner.convertBuffer == null){
                owner.convertBuffer = ByteBuffer.allocateDirect(w);
            }
            if (owner.convertBuffer != null){
                ((Buffer) owner.convertBuffer).clear();
                owner.convertToOutputFormat(bufFrame);
                ((Buffer) owner.convertBuffer).rewind();
            }
            ByteBuffer outputBuf = owner.processBuffer(owner.convertBuffer, owner.outputBufFormat.stride,
                    owner.outputBufFormat.width, owner.outputBufFormat.height);

            ((Buffer) bufFrame.buf).clear();
            owner.writeBackFrame(bufFrame, outputBuf);
            ((Buffer) bufFrame.buf).rewind();

        } else {
            bufFrame.buf = owner.processBuffer(bufFrame.buf,
                    bufFrame.format.stride, bufFrame.format.width, bufFrame.format.height);
        }
        owner.pendingBufFrame = bufFrame;

        //缓冲帧目前已经处理完毕，开启纹理帧锁定
        owner.frameLock.open();
    }

    @Override
    public void onDisconnect(boolean recursive) {
        owner.bufferUploader.disconnect(recursive);
    }

    @Override
    public void onFormatChanged(Object fmt) {
        final ImgBufFormat fmtFrom = (ImgBufFormat) fmt;

        // Only a width or height change rebuilds the output format; an orientation change alone
        // keeps the old one.
        if (owner.outputBufFormat != null && (owner.outputBufFormat.width != fmtFrom.width ||
                owner.outputBufFormat.height != fmtFrom.height)) {
            owner.outputBufFormat = null;
        }

        if (owner.outputBufFormat == null) {
            if (owner.outputFormat != 5) {
                // The first plane's stride is the full width and the other two get half of it,
                // e.g. width 640 gives {640, 320, 320}.
                int[] yuvStride = {fmtFrom.width, fmtFrom.width / 2, fmtFrom.width / 2};
                owner.outputBufFormat = new ImgBufFormat(owner.outputFormat, fmtFrom.width, fmtFrom.height,
                        fmtFrom.orientation, yuvStride);
            } else {
                owner.outputBufFormat = fmtFrom;
            }
        }

        owner.updateProcessSize(owner.outputBufFormat.stride, owner.outputBufFormat.width, owner.outputBufFormat.height);
    }

    @Override
    public void onFrameAvailable(AVFrameBase frame) {
        ImgBufFrame bufFrame = (ImgBufFrame) frame;
        processBufferFrame(bufFrame);
    }
}
