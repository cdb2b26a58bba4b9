/*
 * Shows a fixed price-explanation layout as a bottom sheet with a single acknowledge button, and
 * has no presenter and no data to load. onStart makes it full width and 78% of the screen height,
 * pinned to the bottom. Touching outside closes it, as does the rl_i_see button.
 */
package com.brivira.pro.business.pay

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.ScreenUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import kotlinx.android.synthetic.main.mxxq_price_document_layout.*

class PayPriceDocumentDialogFragment : BaseDialogFragment<BaseContract.BasePresenter2<*>>(), View.OnClickListener {

    //重写onStart()对dialog大小进行修改,此方法在Fragment被用户应见时调用
    override fun onStart() {

        //得到dialog所属的window
        val window: Window = dialog!!.window!!
        val params: WindowManager.LayoutParams = window.attributes
        //设置width和height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = (ScreenUtils.getScreenHeight() * 0.78).toInt()
        //设置dialog的位置
        params.gravity = Gravity.BOTTOM
        //设置window
        dialog!!.window!!.attributes = params
        // Unlike the payment channel dialog, a touch outside dismisses this one.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.window!!.decorView.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }

    override fun createPresenter(): BaseContract.BasePresenter2<*>? {
        // noPresenter always returns null, so this dialog runs with no presenter.
        return noPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.mxxq_price_document_layout
    }

    override fun initView(view: View?) {
        rl_i_see.setOnClickListener(this)
    }

    // Nothing to load; the layout content is static.
    override fun initData() {
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_i_see -> {
                // Closes the dialog through the base class's dismissSameType; nothing is reported
                // to any other fragment.
                dismissSameType(this)
            }
        }
    }

    // 此弹框不需要presenter
    protected fun noPresenter(): BaseContract.BasePresenter2<*>? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
