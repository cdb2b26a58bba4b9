package com.quanorio.media.player.wrapper;

/**
 * How a QuanoRioPlayer is set up: hardware decoding, start when prepared, the native log level,
 * the player type (0/1 live: fast probing) and accurate seeking.
 */
public class PlayerConfig {
    public boolean mHardwareDecoder = true;
    public boolean mAutoPlay = true;
    public int mNativeLogLevel = 6;
    public int mPlayerType = 0;
    public boolean mEnableAccurateSeek = false;

    public PlayerConfig() {
    }
}
