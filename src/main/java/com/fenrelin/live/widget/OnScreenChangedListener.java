package com.fenrelin.live.widget;

/** Told the room's orientation after it changed: 0 portrait, 1 landscape. */
public interface OnScreenChangedListener {
    void onChanged(int screenOri);
}
