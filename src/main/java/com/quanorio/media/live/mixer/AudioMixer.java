/*
 * Mixes 16-bit audio by pin, with pin 0 as the clock. Each frame on pin 0 is summed with the most
 * recent stored frame of every other pin and sent on the source pin, while frames on other pins
 * only replace their stored frame. Sink pins are created lazily and cached, so repeated lookups of
 * an index return the same object.
 */
package com.quanorio.media.live.mixer;

import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.TargetPipeline;
import com.quanorio.media.live.base.buffer.AudioBufFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Mixes the audio inputs by pin: frames of the main pin (0, the microphone) drive the output;
 * the latest frame of each other pin is added to them (16-bit PCM, clipped); a muted mixer sends
 * silence.
 */
public class AudioMixer {

    private final Map<Integer, TargetPipeline> sinkPins = new HashMap<>();
    private final Map<Integer, AudioBufFrame> latest = new HashMap<>();
    private final SourcePipeline srcPin = new SourcePipeline();
    private volatile boolean mute;

    public synchronized TargetPipeline getSinkPin(final int index) {
        TargetPipeline pin = sinkPins.get(index);
        if (pin == null) {
            pin = new TargetPipeline() {
                @Override
                public void onFormatChanged(Object format) {
                    // Only pin 0's format is forwarded, and the mixed frame carries the main
                    // frame's format.
                    if (index == 0) {
                        srcPin.onFormatChanged(format);
                    }
                }

                @Override
                public void onFrameAvailable(AVFrameBase frame) {
                    if (index == 0) {
                        srcPin.onFrameAvailable(mix((AudioBufFrame) frame));
                    } else {
                        // Other pins never emit output themselves. A newer frame overwrites the
                        // stored one, so from a pin that delivers faster than pin 0 only the
                        // latest frame is mixed.
                        synchronized (latest) {
                            latest.put(index, (AudioBufFrame) frame);
                        }
                    }
                }

                @Override
                public void onDisconnect(boolean recursive) {
                    // Dropping the stored frame stops that pin from being added to later mixes.
                    synchronized (latest) {
                        latest.remove(index);
                    }
                }
            };
            sinkPins.put(index, pin);
        }
        return pin;
    }

    public SourcePipeline getSrcPin() {
        return srcPin;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    private AudioBufFrame mix(AudioBufFrame main) {
        // The output is a fresh zero-filled buffer the size of the main frame, so a muted mixer
        // emits silence of the same length.
        ByteBuffer out = ByteBuffer.allocate(main.buf.limit()).order(ByteOrder.nativeOrder());
        if (!mute) {
            // Using duplicate leaves the main frame's own position untouched while its samples are
            // copied into sum.
            ShortBuffer m = main.buf.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer();
            short[] sum = new short[m.remaining()];
            m.get(sum);
            synchronized (latest) {
                for (AudioBufFrame other : latest.values()) {
                    ShortBuffer o = other.buf.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer();
                    for (int i = 0; i < sum.length && o.hasRemaining(); i++) {
                        // Samples are added as int before clipping, e.g. 30000 + 10000 = 40000
                        // becomes 32767. A shorter frame from another pin adds only to the leading
                        // samples.
                        sum[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[i] + o.get()));
                    }
                }
            }
            out.asShortBuffer().put(sum);
        }
        // Resetting the position to 0 lets the receiver read the whole mixed buffer.
        out.rewind();
        return new AudioBufFrame(main.format, out, main.pts);
    }
}
