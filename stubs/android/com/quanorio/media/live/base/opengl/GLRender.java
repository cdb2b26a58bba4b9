// Stand-in for the SDK's GL render thread (an EGL renderer, not rebuilt): no EGL here; it keeps the listeners and reports ready and the surface size it is given.
package com.quanorio.media.live.base.opengl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The render of the live streamer's textures. {@link #init(int, int)} stands for the surface
 * becoming ready with a size: the ready listeners hear it, then the size listeners.
 */
public class GLRender {

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private final List<OnReadyListener> readyListeners = new CopyOnWriteArrayList<>();
    private final List<OnSizeChangedListener> sizeListeners = new CopyOnWriteArrayList<>();
    private volatile boolean ready;
    private int width;
    private int height;

    public void addListener(OnReadyListener listener) {
        readyListeners.add(listener);
    }

    public void addListener(OnSizeChangedListener listener) {
        sizeListeners.add(listener);
    }

    public void init(int width, int height) {
        if (!ready) {
            ready = true;
            for (OnReadyListener l : readyListeners) {
                l.onReady();
            }
        }
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            for (OnSizeChangedListener l : sizeListeners) {
                l.onSizeChanged(width, height);
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** The EGL context textures are shared through; there is none without EGL. */
    public Object getEGL10Context() {
        return null;
    }

    public void release() {
        ready = false;
        width = 0;
        height = 0;
    }
}
