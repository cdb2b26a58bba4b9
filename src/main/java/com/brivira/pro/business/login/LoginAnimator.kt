/*
 * Plays a login animation over a given root view. show() builds a full-screen ripple view and a
 * centred icon, both starting fully transparent, and adds them to the root. The fade animator
 * starts only when the ripple reports that it has started. The listener is told the sequence is
 * finished two seconds after the ripple reports its end.
 */
package com.brivira.pro.business.login

import android.animation.ValueAnimator
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.brivira.pro.R
import com.brivira.pro.view.RippleView

/**
 * 登录动画
 */
class LoginAnimator(val activity: Activity, private val rootView: ViewGroup, private val listener: AnimationListener) {

    private var rippleView: RippleView? = null
    private var imageView: ImageView? = null
    private var animator: ValueAnimator? = null

    /**
     * 展示动画
     */
    fun show() {
        rippleView = RippleView(activity)
        rippleView?.alpha = 0F
        imageView = ImageView(activity)
        imageView?.setImageResource(R.mipmap.icon_login_anim)
        imageView?.alpha = 0F

        //绘制
        rootView.addView(rippleView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The icon is added after the ripple, so it draws above the ripple.
        val mLayoutparams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLayoutparams.gravity = Gravity.CENTER
        rootView.addView(imageView, mLayoutparams)

        //透明度动画
        animator = ValueAnimator.ofFloat(0F, 1F)
        animator?.interpolator = AccelerateInterpolator()
        animator?.duration = 600
        animator?.setTarget(imageView)
        animator?.addUpdateListener { animator ->
            imageView?.alpha = animator.animatedValue as Float
            // The ripple's alpha is double the icon's: at value 0.25 the icon is 0.25 and the
            // ripple 0.5, and the ripple reaches 1 when the icon is only halfway.
            rippleView?.alpha = animator.animatedValue as Float * 2
        }

        //涟漪动画
        rippleView?.setUpdateListener(object : RippleView.RippleListener {
            override fun onAnimationStart2() {
                // Starting the fade from the ripple's start callback keeps both views invisible
                // until the ripple actually begins.
                animator?.let {
                    it.start()
                }
            }

            override fun onAnimationEnd2() {
                //动画播放结束,延迟两秒
                rippleView?.postDelayed(object : Runnable {
                    override fun run() {
                        listener.onAnimationFinished()
                    }
                }, 2000)
            }
        })
    }

    /**
     * Called once for each ripple end, after the two-second delay.
     */
    interface AnimationListener {
        fun onAnimationFinished()
    }
}
