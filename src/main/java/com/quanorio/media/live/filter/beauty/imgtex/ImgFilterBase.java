/*
 * Abstract base of the video filters: subclasses supply their pin count and pins, and this class
 * stores the grind, whiten and ruddy ratios and an error listener. Every isSupported check answers
 * false here, so a subclass overrides the ones for ratios it actually applies. The setters store
 * the clamped value either way.
 */
package com.quanorio.media.live.filter.beauty.imgtex;

import com.quanorio.media.live.base.SourcePipeline;
import com.quanorio.media.live.base.TargetPipeline;

/**
 * A video filter stage: its input pins, its output pin, the beauty ratios it keeps (0..1, ruddy
 * -1..1) and its error listener.
 */
public abstract class ImgFilterBase {

    public interface OnErrorListener {
        void onError(ImgFilterBase filter, int errno);
    }

    protected OnErrorListener mErrorListener;
    protected float mGrindRatio;
    protected float mWhitenRatio;
    protected float mRuddyRatio;

    public ImgFilterBase() {
    }

    public abstract int getSinkPinNum();

    public abstract TargetPipeline getSinkPin(int index);

    public abstract SourcePipeline getSrcPin();

    public boolean isGrindRatioSupported() {
        return false;
    }

    public boolean isWhitenRatioSupported() {
        return false;
    }

    public boolean isRuddyRatioSupported() {
        return false;
    }

    public void setGrindRatio(float ratio) {
        mGrindRatio = clamp(ratio, 0f, 1f);
    }

    public void setWhitenRatio(float ratio) {
        mWhitenRatio = clamp(ratio, 0f, 1f);
    }

    /**
     * Ruddy is the only signed ratio, e.g. -1.5 becomes -1 and 0.3 stays 0.3.
     */
    public void setRuddyRatio(float ratio) {
        mRuddyRatio = clamp(ratio, -1f, 1f);
    }

    public float getGrindRatio() {
        return mGrindRatio;
    }

    public float getWhitenRatio() {
        return mWhitenRatio;
    }

    public float getRuddyRatio() {
        return mRuddyRatio;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * Package-private and shared by the stage setters. For example, clamp(2, 0, 1) takes min(1, 2)
     * = 1 and then max(0, 1) = 1. A NaN input comes back as NaN, because Math.min and Math.max
     * pass NaN through.
     */
    static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
