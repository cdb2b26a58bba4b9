/*
 * Holds the whitening stage's lookup bitmap, loaded once in the constructor, and the intensity
 * that scales it. A failed load throws IOException out of the constructor, so no stage object
 * exists without its picture.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanorio.media.live.base.opengl.GLRender;

import java.io.IOException;

/**
 * The whitening stage: a colour lookup picture applied with an intensity (0..1).
 */
public class ImgBeautySpecialEffectsFilter extends GLFilterStage {

    private final Bitmap lookup;
    private float intensity;

    public ImgBeautySpecialEffectsFilter(GLRender render, Context context, String lookupName) throws IOException {
        super(render);
        lookup = LookupAssets.load(context, lookupName);
    }

    public void setIntensity(float intensity) {
        // Out-of-range values are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        this.intensity = ImgFilterBase.clamp(intensity, 0f, 1f);
    }

    public float getIntensity() {
        return intensity;
    }

    public Bitmap getLookup() {
        return lookup;
    }
}
