/*
 * Turns GLSurfaceView's renderer callbacks into subclass hooks without the GL10 argument. On each
 * surface change it records the size in one screen viewport and sets the GL viewport before the
 * subclass hook runs. Each frame then hands that same viewport to the subclass.
 */
package com.quanorio.media.player.wrapper.view.gles;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView renderer that hands its subclass the screen as a viewport.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {

    /**
     * This is made as a screen viewport, so its setSize only records the size and never creates a
     * framebuffer.
     */
    private final GLViewport screen = new GLViewport(true);

    public abstract void onSurfaceCreated(EGLConfig eglConfig);

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void onDrawFrame(GLViewport screen);

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onSurfaceCreated(config);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        screen.setSize(width, height);
        GLES20.glViewport(0, 0, width, height);
        onSurfaceChanged(width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        onDrawFrame(screen);
    }
}
