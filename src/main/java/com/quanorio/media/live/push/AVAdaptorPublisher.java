/*
 * Forwards each Publisher call one-to-one to an AVAdaptor that this object creates and holds.
 */
package com.quanorio.media.live.push;

import com.quanorio.media.live.base.AVAdaptor;

import java.nio.ByteBuffer;

/**
 * The native publisher (AVAdaptor over jdc_live).
 */
public class AVAdaptorPublisher implements Publisher {

    private final AVAdaptor adaptor = new AVAdaptor();

    @Override
    public void setOnPubEvent(AVAdaptor.OnPubEvent listener) {
        adaptor.setOnPubEvent(listener);
    }

    @Override
    public int start(String url) {
        return adaptor.start(url);
    }

    @Override
    public int writeFrame(int type, long pts, ByteBuffer data, boolean keyFrame) {
        // A key frame is flagged to the adaptor with the string "key" and other frames with null.
        // The buffer's limit is passed along with the data.
        return adaptor.writeFrame(type, pts, data, keyFrame ? "key" : null, 0, data.limit(), 0);
    }

    @Override
    public int stop() {
        return adaptor.stop();
    }

    @Override
    public void release() {
        adaptor.release();
    }

    @Override
    public long getPropertyLong(int key) {
        return adaptor.getPropertyLong(key);
    }

    @Override
    public String getPropertyString(int key) {
        return adaptor.getPropertyString(key);
    }
}
