package com.quanorio.media.live.base.buffer;

/**
 * The format of a video frame in memory: pixel format, size, orientation and the stride of each
 * plane.
 */
public class ImgBufFormat {
    public static final int FMT_I420 = 3;
    public static final int FMT_RGBA = 5;

    public int format;
    public int width;
    public int height;
    public int orientation;
    public int[] stride;

    public ImgBufFormat(int format, int width, int height, int orientation, int[] stride) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.stride = stride;
    }
}
