package com.quanorio.media.player.wrapper.view.gles;

import android.opengl.GLES20;

/**
 * Texture helpers of the player's GL view.
 */
public class GLTextureUtils {

    /** Filtering and edge clamping of the texture bound to target. */
    public static void _initTextureParams(int target, int minFilter, int magFilter) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
