/*
 * Shows a dialog-styled activity with a title, subtitle and two content lines taken from intent
 * extras, and reports the user's choice as the activity result. start needs an AppCompatActivity
 * because it launches with startActivityForResult using the caller's request code. onCreate clears
 * the window background and title before super.onCreate and the layout, then fills in the views.
 * The cancel button returns -1 and the ok button returns 0.
 */
package com.brivira.pro.business.mine

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brivira.pro.R

class BenefitDialogActivity : Activity() {
    companion object BenefitDialogLauncher {
        private const val EXTRA_TITLE = "extra_data_title"
        private const val EXTRA_SUBTITLE = "extra_data_subtitle"
        private const val EXTRA_CONTENT1 = "extra_data_content1"
        private const val EXTRA_CONTENT2 = "extra_data_content2"
        const val REQUEST_CODE_CONFIRM = 200
        const val REQUEST_CODE_CANCEL = 201

        fun start(
            context: AppCompatActivity,
            title: String,
            subtitle: String,
            content1: String,
            content2: String,
            requestCode: Int
        ) {
            val intent: Intent = Intent(context, BenefitDialogActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_SUBTITLE, subtitle)
            intent.putExtra(EXTRA_CONTENT1, content1)
            intent.putExtra(EXTRA_CONTENT2, content2)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // ColorDrawable(0) is fully transparent. The window feature has to be requested before any
        // content is set, so these calls come before setContentView.
        window.setBackgroundDrawable(ColorDrawable(0))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_benefit_dialog_activity)
        // Closing without a button reports the same code as cancel.
        setResult(-1)
        populateDialog()
    }

    private fun populateDialog() {
        findViewById<TextView>(R.id.tv_cancel_btn).setOnClickListener {
            setResult(-1)
            finish()
            // Applies the fade animation pair to the finish transition.
            overridePendingTransition(R.anim.default_fade_in, R.anim.default_fade_out)
        }
        findViewById<TextView>(R.id.tv_ok_btn).setOnClickListener {
            setResult(0)
            finish()
            overridePendingTransition(R.anim.default_fade_in, R.anim.default_fade_out)
        }
        val title: String? = intent.getStringExtra(EXTRA_TITLE)
        val subtitle: String? = intent.getStringExtra(EXTRA_SUBTITLE)
        val content1: String? = intent.getStringExtra(EXTRA_CONTENT1)
        val content2: String? = intent.getStringExtra(EXTRA_CONTENT2)
        // An exact match on this title shrinks the subtitle to 12dip; any other title keeps the
        // size from the layout.
        if (title == "更新套餐") {
            findViewById<TextView>(R.id.tv_subtitle).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        // Missing extras are null, which leaves the matching TextView empty.
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_subtitle).text = subtitle
        findViewById<TextView>(R.id.tv_content1).text = content1
        findViewById<TextView>(R.id.tv_content2).text = content2
    }
}
