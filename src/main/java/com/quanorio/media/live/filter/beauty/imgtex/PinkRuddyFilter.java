/*
 * Holds the ruddy stage's two lookup bitmaps and the signed ratio that blends them. The pink
 * picture is loaded before the ruddy one, and if either load fails the constructor throws
 * IOException.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanorio.media.live.base.opengl.GLRender;

import java.io.IOException;

/**
 * The ruddy stage: two lookup pictures (pink and ruddy), mixed by the ruddy ratio (-1 pink .. 1
 * ruddy).
 */
public class PinkRuddyFilter extends GLFilterStage {

    private final Bitmap pink;
    private final Bitmap ruddy;
    private float ruddyRatio;

    public PinkRuddyFilter(GLRender render, Context context, String pinkName, String ruddyName) throws IOException {
        super(render);
        pink = LookupAssets.load(context, pinkName);
        ruddy = LookupAssets.load(context, ruddyName);
    }

    public void setRuddyRatio(float ratio) {
        // Clamped to -1..1, e.g. 2 becomes 1 and -3 becomes -1.
        ruddyRatio = ImgFilterBase.clamp(ratio, -1f, 1f);
    }

    public float getRuddyRatio() {
        return ruddyRatio;
    }
}
