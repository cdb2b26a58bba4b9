package com.fenrelin.live.pusher;

/**
 * The anchor's picture settings on the pusher: beauty level 0 (none) to 4 (peak) and filter style 0 (none),
 * 1 fresh, 2 sunshine, 3 clean.
 */
public interface ILivePusher {
    void setBeautyLevel(int beautyLevel);

    void setFilterStyle(int filterStyle);
}
