package com.quanorio.media.live.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The output end of a pipeline stage: frames and formats go to every connected target
 * ({@link #mTargetPipeline} is the one connected last). A target connected after the format is
 * known hears it at once.
 */
public class SourcePipeline {

    public TargetPipeline mTargetPipeline;
    private final List<TargetPipeline> targets = new CopyOnWriteArrayList<>();
    private Object format;

    public void connect(TargetPipeline target) {
        if (target == null || targets.contains(target)) {
            return;
        }
        targets.add(target);
        mTargetPipeline = target;
        if (format != null) {
            target.onFormatChanged(format);
        }
    }

    public boolean isConnected() {
        return !targets.isEmpty();
    }

    public void onFormatChanged(Object format) {
        this.format = format;
        for (TargetPipeline t : targets) {
            t.onFormatChanged(format);
        }
    }

    public void onFrameAvailable(AVFrameBase frame) {
        for (TargetPipeline t : targets) {
            t.onFrameAvailable(frame);
        }
    }

    public void disconnect(boolean recursive) {
        for (TargetPipeline t : targets) {
            t.onDisconnect(recursive);
        }
        targets.clear();
        mTargetPipeline = null;
    }

    public Object getFormat() {
        return format;
    }
}
