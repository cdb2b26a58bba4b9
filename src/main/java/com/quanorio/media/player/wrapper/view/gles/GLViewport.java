/*
 * Holds a drawing target's size and, when the target is off-screen, a framebuffer with an RGBA
 * texture attached as its colour buffer. setSize creates or recreates that pair, bind selects the
 * target for drawing, and release deletes the pair. The screen form only tracks its size and binds
 * framebuffer 0. Every call here needs a current GL context.
 */
package com.quanorio.media.player.wrapper.view.gles;

import android.opengl.GLES20;

/**
 * An off-screen target of the GL view (a framebuffer with a 2D texture), or the screen for the
 * renderer's own viewport ({@link #isScreen()}): bind makes it the drawing target.
 */
public class GLViewport {

    private int width;
    private int height;
    private int framebuffer;
    private int texture;
    private final boolean screen;

    public GLViewport() {
        this(false);
    }

    GLViewport(boolean screen) {
        this.screen = screen;
    }

    public boolean isScreen() {
        return screen;
    }

    public void setSize(int width, int height) {
        // An unchanged size returns early, except for an off-screen target with no framebuffer yet
        // (first call or after release), which must still allocate.
        if (width == this.width && height == this.height && (screen || framebuffer != 0)) {
            return;
        }
        this.width = width;
        this.height = height;
        if (screen) {
            return;
        }
        // The old framebuffer and texture are deleted before new ones are made, so resizing does
        // not pile them up.
        release();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The null data reserves width × height storage and leaves it unfilled.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLTextureUtils._initTextureParams(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // Unbinding here leaves the screen as the target after setup, so callers must call bind()
        // before they draw into this viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, screen ? 0 : framebuffer);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return texture;
    }

    public void release() {
        // A framebuffer of 0 means nothing is allocated, so a repeated release does nothing. The
        // texture is always created and deleted along with the framebuffer.
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            framebuffer = 0;
            texture = 0;
        }
    }
}
