package com.quanorio.media.live.base;

/**
 * A video frame held as a texture of the GL render: its id and size.
 */
public class ImgTextureFrame extends AVFrameBase {
    public int textureId;
    public int width;
    public int height;

    public ImgTextureFrame(int textureId, int width, int height, long pts) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.pts = pts;
    }
}
