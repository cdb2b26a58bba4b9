// Stand-in for the SDK's camera capture (a camera device, not rebuilt): while started it sends gray I420 frames of the preview size at 15 fps.
package com.quanorio.media.live.capture;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.buffer.ImgBufFormat;
import com.quanorio.media.live.base.buffer.ImgBufFrame;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The camera: start(facing) opens it (facing 0 back, 1 front), frames go to the source pin,
 * switchCamera turns it the other way.
 */
public class CameraCapture {

    public interface OnCameraCaptureListener {
        void onError(int errorCode);

        void onFacingChanged(int facing);

        void onStarted();
    }

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int ERROR_START_FAILED = -2001;

    private final SourcePipeline srcPin = new SourcePipeline();
    private OnCameraCaptureListener listener;
    private volatile int width = 1280;
    private volatile int height = 720;
    private volatile int facing;
    private volatile Thread thread;

    public void setOnCameraCaptureListener(OnCameraCaptureListener listener) {
        this.listener = listener;
    }

    public SourcePipeline getSrcPin() {
        return srcPin;
    }

    public void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void start(int facing) {
        if (width <= 0 || height <= 0) {
            if (listener != null) {
                listener.onError(ERROR_START_FAILED);
            }
            return;
        }
        // Calling start again while frames are running only stores the new facing; the thread
        // keeps the size it began with, so setPreviewSize takes effect only after stop and start.
        this.facing = facing;
        if (thread != null) {
            return;
        }
        final int w = width;
        final int h = height;
        srcPin.onFormatChanged(new ImgBufFormat(ImgBufFormat.FMT_I420, w, h, 0, new int[]{w, w / 2, w / 2}));
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                while (thread == Thread.currentThread()) {
                    byte[] pixels = new byte[w * h * 3 / 2];
                    Arrays.fill(pixels, (byte) 0x80);
                    ImgBufFormat format = new ImgBufFormat(ImgBufFormat.FMT_I420, w, h, 0, new int[]{w, w / 2, w / 2});
                    srcPin.onFrameAvailable(new ImgBufFrame(format, ByteBuffer.wrap(pixels), System.currentTimeMillis() - begin));
                    try {
                        Thread.sleep(66);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "camera-standin");
        thread.setDaemon(true);
        thread.start();
        if (listener != null) {
            listener.onStarted();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void switchCamera() {
        // In this stub only the facing value and the callback change; the frames stay the same
        // gray picture at the same size, since no camera device is opened.
        facing = facing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        if (listener != null) {
            listener.onFacingChanged(facing);
        }
    }

    public boolean isRunning() {
        return thread != null;
    }

    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
    }
}
