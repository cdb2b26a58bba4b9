package com.quanorio.media.live.push;

import com.quanorio.media.live.base.AVAdaptor;

import java.nio.ByteBuffer;

/**
 * What a push sends its stream through: an RTMP URL or a file path, frames by type
 * (AVAdaptor.FRAME_TYPE_AUDIO / _VIDEO), events and properties as AVAdaptor numbers them.
 */
public interface Publisher {

    void setOnPubEvent(AVAdaptor.OnPubEvent listener);

    int start(String url);

    int writeFrame(int type, long pts, ByteBuffer data, boolean keyFrame);

    int stop();

    void release();

    long getPropertyLong(int key);

    String getPropertyString(int key);
}
