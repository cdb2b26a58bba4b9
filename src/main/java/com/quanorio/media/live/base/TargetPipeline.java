package com.quanorio.media.live.base;

/**
 * The input end of a pipeline stage: it hears the format, the frames and the disconnect of the
 * source it is connected to.
 */
public abstract class TargetPipeline {

    public TargetPipeline() {
    }

    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(AVFrameBase frame);

    public abstract void onDisconnect(boolean recursive);
}
