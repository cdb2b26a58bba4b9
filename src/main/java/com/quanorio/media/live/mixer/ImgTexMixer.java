package com.quanorio.media.live.mixer;

import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.TargetPipeline;

import java.util.HashMap;
import java.util.Map;

/**
 * Mixes the video inputs (camera, pictures, player, watermarks) by pin: each pin has a mode (1
 * shown over the main, 2 main-capable) and a rectangle; frames of the main pin drive the output,
 * which carries the main frame.
 */
public class ImgTexMixer {

    private final Map<Integer, TargetPipeline> sinkPins = new HashMap<>();
    private final Map<Integer, Integer> modes = new HashMap<>();
    private final Map<Integer, float[]> rects = new HashMap<>();
    private final SourcePipeline srcPin = new SourcePipeline();
    private int mainSinkPinIndex;

    public synchronized TargetPipeline getSinkPin(final int index) {
        TargetPipeline pin = sinkPins.get(index);
        if (pin == null) {
            pin = new TargetPipeline() {
                @Override
                public void onFormatChanged(Object format) {
                    if (index == mainSinkPinIndex) {
                        srcPin.onFormatChanged(format);
                    }
                }

                @Override
                public void onFrameAvailable(AVFrameBase frame) {
                    if (index == mainSinkPinIndex) {
                        srcPin.onFrameAvailable(frame);
                    }
                }

                @Override
                public void onDisconnect(boolean recursive) {
                }
            };
            sinkPins.put(index, pin);
        }
        return pin;
    }

    public SourcePipeline getSrcPin() {
        return srcPin;
    }

    public void setSinkPinMode(int index, int mode) {
        modes.put(index, mode);
    }

    public int getSinkPinMode(int index) {
        Integer mode = modes.get(index);
        return mode == null ? 0 : mode;
    }

    public void setMainSinkPinIndex(int index) {
        mainSinkPinIndex = index;
    }

    public int getMainSinkPinIndex() {
        return mainSinkPinIndex;
    }

    /** Where a pin is drawn (fractions of the output) and its opacity. */
    public void setRenderRect(int index, float x, float y, float w, float h, float alpha) {
        rects.put(index, new float[]{x, y, w, h, alpha});
    }

    public float[] getRenderRect(int index) {
        return rects.get(index);
    }
}
