/*
 * Builds a centred, cancelable dialog that lists benefit cards in a RecyclerView and has close and
 * back buttons. The constructor sets the content view and wires the close button. The caller then
 * uses `bindBenefit` to fill the title and list, and `bindBackButton` to choose what the back
 * button does.
 */
package com.brivira.pro.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.business.mine.adapter.BenefitCardAdapter
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.utils.WebNavigator

class BenefitCardDialog(act: Activity) : Dialog(act, R.style.BaseDialogStyleBg60) {
    /**
     * This is the activity passed to the constructor. It serves as the context for the list's
     * layout manager and as the origin when opening the main activity.
     */
    var activity: Activity? = null
    var adapter: BenefitCardAdapter? = null

    init {
        activity = act
        setContentView(R.layout.benefit_card_dialog)
        val window: Window? = window
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        bindCloseButton()
    }

    private fun bindCloseButton() {
        findViewById<ImageView>(R.id.iv_benefit_close).setOnClickListener { dismiss() }
    }

    /**
     * Each call builds a new `BenefitCardAdapter` for `cardType`, gives it `data`, and replaces
     * the RecyclerView's layout manager and adapter, so calling it again replaces the list rather
     * than appending to it.
     */
    fun bindBenefit(name: String, cardType: Int, data: List<BenefitVirtualResponse.UserVirtualActivateVOS>) {
        findViewById<TextView>(R.id.tv_benefit_name).text = name
        adapter = BenefitCardAdapter(cardType)
        findViewById<RecyclerView>(R.id.rv_benefit_card_item).layoutManager = LinearLayoutManager(activity)
        adapter!!.setList(data)
        findViewById<RecyclerView>(R.id.rv_benefit_card_item).adapter = adapter
    }

    /**
     * With `backType` 0 the back button dismisses the dialog. With 1 it opens the main activity
     * with argument 0 and leaves the dialog showing. Any other value makes the click do nothing.
     */
    fun bindBackButton(backType: Int) {
        findViewById<ImageView>(R.id.iv_benefit_back_main).setOnClickListener {
            when (backType) {
                0 -> dismiss()
                1 -> WebNavigator.openMainActivity(activity,0)
            }
        }
    }
}
