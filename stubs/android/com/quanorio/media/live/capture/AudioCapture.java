// Stand-in for the SDK's microphone capture (an audio device, not rebuilt): while started it sends 20 ms frames of silence (44.1 kHz, mono, 16-bit).
package com.quanorio.media.live.capture;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.buffer.AudioBufFormat;
import com.quanorio.media.live.base.buffer.AudioBufFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The microphone: frames go to the source pin; the status is 1 while recording, 0 when stopped.
 */
public class AudioCapture {

    public interface OnAudioCaptureListener {
        void onError(int errorCode);

        void onStatusChanged(int status);
    }

    public static final int SAMPLE_RATE = 44100;
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_RECORDING = 1;

    private final SourcePipeline srcPin = new SourcePipeline();
    private final AudioBufFormat format = new AudioBufFormat(1, SAMPLE_RATE, 1);
    private OnAudioCaptureListener listener;
    private volatile Thread thread;

    public void setOnAudioCaptureListener(OnAudioCaptureListener listener) {
        this.listener = listener;
    }

    public SourcePipeline getSrcPin() {
        return srcPin;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        srcPin.onFormatChanged(format);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                int bytes = SAMPLE_RATE / 50 * 2;
                while (thread == Thread.currentThread()) {
                    ByteBuffer pcm = ByteBuffer.allocate(bytes).order(ByteOrder.nativeOrder());
                    srcPin.onFrameAvailable(new AudioBufFrame(format, pcm, System.currentTimeMillis() - begin));
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "mic-standin");
        thread.setDaemon(true);
        thread.start();
        // Nothing in this stub ever calls onError, so start always goes straight to reporting
        // recording.
        if (listener != null) {
            listener.onStatusChanged(STATUS_RECORDING);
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
            if (listener != null) {
                listener.onStatusChanged(STATUS_STOPPED);
            }
        }
    }
}
