/*
 * Shows one short text notice at a time in a full-screen window attached to an activity's window,
 * then removes it after a timed delay. Every public show call ends in showNoticeInternal, which
 * checks the activity, dismisses any current notice and posts a NoticeTask 100 ms later. The task
 * inflates and adds the notice view, then schedules dismissNotice on the same handler. Because
 * dismissNotice clears every pending message on that handler, a new show call cancels both a
 * waiting task and the pending removal of the previous notice. The singleton holds the shared
 * state: the handler, the weakly held activity and view, and the last duration.
 */
package com.brivira.pro.view

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.cardview.widget.CardView
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.utils.isActivityAlive
import java.lang.ref.WeakReference

object MXNoticeBar {

    const val TYPE_1 = 1
    const val TYPE_2 = 2
    const val TYPE_3 = 3
    const val TYPE_4 = 4

    @IntDef(TYPE_1, TYPE_2, TYPE_3, TYPE_4)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ITypeNotice

    /**
     * Added to the display duration, so with DEFAULT_DURATION a notice stays 1600 ms after it is
     * added.
     */
    const val ENTER_DELAY = 600L
    /**
     * Any other value is used directly as the ARGB card colour. Opaque white (0xFFFFFFFF) equals
     * -1, so it also falls back to the default colour.
     */
    const val NO_COLOR = -1

    const val DEFAULT_DURATION = 1000L
    const val LONG_DURATION = 10000L

    private var displayDuration = DEFAULT_DURATION

    /**
     * Tasks and removals all run on the main thread through this handler, and dismissNotice clears
     * everything queued on it.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    private val windowManager: WindowManager =
        MXXQApplication.getInstance().getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager

    private var activityRef: WeakReference<Activity>? = null
    private var noticeViewRef: WeakReference<View>? = null


    fun showNotice(
        activity: Activity?,
        type: Int,
        text: String?
    ) {
        showNoticeTimed(activity, type, text, DEFAULT_DURATION)
    }


    fun showNoticeRes(
        activity: Activity?,
        type: Int,
        res: Int
    ) {
        showNoticeTimed(activity, type, activity?.getString(res), DEFAULT_DURATION)
    }


    fun showNoticeTimed(
        activity: Activity?,
        @ITypeNotice
        type: Int,
        text: String?,
        duration: Long
    ) {
        showNoticeInternal(activity, type, NO_COLOR, text, duration)
    }


    fun showNoticeInternal(
        activity: Activity?,
        type: Int,
        color: Int,
        text: String?,
        duration: Long
    ) {
        if (!canShowIn(activity)) return

        dismissNotice()
        // Dismissing first removes the old view and cancels any earlier task or removal, so only
        // this newest notice runs.
        mainHandler.postDelayed(NoticeTask(activity, duration, text, color), 100)
    }


    /**
     * The decor view's token attaches the window to that activity. The flags keep it from taking
     * focus or touches, so input passes through to the activity, and MATCH_PARENT lets the layout
     * position the card over the whole screen.
     */
    private fun createLayoutParams(
        token: IBinder
    ): LayoutParams {
        val params = LayoutParams()
        params.token = token
        // 指定窗口类型
        params.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        // 指定窗口 Flag
        params.flags =
            (LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCHABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        params.format = PixelFormat.RGBA_8888
        // 指定窗口位置
        params.gravity = Gravity.CENTER
        params.width = LayoutParams.MATCH_PARENT
        params.height = LayoutParams.MATCH_PARENT

        return params
    }

    /**
     * Removal errors are printed and swallowed, so calling this when the view is already detached
     * is harmless. The reference is always cleared, which makes a second call a no-op.
     */
    fun dismissNotice() {
        mainHandler.removeCallbacksAndMessages(null)
        noticeViewRef?.let {
            it.get()?.let { view ->
                try {
                    windowManager.removeView(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            it.clear()
        }
        noticeViewRef = null

    }

    private fun canShowIn(activity: Activity?): Boolean {
        return isActivityAlive(activity)
    }

    private class NoticeTask(
        private val activity: Activity?,
        private val duration: Long,
        private val text: String?,
        private val color: Int
    ) :
        Runnable {
        /**
         * The activity is checked again because it may have finished during the 100 ms delay.
         */
        override fun run() {
            if (!canShowIn(activity)) return
            displayDuration = duration
            activityRef = WeakReference<Activity>(activity)
            val layoutInflater = LayoutInflater.from(activity)
            val view = layoutInflater.inflate(R.layout.layout_notice_bar, null)
            // 将提示信息的视图添加到Window上
            val window = activity!!.window
            val decorView = window.decorView
            // If the decor view is not attached yet, this token is null and addView fails inside
            // the try below.
            val windowToken: IBinder = decorView.windowToken
            val layoutParams: LayoutParams = createLayoutParams(windowToken)
            val textView = view.findViewById<TextView>(R.id.toast_tv)
            val cardView = view.findViewById<CardView>(R.id.toast_layout)
            textView.text = text
            if (color != NO_COLOR) {
                cardView.setCardBackgroundColor(color)
            } else {
                cardView.setCardBackgroundColor(activity.resources.getColor(R.color.yellow_5e))
            }
            // If adding fails, noticeViewRef stays null from the earlier dismiss, so the scheduled
            // removal finds nothing to remove.
            try {
                windowManager.addView(view, layoutParams)
                noticeViewRef = WeakReference(view)
            } catch (e: Exception) {
                // 忽略添加失败，仍按时执行移除
            }

            // The removal is timed from when the view is added, not from the show call, which ran
            // 100 ms earlier.
            val showTime = displayDuration + ENTER_DELAY
            mainHandler.postDelayed({
                dismissNotice()
            }, showTime)

        }

    }

}
