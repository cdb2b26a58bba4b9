/*
 * Drives one ImageView through a check: hidden at the start, an endless one second spin while the
 * verify request runs, and a 400 ms fade in when detection or the request ends. The returned 400
 * lets the caller wait for the fade before moving on.
 */
package com.selroza.risk.identity.face.biz;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The check mark's animations; the two that end a phase return how long they run, in ms.
 */
public class VerityFaceDialogAnim {
    private static final int FINISH_MS = 400;

    public void animationStartDetect(ImageView view) {
        // Clearing first stops a spin left running from an earlier round.
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    public int animationDetectFinish(ImageView view) {
        return fadeIn(view);
    }

    public void animationReqVerityProcess(ImageView view) {
        view.setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotate);
    }

    public int animationReqVeritySuccess(ImageView view) {
        // The spin repeats forever, so it has to be cleared here or it would keep turning under
        // the fade.
        view.clearAnimation();
        return fadeIn(view);
    }

    private int fadeIn(ImageView view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(FINISH_MS);
        view.startAnimation(alpha);
        return FINISH_MS;
    }
}
