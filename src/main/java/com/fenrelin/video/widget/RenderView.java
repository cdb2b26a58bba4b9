package com.fenrelin.video.widget;

import android.view.View;

/**
 * The view a video view renders into.
 */
public interface RenderView {
    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setSurfaceListener(SurfaceListener listener);
}
