package com.quanorio.media.player.wrapper.view.gles;

/**
 * A custom effect of the player's GL view: it draws the video texture into the given viewport.
 * Its calls come on the GL thread.
 */
public interface GLFilter {
    void init();

    void setSize(int width, int height);

    void draw(int textureId, GLViewport target);

    void release();
}
