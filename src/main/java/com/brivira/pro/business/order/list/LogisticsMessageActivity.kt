/*
 * Shows an order's shipping details: delivery address, carrier name, waybill code and a list of
 * tracking nodes. The waybill code from the launching intent is displayed first. The order detail
 * is then requested from the presenter with the intent's order ID. showOrderDetail() receives the
 * response and fills in the address, carrier and nodes, and may replace the waybill code. The copy
 * button puts the waybill code shown at that moment on the clipboard.
 */
package com.brivira.pro.business.order.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.order.adapter.LogisticsAdapter
import com.brivira.pro.business.order.model.CanApplyModel
import com.brivira.pro.business.order.model.OrderDetailsModel
import com.brivira.pro.business.order.contract.OrderContract
import com.brivira.pro.business.order.contract.OrderPresenterImpl
import com.brivira.pro.business.recommend.model.GoodsDetail

/**
 * 物流信息
 */

class LogisticsMessageActivity : BaseActivity(), View.OnClickListener, OrderContract.OrderView {

    /**
     * Set only by buildPresenter() and used through !!, so createPresenter() has to run before
     * initData().
     */
    private var orderPresenter: OrderPresenterImpl? = null
    private var adapter: LogisticsAdapter? = null
    private var waybillCode: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_message
    }
    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return buildPresenter()
    }

    override fun initViews() {
        var ivBack = findViewById<ImageView>(R.id.common_head_back)
        ivBack.visibility = View.VISIBLE
        var window = window
        window.setStatusBarColor(resources.getColor(R.color.white))
        var tvCopy = findViewById<TextView>(R.id.tv_lm_order_copy)
        tvCopy.setOnClickListener(this)
        ivBack.setOnClickListener(this)

    }

    public fun setAdapter(adapter: LogisticsAdapter?) {
        this.adapter = adapter
    }

    public fun getAdapter(): LogisticsAdapter? {
        return adapter
    }

    override fun initData() {
        var tv_title = findViewById<TextView>(R.id.common_head_title)
        tv_title.setText("物流信息")
        val intent = intent
        var orderID:String?
        if (intent != null) {
            orderID = intent.getStringExtra("ORDER_ID")
            waybillCode = intent.getStringExtra("WAYBILLCODE")
            // An absent or empty extra hides the waybill row; a later logistics result still
            // writes its code into the hidden text view.
            if (TextUtils.isEmpty(waybillCode)) {
                var llWaybill = findViewById<LinearLayout>(R.id.ll_show_logistics_msg)
                llWaybill.visibility = View.GONE
            } else {
                var llWaybill = findViewById<LinearLayout>(R.id.ll_show_logistics_msg)
                llWaybill.visibility = View.VISIBLE
                var tvWaybill = findViewById<TextView>(R.id.tv_waybill_code)
                tvWaybill.setText(waybillCode)
            }
            // The detail request goes out only when an intent exists; its result arrives in
            // showOrderDetail().
            orderPresenter!!.getOrderDetail(orderID)
        }
        // The list starts with an adapter built on null data; tracking nodes are filled in later
        // through replaceAll().
        setAdapter(LogisticsAdapter(this, null))
        var listView = findViewById<ListView>(R.id.lv_logistics_msg)
        listView.setAdapter(getAdapter())
    }

    protected fun buildPresenter(): OrderPresenterImpl {
        orderPresenter = OrderPresenterImpl()
        orderPresenter!!.attachView(this)
        return orderPresenter as OrderPresenterImpl
    }


    /**
     * 显示详情信息
     */
    override fun showOrderDetail(responses: BaseResponse<OrderDetailsModel>) {
        val data = responses.data
        if (data != null) {
            val addressVOBean = data.orderAddressVO
            val receiverName = addressVOBean.receiverName
            val fullAddress = addressVOBean.fullAddress
            val receiverMobile = addressVOBean.receiverMobile
            var textView = findViewById<TextView>(R.id.tv_logistics_address)
            // Example: address 'A', name 'B', mobile 'C' gives '[收货地址]A B C'.
            textView.setText("[收货地址]" + fullAddress + " " + receiverName + " "
                    + receiverMobile)

            // Only the first logistics result is shown; with none, the intent's code stays.
            // Its waybillCode overwrites the code taken from the intent.
            val logisticsBean = data.orderLogisticsResults?.firstOrNull()
            var textView2 = findViewById<TextView>(R.id.tv_waybill_code)
            if (logisticsBean != null) textView2.setText(logisticsBean.waybillCode);
            val logisticsName = data.logisticsName
            var logistics_name:String?;
            // An empty or missing carrier name hides the carrier row but still writes the fallback
            // label into its text view.
            if (TextUtils.isEmpty(logisticsName)) {
                var linearLayout = findViewById<LinearLayout>(R.id.ll_show_logistics)
                linearLayout.visibility = View.GONE
                logistics_name = "未知物流"
            } else {
                var linearLayout = findViewById<LinearLayout>(R.id.ll_show_logistics)
                linearLayout.visibility = View.VISIBLE
                logistics_name = logisticsName
            }
            var textView3 = findViewById<TextView>(R.id.tv_logistics_name)
            textView3.setText(logistics_name);
            // Stops here when there is no logistics result or it has no nodes, leaving the list as
            // it was.
            val nodesBeanList = logisticsBean?.logisticsNodes ?: return
            try {
                // Reverses the response's own list in place, so the adapter shows nodes in the
                // opposite order to the server's, e.g. [n1, n2, n3] becomes [n3, n2, n1]; any
                // exception from this or from replaceAll is only printed.
                nodesBeanList.reverse()
                adapter!!.replaceAll(nodesBeanList)
            } catch (e:Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * This and the next two OrderView callbacks do nothing on this screen.
     */
    override fun showSkuDetail(response: BaseResponse<GoodsDetail>) {

    }

    override fun showCanApply(response: BaseResponse<CanApplyModel>) {

    }

    override fun showConfirmResult(confirmResult: BaseResponse<*>?) {

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_lm_order_copy -> {
                var textView = findViewById<TextView>(R.id.tv_waybill_code)
                // Copies the text the waybill view shows at click time, which may be the intent's
                // code or the first logistics result's.
                val text = textView.text.toString()
                val systemService = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val data = ClipData.newPlainText(null, text)
                systemService.setPrimaryClip(data)
                Toast.makeText(this, "复制成功！", Toast.LENGTH_LONG).show()
            }

            R.id.common_head_back -> finish()


        }
    }
}
