package com.quanorio.media.live.filter.beauty.imgtex;

import android.os.ConditionVariable;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.buffer.ImgBufFormat;
import com.quanorio.media.live.base.buffer.ImgBufFrame;

import java.nio.ByteBuffer;

/**
 * Runs a CPU effect on buffer frames next to the texture path: each buffer frame is converted to
 * the output format (I420 or RGBA), processed, written back, then uploaded once the matching
 * texture frame has gone on (the frame lock keeps the two in step).
 */
public class FrameProcessor {

    final int outputFormat;
    ByteBuffer convertBuffer;
    ImgBufFormat outputBufFormat;
    volatile ImgBufFrame pendingBufFrame;
    final ConditionVariable frameLock = new ConditionVariable(true);
    final ImgBufUploader bufferUploader = new ImgBufUploader();
    final SourcePipeline texSrcPin = new SourcePipeline();
    private final BufferFramePipeline bufSinkPin = new BufferFramePipeline(this);
    private final ProcessedFramePipeline texSinkPin = new ProcessedFramePipeline(this);
    private int processWidth;
    private int processHeight;

    public FrameProcessor(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public BufferFramePipeline getBufSinkPin() {
        return bufSinkPin;
    }

    public ProcessedFramePipeline getTexSinkPin() {
        return texSinkPin;
    }

    public SourcePipeline getTexSrcPin() {
        return texSrcPin;
    }

    public SourcePipeline getBufSrcPin() {
        return bufferUploader.getSrcPin();
    }

    /** Bytes of a frame of this format in the output format (I420: 1.5 per pixel, RGBA: 4). */
    int getBufferSize(ImgBufFormat format) {
        return outputFormat == ImgBufFormat.FMT_RGBA ? format.width * format.height * 4
                : format.width * format.height * 3 / 2;
    }

    /** Copies the frame's pixels into convertBuffer in the output layout. */
    void convertToOutputFormat(ImgBufFrame frame) {
        ByteBuffer src = frame.buf.duplicate();
        src.rewind();
        int n = Math.min(src.remaining(), convertBuffer.remaining());
        src.limit(src.position() + n);
        convertBuffer.put(src);
    }

    /** The effect itself; the base keeps the pixels as they are. */
    protected ByteBuffer processBuffer(ByteBuffer buffer, int[] stride, int width, int height) {
        return buffer;
    }

    void writeBackFrame(ImgBufFrame frame, ByteBuffer processed) {
        ByteBuffer src = processed.duplicate();
        src.rewind();
        int n = Math.min(src.remaining(), frame.buf.remaining());
        src.limit(src.position() + n);
        frame.buf.put(src);
    }

    void updateProcessSize(int[] stride, int width, int height) {
        processWidth = width;
        processHeight = height;
    }

    public int getProcessWidth() {
        return processWidth;
    }

    public int getProcessHeight() {
        return processHeight;
    }
}
