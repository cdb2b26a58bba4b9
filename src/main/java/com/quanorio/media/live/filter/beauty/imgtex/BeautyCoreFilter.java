package com.quanorio.media.live.filter.beauty.imgtex;

import com.quanorio.media.live.base.opengl.GLRender;

/**
 * The skin-smoothing stage: its level and grind ratio (0..1) set the blur of its shader.
 */
public class BeautyCoreFilter extends GLFilterStage {

    private float beautyLevel;
    private float grindRatio;

    public BeautyCoreFilter(GLRender render) {
        super(render);
    }

    public void setBeautyLevel(float level) {
        beautyLevel = ImgFilterBase.clamp(level, 0f, 1f);
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ImgFilterBase.clamp(ratio, 0f, 1f);
    }

    public float getGrindRatio() {
        return grindRatio;
    }
}
