/*
 * of() puts the source and destination URIs into a bundle. withOptions merges an Options bundle
 * into it. startAnimationActivity copies the whole bundle into the intent for LiveCropActivity and
 * starts it for a result. The EXTRA_* constants are the keys LiveCropActivity reads, so both sides
 * must keep the same strings. The other Options entries use plain string keys that the shown crop
 * screen does not read.
 */
package com.fenrelin.live.chart.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenrelin.live.chart.ucrop.model.CutInfo;

import java.util.ArrayList;

/**
 * Starts the crop screen for one picture: source and destination, then the crop options.
 */
public class LiveCrop {
    /**
     * Request code for startActivityForResult. On success the crop screen answers RESULT_OK with
     * EXTRA_OUTPUT_URI.
     */
    public static final int REQUEST_CROP = 69;
    /**
     * Also the key of the URI in the result intent.
     */
    public static final String EXTRA_INPUT_URI = "com.fenrelin.live.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.fenrelin.live.crop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.fenrelin.live.crop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.fenrelin.live.crop.AspectRatioY";
    public static final String EXTRA_COMPRESSION_QUALITY = "com.fenrelin.live.crop.CompressionQuality";

    /**
     * Options build up in cropOptions and are copied into this intent only at start, so
     * withOptions must come before startAnimationActivity.
     */
    private final Intent cropIntent = new Intent();
    private final Bundle cropOptions = new Bundle();

    private LiveCrop(Uri source, Uri destination) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static LiveCrop of(Uri source, Uri destination) {
        return new LiveCrop(source, destination);
    }

    public LiveCrop withOptions(Options options) {
        // putAll overwrites equal keys, so an Options bundle holding EXTRA_INPUT_URI or
        // EXTRA_OUTPUT_URI would replace the source or destination.
        cropOptions.putAll(options.getOptionBundle());
        return this;
    }

    public void startAnimationActivity(Activity activity, int enterAnimation) {
        cropIntent.setClass(activity, LiveCropActivity.class);
        // Copies the bundle's entries as they stand now. Later option changes do not reach the
        // started screen.
        cropIntent.putExtras(cropOptions);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
        // Exit animation 0 means the calling screen leaves without animation.
        activity.overridePendingTransition(enterAnimation, 0);
    }

    /**
     * The crop screen's settings, kept in a bundle the screen reads (callers may add their own keys).
     */
    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setCircleDimmedLayer(boolean circle) {
            optionBundle.putBoolean("CircleDimmedLayer", circle);
        }

        public void setDimmedLayerBorderColor(int color) {
            optionBundle.putInt("DimmedLayerBorderColor", color);
        }

        public void setCropFrameStrokeWidth(int width) {
            optionBundle.putInt("CropFrameStrokeWidth", width);
        }

        public void setShowCropFrame(boolean show) {
            optionBundle.putBoolean("ShowCropFrame", show);
        }

        public void setDragFrameEnabled(boolean enabled) {
            optionBundle.putBoolean("DragFrameEnabled", enabled);
        }

        public void setShowCropGrid(boolean show) {
            optionBundle.putBoolean("ShowCropGrid", show);
        }

        public void setScaleEnabled(boolean enabled) {
            optionBundle.putBoolean("ScaleEnabled", enabled);
        }

        public void setRotateEnabled(boolean enabled) {
            optionBundle.putBoolean("RotateEnabled", enabled);
        }

        public void isMultipleSkipCrop(boolean skip) {
            optionBundle.putBoolean("MultipleSkipCrop", skip);
        }

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean("HideBottomControls", hide);
        }

        public void setCompressionQuality(int quality) {
            // The crop screen uses 90 when this is not set.
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setRenameCropFileName(String name) {
            optionBundle.putString("RenameCropFileName", name);
        }

        public void isCamera(boolean camera) {
            optionBundle.putBoolean("IsCamera", camera);
        }

        public void setCutListData(ArrayList<CutInfo> cuts) {
            // Stored as Serializable, which works because CutInfo is Serializable.
            optionBundle.putSerializable("CutListData", cuts);
        }

        public void isWithVideoImage(boolean withVideo) {
            optionBundle.putBoolean("WithVideoImage", withVideo);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean("FreeStyleCrop", enabled);
        }

        public void setCropExitAnimation(int anim) {
            optionBundle.putInt("CropExitAnimation", anim);
        }

        public void setNavBarColor(int color) {
            optionBundle.putInt("NavBarColor", color);
        }

        /**
         * The crop screen applies the ratio only when both values are above zero. Otherwise it
         * keeps the whole picture.
         */
        public void withAspectRatio(float x, float y) {
            optionBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            optionBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        public void isMultipleRecyclerAnimation(boolean animation) {
            optionBundle.putBoolean("MultipleRecyclerAnimation", animation);
        }
    }
}
