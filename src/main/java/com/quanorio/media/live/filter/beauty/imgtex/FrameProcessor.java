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

    /** Copies the frame's pixels into convertBuffer in the output layout (an RGBA frame becomes I420). */
    void convertToOutputFormat(ImgBufFrame frame) {
        ByteBuffer src = frame.buf.duplicate();
        src.rewind();
        if (frame.format.format == ImgBufFormat.FMT_RGBA && outputFormat == ImgBufFormat.FMT_I420) {
            int w = frame.format.width, h = frame.format.height, stride = frame.format.stride[0];
            int uBase = w * h, vBase = uBase + (w / 2) * (h / 2);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = y * stride + x * 4;
                    int r = src.get(p) & 0xff, g = src.get(p + 1) & 0xff, b = src.get(p + 2) & 0xff;
                    convertBuffer.put(y * w + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                    if ((x & 1) == 0 && (y & 1) == 0 && x / 2 < w / 2 && y / 2 < h / 2) {
                        int c = (y / 2) * (w / 2) + x / 2;
                        convertBuffer.put(uBase + c, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                        convertBuffer.put(vBase + c, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    }
                }
            }
            return;
        }
        int n = Math.min(src.remaining(), convertBuffer.remaining());
        src.limit(src.position() + n);
        convertBuffer.put(src);
    }

    /** The effect itself; the base keeps the pixels as they are. */
    protected ByteBuffer processBuffer(ByteBuffer buffer, int[] stride, int width, int height) {
        return buffer;
    }

    /** Writes the processed pixels back into the frame in its own layout (I420 back to RGBA, alpha kept). */
    void writeBackFrame(ImgBufFrame frame, ByteBuffer processed) {
        ByteBuffer src = processed.duplicate();
        src.rewind();
        if (frame.format.format == ImgBufFormat.FMT_RGBA && outputFormat == ImgBufFormat.FMT_I420) {
            int w = frame.format.width, h = frame.format.height, stride = frame.format.stride[0];
            int uBase = w * h, vBase = uBase + (w / 2) * (h / 2);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = Math.min(y / 2, h / 2 - 1) * (w / 2) + Math.min(x / 2, w / 2 - 1);
                    int l = 298 * ((src.get(y * w + x) & 0xff) - 16) + 128;
                    int d = (src.get(uBase + c) & 0xff) - 128, e = (src.get(vBase + c) & 0xff) - 128;
                    int p = y * stride + x * 4;
                    frame.buf.put(p, clip((l + 409 * e) >> 8));
                    frame.buf.put(p + 1, clip((l - 100 * d - 208 * e) >> 8));
                    frame.buf.put(p + 2, clip((l + 516 * d) >> 8));
                }
            }
            return;
        }
        int n = Math.min(src.remaining(), frame.buf.remaining());
        src.limit(src.position() + n);
        frame.buf.put(src);
    }

    private static byte clip(int v) {
        return (byte) Math.max(0, Math.min(255, v));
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
