/*
 * Builds configured Android view animations for callers to start on a view. Each factory method
 * creates one animation, sets its duration and optional start delay, and returns it unstarted. The
 * scale and translate animations get their own interpolators; rotate and alpha keep the framework
 * default.
 */
package com.brivira.pro.utils

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * Animation creator helps you create your own animations
 */
class AnimationFactory {

    companion object {

        /**
         * 创建动画
         */
        fun createScaleAnimation(aniTime: Long, from: Float, to: Float, delay: Long): ScaleAnimation {
            // The same from and to values scale both axes, pivoting on the view's own centre (0.5
            // of its width and height), so the view grows or shrinks in place.
            val animation = ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.startOffset = delay
            //设置插值器
            animation.interpolator = DecelerateInterpolator()
            //设置持续时间
            animation.duration = aniTime
            return animation
        }

        /**
         * The rotation also pivots on the view's centre, and the Int start angle is widened to
         * Float to match the end angle.
         */
        fun createRotateAnimation(aniTime: Long, from: Int, to: Float): RotateAnimation {
            val animation = RotateAnimation(from.toFloat(), to, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            //设置持续时间
            animation.duration = aniTime
            return animation
        }

        fun createTranslateAnimation(aniTime: Long, fromXDelta: Float, toXDelta: Float,
                                     fromYDelta: Float, toYDelta: Float, delay: Long): TranslateAnimation {
            // These four-value deltas are absolute pixel offsets from the view's own position, not
            // fractions of its size.
            val animation = TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta)
            animation.duration = aniTime
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.startOffset = delay
            return animation
        }

        /**
         * Unlike the other methods, the duration comes third here, after the alpha values, so
         * arguments must not be passed in the scale or translate order.
         */
        fun createAlphaAnimation(fromAlpha: Float, toAlpha: Float, duration: Long, delay: Long): AlphaAnimation {
            val animation = AlphaAnimation(fromAlpha, toAlpha)
            animation.duration = duration
            animation.startOffset = delay
            return animation
        }
    }
}
