package com.quanorio.media.player.jdcplayer;

import android.graphics.Rect;

/**
 * A subtitle line to show now, with where to show it.
 */
public final class IjkTimedText {
    private final Rect textBounds;
    private final String textChars;

    public IjkTimedText(Rect bounds, String text) {
        textBounds = bounds;
        textChars = text;
    }

    public Rect getBounds() {
        return textBounds;
    }

    public String getText() {
        return textChars;
    }
}
