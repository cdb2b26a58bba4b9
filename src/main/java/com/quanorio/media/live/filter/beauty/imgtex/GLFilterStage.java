/*
 * Base of one beauty-chain stage that holds a GL render reference, an input pin and an output pin.
 * The sink pin hands every format change and frame straight to the source pin, so downstream
 * receives them in arrival order. Subclasses keep their shader parameters alongside this, and the
 * render can be replaced later through setGLRender.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.TargetPipeline;
import com.quanorio.media.live.base.opengl.GLRender;

/**
 * One stage of the beauty chain: its shader runs on the GL render; without a render context the
 * frames pass through unchanged, in order.
 */
abstract class GLFilterStage {

    protected GLRender render;
    private final SourcePipeline srcPin = new SourcePipeline();
    private final TargetPipeline sinkPin = new TargetPipeline() {
        @Override
        public void onFormatChanged(Object format) {
            srcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(AVFrameBase frame) {
            srcPin.onFrameAvailable(frame);
        }

        @Override
        public void onDisconnect(boolean recursive) {
            // A non-recursive disconnect leaves the downstream links in place; only a recursive
            // one also tears down the source pin's connections.
            if (recursive) {
                srcPin.disconnect(true);
            }
        }
    };
    protected ImgFilterBase.OnErrorListener errorListener;

    GLFilterStage(GLRender render) {
        this.render = render;
    }

    public TargetPipeline getSinkPin() {
        return sinkPin;
    }

    public SourcePipeline getSrcPin() {
        return srcPin;
    }

    public void setGLRender(GLRender render) {
        this.render = render;
    }

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
        this.errorListener = listener;
    }
}
