/*
 * Slides a view vertically with 500 ms translationY animations, either in from an offset to its
 * laid-out position or out from there to an offset. Each run puts a hardware layer on the view for
 * its duration and turns it off at the end. Sliding out also detaches views through ViewsUtils
 * once it finishes.
 */
package com.branorio.keyboard.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selroza.generalKeyboard.common.ViewsUtils;

public class KeyboardAnimator {

    public static void animateIn(final View view, float startTranslateY) {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{startTranslateY, 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L);
        // The hardware layer lasts only while animating; setting LAYER_TYPE_NONE in onAnimationEnd
        // releases it once the view stops moving.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animatorSet.playTogether(new Animator[]{translationAnimator});
        animatorSet.start();
    }

    public static void animateOut(final View view, final View rootView, float endTranslateY) {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, endTranslateY});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A ViewPager's parent goes to ViewsUtils.removeAllFromParent, and any other
                // view's rootView goes to ViewsUtils.removeFromParent. This runs only after the
                // slide ends, so the view stays visible while it moves.
                if (view instanceof ViewPager) {
                    ViewsUtils.removeAllFromParent((View) view.getParent());
                } else {
                    ViewsUtils.removeFromParent(rootView);
                }
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        animatorSet.playTogether(new Animator[]{translationAnimator});
        animatorSet.start();
    }
}
