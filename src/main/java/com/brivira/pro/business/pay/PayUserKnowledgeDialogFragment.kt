/*
 * Shows a notice dialog from pay_user_knowledge_layout as a full-width panel pinned to the bottom
 * of the screen at 78% of its height, with a transparent window background so only the layout's
 * own drawing shows. It has no presenter and loads no data, and a tap on rl_i_see or outside the
 * panel closes it.
 */
package com.brivira.pro.business.pay

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.base.BasePresenter2

class PayUserKnowledgeDialogFragment :
        BaseDialogFragment<BaseContract.BasePresenter2<BaseContract.BaseView2>>(), View.OnClickListener {
    override fun createPresenter(): BaseContract.BasePresenter2<BaseContract.BaseView2>? {
        // noPresenter always returns null here, so this dialog never gets a presenter.
        return noPresenter() as BaseContract.BasePresenter2<BaseContract.BaseView2>?
    }

    override fun initView(rootView : View? ) {
       // Uses the fragment's view rather than the rootView argument, and view!! throws if the
       // fragment has no view at this point.
       view!!.findViewById<RelativeLayout>(R.id.rl_i_see).setOnClickListener(this)
    }

    override  fun onStart() {
        val dialog = dialog
        val window = dialog!!.window
        val par = window!!.attributes

        val screenHegiht = ScreenUtils.getScreenHeight()
        // The cast to Int truncates toward zero, so a 2340 px screen gives 1825 px (2340 * 0.78 =
        // 1825.2).
        val height = (screenHegiht * 0.78).toInt()
        par.width = ViewGroup.LayoutParams.FILL_PARENT
        par.height = height
        par.gravity = Gravity.BOTTOM
        dialog!!.getWindow()!!.setAttributes(par)
        dialog!!.setCanceledOnTouchOutside(true)
        // ColorDrawable(0) is fully transparent, so the window adds no backdrop of its own behind
        // the layout.
        dialog!!.getWindow()!!.getDecorView().setBackground(ColorDrawable(0))
        super.onStart()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_i_see -> {
               dismissSameType(this)
            }
        }

    }
    override fun getLayoutId(): Int {
        return  R.layout.pay_user_knowledge_layout
    }

    override fun initData() {
    }

    protected fun noPresenter(): BasePresenter2<*>? {
        return null
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
