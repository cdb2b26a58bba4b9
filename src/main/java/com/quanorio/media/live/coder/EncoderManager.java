package com.quanorio.media.live.coder;

import com.quanorio.media.live.coder.encoder.Encoder;

/**
 * Owns one encoder of the streamer; the video one also takes the GL context it encodes from.
 */
public class EncoderManager {

    private final Encoder encoder;
    private Object eglContext;

    public EncoderManager(Encoder encoder) {
        this.encoder = encoder;
    }

    public Encoder getEncoder() {
        return encoder;
    }

    public void start() {
        encoder.start();
    }

    public void stop() {
        encoder.stop();
    }

    public void setEGL10Context(Object context) {
        this.eglContext = context;
    }

    public Object getEGL10Context() {
        return eglContext;
    }
}
