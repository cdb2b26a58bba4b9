package com.quanorio.media.live.base;

/**
 * A frame moving through the pipelines: its presentation time (ms) and flags.
 */
public class AVFrameBase {
    public static final int FLAG_KEY_FRAME = 1;
    public static final int FLAG_CODEC_CONFIG = 2;

    public long pts;
    public int flags;
}
