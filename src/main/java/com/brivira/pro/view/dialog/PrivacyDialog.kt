/*
 * Builds a centered message dialog that cannot be cancelled by the user; the close icon, image,
 * title color, content and buttons are added only as their setters are called. Content can be
 * plain text, tappable rich text, or views placed in the content container, and adding a view or a
 * layout hides the text view. The button setters wrap the caller's listener without dismissing.
 * Only the close icon dismisses the dialog before invoking its listener, so button listeners must
 * close it themselves.
 */
package com.brivira.pro.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivira.pro.R

class PrivacyDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    init {
        setContentView(R.layout.layout_privacy_dialog)
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setCloseListener(listener: View.OnClickListener?) {
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                listener?.onClick(v)
            }
        })
    }

    fun showImage() {
        findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
    }

    fun setRichContent(content: CharSequence) {
        findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_content).text = content
        // LinkMovementMethod makes ClickableSpan links in the text respond to taps; without it the
        // links still render but cannot be clicked.
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setTitleWithColor(title: String, color: Int) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_title).setTextColor(color)
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_content).text = content
    }

    fun addContentView(view: View?) {
        if (view != null) {
            val parent = view.parent
            // A view can have only one parent, and addView throws on a view that is already
            // attached, so the view is first detached from any previous ViewGroup.
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
            findViewById<LinearLayout>(R.id.ll_content_root).addView(view)
            // Custom content replaces the text, but a later setContent or setRichContent makes the
            // text visible again beneath it.
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }
    }

    fun setRootHeight(height: Int) {
        val lp = findViewById<RelativeLayout>(R.id.rl_root).layoutParams
        // The height is in pixels, as layout params take it; reassigning the params makes the root
        // request a new layout.
        lp.height = height
        findViewById<RelativeLayout>(R.id.rl_root).layoutParams = lp
    }

    fun addContentLayout(layoutRes: Int) {
        // Only positive resource ids are inflated; 0 or a negative id is ignored and the text
        // content stays visible.
        if (layoutRes > 0) {
            // Inflating with a null parent drops the layout root's own layout_ attributes, so the
            // added view gets the container's default params.
            findViewById<LinearLayout>(R.id.ll_content_root).addView(
                View.inflate(
                    context,
                    layoutRes,
                    null
                )
            )
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }
    }

    fun setCancelButton(text: String?, listener: View.OnClickListener?) {
        if (!TextUtils.isEmpty(text)) {
            findViewById<TextView>(R.id.tv_cancel).text = text
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancel).setOnClickListener(CancelClickListener(listener))
        }
    }

    fun setConfirmButtonWithSize(text: String?, listener: View.OnClickListener?, textSize: Float = 14f) {
        // setConfirmButton ignores empty text, but the size below is applied regardless; with the
        // default, the label is 14 dp.
        setConfirmButton(text, listener)
        findViewById<TextView>(R.id.tv_confirm).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    fun setConfirmButton(text: String?, listener: View.OnClickListener?) {
        // An empty or null text leaves the confirm button hidden and without a listener, as the
        // layout defines it.
        if (!TextUtils.isEmpty(text)) {
            findViewById<TextView>(R.id.tv_confirm).text = text
            findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_confirm).setOnClickListener(ConfirmClickListener(listener))
        }
    }

    /**
     * Both wrappers only forward the click, so a null listener makes the button do nothing and the
     * dialog stays open.
     */
    private class CancelClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(v: View) {
            listener?.onClick(v)
        }
    }

    private class ConfirmClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(v: View) {
            listener?.onClick(v)
        }
    }
}
