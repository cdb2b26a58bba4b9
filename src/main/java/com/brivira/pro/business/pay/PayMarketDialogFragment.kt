/*
 * Shows a bottom-sheet list of payment channels passed in through the arguments, preselects one
 * and reports the user's choice back to the target fragment. initData reads the arguments, and
 * bindPayChannels fills the list and handles taps. submitSelection packs checkedChannel,
 * planIndex, billIndex and channelName into an Intent and hands it to the target's
 * onActivityResult with request code 121 and result code 400. The back arrow, the back key and a
 * valid channel tap all submit this way; the close and add buttons dismiss without reporting. A
 * CheckoutPresenterImpl is created and attached to this view, but every view callback is empty.
 */
package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.JxParamInfo
import com.brivira.pro.business.pay.adapter.PayChannelAdapter
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.WebNavigator
import kotlinx.android.synthetic.main.market_dialog_layout.*

/**
 * 支付方式选择弹框
 */
class PayMarketDialogFragment : BaseDialogFragment<BaseContract.BasePresenter2<*>>(), DialogInterface.OnKeyListener, View.OnClickListener, CheckoutContract.CheckoutView {

    // Set by createCheckoutPresenter or replaced through setPresenter; nothing in this dialog
    // calls it afterwards.
    private var checkoutPresenter: CheckoutPresenterImpl? = null

