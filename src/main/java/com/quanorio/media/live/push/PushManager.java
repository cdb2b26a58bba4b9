/*
 * Fans each encoder output out to every registered push. A codec config buffer is offered as the
 * track header only to pushes that still lack one. Other frames are queued on each push, which
 * itself skips them if it is not started or lacks that track's header.
 */
package com.quanorio.media.live.push;

import com.quanorio.media.live.base.AVAdaptor;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the encoders' output to every running push: a codec header becomes the header of pushes
 * that lack it, other frames are written.
 */
public class PushManager {

    private final List<BasePush> pushes = new CopyOnWriteArrayList<>();

    public void addPush(BasePush push) {
        // Duplicate registrations are ignored, so a push receives each frame once.
        if (!pushes.contains(push)) {
            pushes.add(push);
        }
    }

    public void removePush(BasePush push) {
        pushes.remove(push);
    }

    public boolean contains(BasePush push) {
        return pushes.contains(push);
    }

    public void onEncodedFrame(boolean audio, ByteBuffer data, long pts, boolean config, boolean keyFrame) {
        for (BasePush push : pushes) {
            if (config) {
                if (audio && !push.isAudioExtraGot()) {
                    push.setAudioExtra(data);
                } else if (!audio && !push.isVideoExtraGot()) {
                    push.setVideoExtra(data);
                }
            } else {
                // Each push gets its own duplicate, so their read positions do not interfere.
                push.writeFrame(audio ? AVAdaptor.FRAME_TYPE_AUDIO : AVAdaptor.FRAME_TYPE_VIDEO, pts, data.duplicate(), keyFrame);
            }
        }
    }
}
