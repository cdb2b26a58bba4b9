package com.fenrelin.video.measure;

import android.view.View;

/**
 * Sizes the render view of a video view from the measure specs, the video size and its sample aspect
 * ratio, turned by the display degree. Scale modes: 0 fits the video inside the view, 1 fills the view
 * (the video is cropped), 2 stretches the video to the view.
 */
public final class PageNameProvider {
    public static final int SCALE_FIT = 0;
    public static final int SCALE_FILL = 1;
    public static final int SCALE_STRETCH = 2;

    private PageNameProvider() {
    }

    public static final class MeasureResult {
        public int viewWidth;
        public int viewHeight;
        public int videoWidth;
        public int videoHeight;
    }

    public static MeasureResult measure(int scaleMode, int widthMeasureSpec, int heightMeasureSpec, int videoWidth,
                                        int videoHeight, int sarNum, int sarDen, int degree) {
        MeasureResult result = new MeasureResult();
        int specWidth = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int specHeight = View.getDefaultSize(videoHeight, heightMeasureSpec);
        result.viewWidth = specWidth;
        result.viewHeight = specHeight;
        if (videoWidth <= 0 || videoHeight <= 0) {
            return result;
        }
        double width = videoWidth;
        if (sarNum > 0 && sarDen > 0) {
            width = width * sarNum / sarDen;
        }
        double height = videoHeight;
        if (degree == 90 || degree == 270) {
            double swap = width;
            width = height;
            height = swap;
        }
        result.videoWidth = (int) Math.round(width);
        result.videoHeight = (int) Math.round(height);
        if (specWidth <= 0 || specHeight <= 0 || scaleMode == SCALE_STRETCH) {
            return result;
        }
        double scale = scaleMode == SCALE_FILL
                ? Math.max(specWidth / width, specHeight / height)
                : Math.min(specWidth / width, specHeight / height);
        result.viewWidth = (int) Math.round(width * scale);
        result.viewHeight = (int) Math.round(height * scale);
        return result;
    }
}