    // Position of the chosen channel, starting from BILL_INDEX; a tap compares against it to
    // decide whether planIndex is reset.
    private var billIndex = 0
    // Plan position inside the chosen channel; kept when the same channel is tapped again, reset
    // to 0 when another one is.
    private var planIndex = 0
    private var checkedChannel: PayChannelsInfo.PayChannelListBean? = null   //选中的通道
    // Used first to find the channel to preselect, then sent back as the chosen channel's name.
    private var channelName: String? = null

    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return createCheckoutPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.market_dialog_layout
    }

    override fun onClick(v: View) {
        when (v.id) {
            //返回时提交当前选择
            R.id.iv_address_back -> {
                submitSelection()
            }
            //关闭弹框
            R.id.iv_dialog_close -> {
                // Closes without calling submitSelection, so the target fragment gets no result.
                dismissAll()
            }
            //添加支付方式
            R.id.tv_add_pay -> {
                dismissAll()
                WebNavigator.openMainActivity(activity, 2)
            }
        }
    }

    // Needs a target fragment, because targetFragment!! throws otherwise; the extra keys are what
    // the receiver reads.
    private fun submitSelection() {
        val intent = Intent()
        //支付通道
        intent.putExtra("CHECK_CHANNEL_INFO", checkedChannel)
        //支付方案
        intent.putExtra("PLAN_POSITION", planIndex)
        //支付通道位置
        intent.putExtra("PAY_INDEX", billIndex)
        //名称
        intent.putExtra("PAY_CHANNEL_NAME", channelName)
        targetFragment!!.onActivityResult(
            121, 400, intent
        )
        dismissSameType(this)
    }

    override fun initView(view: View?) {
        // Routes the back key to onKey, so pressing back submits the current choice instead of
        // only cancelling.
        dialog!!.setOnKeyListener(this)

        iv_dialog_close.setOnClickListener(this)
        tv_add_pay.setOnClickListener(this)
        iv_address_back.setOnClickListener(this)
    }

    override fun initData() {
        arguments?.let {
            // If arguments exist, PAYLIST must be present, because the !! below throws on null.
            val bankCardList = requireArguments().getParcelableArrayList<PayChannelsInfo.PayChannelListBean>("PAYLIST")
            channelName = requireArguments().getString("CHANNEL_NAME")
            planIndex = it.getInt("PLAN_INDEX", 0)
            // Defaults to 0 when BILL_INDEX is missing.
            billIndex = requireArguments().getInt("BILL_INDEX")
            //如果是默认选中可用的支付通道
            if (bankCardList!!.isNotEmpty()) {
                // With an empty list, the adapter is never set, tv_add_pay keeps its layout
                // visibility and checkedChannel stays null.
                bindPayChannels(bankCardList, channelName)
            }
        }
    }

    // Takes the first item whose name equals channelName, or index 0 if none does. For names [A,
    // B, C] and "B", index is 1.
    private fun bindPayChannels(list: List<PayChannelsInfo.PayChannelListBean>?, channelName: String?) {
        var index = 0
        for (i in 0 until list!!.size) {
            if (channelName == list[i].channelName) {
                index = i
                break
            }
        }
        val mAdapter = PayChannelAdapter(requireContext(), list)
        lv_pay_type!!.adapter = mAdapter
        val tvAddPay = tv_add_pay
        if (list.isNotEmpty()) {
            tvAddPay!!.visibility = View.GONE
            //刚进来时，默认选中名称匹配的支付方式，没有则为第一个
            checkedChannel = list[index]
            //设置选中
            mAdapter.toggleSelection(index)
            // A tap counts only if the channel is usable and has at least one plan. For example,
            // tapping position 2 while billIndex is 0 sets planIndex to 0 and billIndex to 2, then
            // submits and dismisses. Any other tap shows a toast and leaves the choice as it was.
            lv_pay_type!!.setOnItemClickListener { _, _, position, _ ->
                val canUse = mAdapter.getItem(position)!!.canUse
                val planList = mAdapter.getItem(position)!!.planList
                if (canUse && planList != null && planList.size > 0) {
                    if (billIndex != position) {
                        //默认选中第一个
                        planIndex = 0
                    }
                    billIndex = position
                    // toggleSelection runs inside the log string, so removing this log also
                    // removes the highlight update.
                    Log.e("==当前选中==", "checkid" + mAdapter.toggleSelection(position))
                    checkedChannel = mAdapter.getItem(position)
                    this.channelName = checkedChannel?.channelName
                    submitSelection()
                } else {
                    Toast.makeText(context, "当前支付方式不可用", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            tvAddPay!!.visibility = View.VISIBLE
        }
    }

    // Replaces the presenter without attaching this view to it.
    fun setPresenter(presenter: CheckoutPresenterImpl?) {
        checkoutPresenter = presenter
    }

    fun getCheckoutPresenter(): CheckoutPresenterImpl? {
        return checkoutPresenter
    }

    protected fun createCheckoutPresenter(): CheckoutPresenterImpl {
        checkoutPresenter = CheckoutPresenterImpl()
        // Attaching before returning makes the presenter's results arrive at the show methods
        // below.
        checkoutPresenter!!.attachView(this)
        return checkoutPresenter!!
    }

    //重写onStart()对dialog大小进行修改,此方法在Fragment被用户应见时调用
    override fun onStart() {

        //得到dialog所属的window
        val window: Window = dialog!!.window!!
        val params: WindowManager.LayoutParams = window.attributes
        //设置width和height
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // Full width and 78% of the screen height; a 2000 px screen gives 1560 px.
        params.height = (ScreenUtils.getScreenHeight() * 0.78).toInt()
        //设置dialog的位置
        params.gravity = Gravity.BOTTOM
        //设置window
        dialog!!.window!!.attributes = params
        // Outside touches are ignored, so the buttons, a channel tap or the back key are the only
        // ways out.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.window!!.decorView.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }

    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Only ACTION_DOWN submits, so the matching key-up does not submit a second time.
        // Returning true consumes the key so the dialog does not also cancel itself.
        return if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
            submitSelection()
            true
        } else {
            false
        }
    }

    // The presenter's results are not used by this dialog.
    override fun showPayChannels(obj: BaseResponse<PayChannelsInfo?>, code: Int) {
    }

    override fun showPayResult(obj: BaseResponse<GoodsPayResultInfo?>) {
    }

    override fun showUserCheck(obj: BaseResponse<CheckUserStatusInfo?>) {
    }

    override fun showJxParam(obj: BaseResponse<JxParamInfo?>?) {
    }

    override fun showOrderStatus(obj: BaseResponse<GoodsPayResultInfo?>) {
    }

    override fun showOrderResult(obj: BaseResponse<GoodsPayResultInfo?>) {
    }

    override fun showChannelFailure(obj: BaseResponse<PayChannelsInfo?>, code: Int) {
    }

    override fun showPayStatus(obj: BaseResponse<GoodsPayResultInfo?>) {
    }

    override fun showPayFailure(obj: BaseResponse<GoodsPayResultInfo?>?) {
    }

    override fun showGoodsDetail(obj: BaseResponse<GoodsDetail?>, entrance: Int) {
    }

    override fun showAddressList(obj: BaseResponse<ArrayList<UserAddressInfo?>?>) {
    }

    override fun showAdsHtml(obj: AdsHtmlResponse) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
