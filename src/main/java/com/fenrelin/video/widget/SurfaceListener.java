/*
 * Tells a video view when a render view's surface appears, changes size and is destroyed.
 */
package com.fenrelin.video.widget;

import android.view.Surface;

/**
 * Life of a render view's surface.
 */
public interface SurfaceListener {
    void onSurfaceAvailable(Surface surface, int width, int height);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    void onSurfaceDestroyed(Surface surface);
}
