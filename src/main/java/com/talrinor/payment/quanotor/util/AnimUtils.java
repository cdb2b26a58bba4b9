/*
 * Loads a view animation from a resource and plays it on a view, optionally replacing its
 * interpolator with one loaded from a second resource. The view is made visible when the animation
 * starts, and the start, repeat and end events are relayed to an optional AnimationCallback. On
 * end, clearing the animation and the end callback are posted to the view's queue rather than run
 * inside the framework's end notification. The two overloads differ only in the interpolator step.
 */
package com.talrinor.payment.quanotor.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Holds no state; only static helpers and the callback interface.
 */
public class AnimUtils {
    public static void startAnim(Context context, final View animView, int animResID, final AnimationCallback listener) {
        Animation animation = AnimationUtils.loadAnimation(context, animResID);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set when the animation starts, so a view hidden beforehand appears
                // as it begins; nothing here hides it again after the end.
                animView.setVisibility(View.VISIBLE);
                // The listener may be null; each relay checks before calling.
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat();
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers clearAnimation and the end callback to a later pass of the view's
                // message queue, after the end dispatch returns.
                animView.post(new Runnable() {
                    @Override
                    public void run() {
                        animView.clearAnimation();
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                });

            }
        });
        animView.startAnimation(animation);
    }

    /**
     * 开启 指定的 animration
     *
     * @param context               ctx
     * @param animView              要做动画的 View
     * @param animResID             animation 的 ResID
     * @param interpolationResID    animation 的插值器的 ResID
     * @param listener              动画接口监听
     */
    public static void startAnim(Context context, final View animView, int animResID, int interpolationResID, final AnimationCallback listener) {
        Animation animation = AnimationUtils.loadAnimation(context, animResID);
        // Overrides any interpolator declared in the animation resource.
        animation.setInterpolator(AnimationUtils.loadInterpolator(context, interpolationResID));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat();
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same deferred clear and end relay as the overload without an interpolator.
                animView.post(new Runnable() {
                    @Override
                    public void run() {
                        animView.clearAnimation();
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                });
            }
        });
        animView.startAnimation(animation);
    }

    /**
     * 动画回调接口
     */
    public interface AnimationCallback {
        /**
         * 动画开始
         */
        void onAnimationStart();

        /**
         * 动画重复
         */
        void onAnimationRepeat();

        /**
         * 动画结束
         */
        void onAnimationEnd();
    }
}
