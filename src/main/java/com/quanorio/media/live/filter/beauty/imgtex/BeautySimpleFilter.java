/*
 * Chains a core smoothing filter into an optional whitening effect stage and then an optional
 * pink/ruddy stage, and presents the chain as one filter with a single input and a single output.
 * Each optional stage is built from image resources; if building it throws, the error is logged,
 * its field stays null and the chain skips it. Input always enters the core filter, while output
 * comes from the last stage that exists. Setters record values in the base class and forward them
 * only to stages that are present.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import android.content.Context;
import android.util.Log;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.TargetPipeline;
import com.quanorio.media.live.base.opengl.GLRender;

public class BeautySimpleFilter extends ImgFilterBase {
    private static final String TAG = "ImgBeautySimpleFilter";
    /**
     * Always created, so unlike the two optional stages it is never null and the setters never
     * skip it.
     */
    private BeautyCoreFilter beautyFilter;
    private ImgBeautySpecialEffectsFilter specialEffectsFilter;
    private PinkRuddyFilter pinkRuddyFilter;

    public BeautySimpleFilter(GLRender render, Context context){
        super();

        beautyFilter = new BeautyCoreFilter(render);

        try {
            specialEffectsFilter = new ImgBeautySpecialEffectsFilter(render, context,
                    "13_nature.png");
        } catch (Exception e) {
            //资源准备失败， 除了报错不做任何处理
            Log.e(TAG, "Resource missing!");
        }
        if (specialEffectsFilter != null) {
            //只有美白素材有效时，才添加美白级别调节
            beautyFilter.getSrcPin().connect(specialEffectsFilter.getSinkPin());
        }

        try {
            pinkRuddyFilter = new PinkRuddyFilter(render, context,
                    "assets://jdc_resources/0_pink.png",
                    "assets://jdc_resources/0_ruddy2.png");
        } catch (Exception e) {
            //资源准备失败， 除了报错不做任何处理
            Log.e(TAG, "Resource missing!");
        }
        if (pinkRuddyFilter != null) {
            // The ruddy stage attaches to the current tail of the chain: if the effect resource
            // failed, it connects straight to the core filter's output instead.
            SourcePipeline previousSrcPin = (specialEffectsFilter != null)
                    ? specialEffectsFilter.getSrcPin() : beautyFilter.getSrcPin();
            previousSrcPin.connect(pinkRuddyFilter.getSinkPin());
        }

        // Defaults are applied after wiring so each setter reaches the stages that now exist; the
        // whiten and ruddy setters change nothing downstream when their stage is null.
        setWhitenRatio(0.3f);
        setGrindRatio(0.5f);
        setRuddyRatio(-0.3f);
    }

    public void setBeautyLevel(float v){
        beautyFilter.setBeautyLevel(v);
    }

    public void bindRender(GLRender render) {
        beautyFilter.setGLRender(render);
        if (pinkRuddyFilter != null) {
            pinkRuddyFilter.setGLRender(render);
        }
        if (specialEffectsFilter != null){
            specialEffectsFilter.setGLRender(render);
        }
    }

    @Override
    public int getSinkPinNum() {
        return 1;
    }

    @Override
    public TargetPipeline getSinkPin(int index) {
        // The index is ignored: every index maps to the core filter's input, which matches the
        // single sink reported above.
        return beautyFilter.getSinkPin();
    }

    @Override
    public SourcePipeline getSrcPin() {
        if (pinkRuddyFilter != null) {
            return pinkRuddyFilter.getSrcPin();
        } else if (specialEffectsFilter != null) {
            return specialEffectsFilter.getSrcPin();
        } else {
            return beautyFilter.getSrcPin();
        }
    }

    @Override
    public boolean isGrindRatioSupported() {
        return true;
    }

    @Override
    public boolean isRuddyRatioSupported() {
        return (pinkRuddyFilter != null);
    }

    @Override
    public boolean isWhitenRatioSupported() {
        return (specialEffectsFilter != null);
    }

    @Override
    public void setGrindRatio(float ratio) {
        super.setGrindRatio(ratio);
        beautyFilter.setGrindRatio(ratio);
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        super.setOnErrorListener(l);
        // Passes the inherited mErrorListener to every stage that exists, read after the base
        // call, rather than passing the argument itself.
        beautyFilter.setOnErrorListener(mErrorListener);
        if (specialEffectsFilter != null) {
            specialEffectsFilter.setOnErrorListener(mErrorListener);
        }

        if (pinkRuddyFilter != null) {
            pinkRuddyFilter.setOnErrorListener(mErrorListener);
        }
    }

    @Override
    public void setRuddyRatio(float ratio) {
        super.setRuddyRatio(ratio);
        if (pinkRuddyFilter != null) {
            pinkRuddyFilter.setRuddyRatio(ratio);
        }
    }

    @Override
    public void setWhitenRatio(float ratio) {
        super.setWhitenRatio(ratio);
        if (specialEffectsFilter != null) {
            // The whiten ratio reaches the effect stage as its intensity value.
            specialEffectsFilter.setIntensity(ratio);
        }
    }
}
