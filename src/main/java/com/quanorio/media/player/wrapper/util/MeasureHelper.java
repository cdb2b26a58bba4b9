/*
 * Works out the pixel size a video view should take in its parent's available space. Callers set
 * the video size, sample aspect ratio and scaling mode, call doMeasure, then read the measured
 * width and height. The shown ratio is width × SAR / height: fit keeps the whole picture inside
 * the area, fill covers the area and overflows on one side, and stretch takes the area as given.
 */
package com.quanorio.media.player.wrapper.util;

import android.view.View;

/**
 * Works out the size of a video view for the video's size, sample aspect ratio and the scaling
 * mode (0 fit inside, 1 fill and crop, 2 stretch to the parent).
 */
public class MeasureHelper {

    public static final int SCALE_FIT = 0;
    public static final int SCALE_FILL = 1;
    public static final int SCALE_STRETCH = 2;

    private final View view;
    private int videoWidth;
    private int videoHeight;
    private int sarNum = 1;
    private int sarDen = 1;
    private int scalingMode = SCALE_FIT;
    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        // A zero or negative part falls back to 1, so the SAR side of the ratio in doMeasure never
        // divides by zero.
        sarNum = num > 0 ? num : 1;
        sarDen = den > 0 ? den : 1;
    }

    public void setScalingMode(int mode) {
        scalingMode = mode;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    /** Measures for the parent's available size (px). */
    public void doMeasure(int availableWidth, int availableHeight) {
        // With no known video size there is no ratio to keep, so the view takes the whole area,
        // the same as stretch.
        if (videoWidth <= 0 || videoHeight <= 0 || scalingMode == SCALE_STRETCH) {
            measuredWidth = availableWidth;
            measuredHeight = availableHeight;
            return;
        }
        // For example, 720x576 with SAR 16/15 gives 720 × 16 / 15 / 576 = 1.333.
        float videoRatio = videoWidth * (float) sarNum / sarDen / videoHeight;
        float viewRatio = availableWidth / (float) availableHeight;
        boolean wider = videoRatio > viewRatio;
        // Fit pins the width when the video is wider than the area, and fill flips the test. For
        // example, a 1920x1080 video (1.778) in a 1000x1000 area is wider: fit gives 1000x562, and
        // fill gives height 1000 and width round(1000 × 1.778) = 1778.
        if (scalingMode == SCALE_FILL ? !wider : wider) {
            measuredWidth = availableWidth;
            measuredHeight = Math.round(availableWidth / videoRatio);
        } else {
            measuredHeight = availableHeight;
            measuredWidth = Math.round(availableHeight * videoRatio);
        }
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
