package com.selroza.risk.identity.face.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lights the screen fully during the check, so the face is lit, and gives the old brightness back.
 */
public class BrightnessTools {
    private float oldBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    /**
     * @return whether the screen was already at full brightness
     */
    public boolean setOpenBackgroundLight(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        oldBrightness = params.screenBrightness;
        boolean wasBright = oldBrightness >= 1f;
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(params);
        return wasBright;
    }

    public void resetOldScreenBright(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = oldBrightness;
        activity.getWindow().setAttributes(params);
    }
}
