/*
 * Shows a paged, pull-to-refresh list of orders and sends each row's buttons to the logistics,
 * detail, refund, receipt confirmation, review and after-sale flows. initViews builds the empty
 * view, the refresh layout and the adapter, and wires the child clicks. initData attaches refresh
 * and load-more listeners that ask the presenter for a page, and initListeners starts the first
 * auto-refresh. The presenter answers through the OrderListView callbacks, which fill or extend
 * the adapter, open screens or show toasts. pageNum and orderId are shared between the click
 * handlers and those callbacks, so a late response uses whatever value was stored last.
 */
package com.brivira.pro.business.order.list

import android.content.Intent
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brivira.pro.AppConstants
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.base.optimeze.BasePresenter2
import com.brivira.pro.base.optimeze.MvpView
import com.brivira.pro.base.optimeze.OptimizeBaseFragment
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.order.adapter.OrderListAdapter
import com.brivira.pro.business.order.contract.OrderListContract
import com.brivira.pro.business.order.contract.OrderListPresenterImpl
import com.brivira.pro.business.order.model.CanApplyModel
import com.brivira.pro.business.order.model.OrderModel
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.WebNavigator
import com.brivira.pro.view.commonUI.EmptyHolderView
import com.brivira.pro.view.dialog.DialogCallbacks
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.orderalllist_fragment_lay.*

/**
 * 全部订单
 */
class OrderAllListFragment : OptimizeBaseFragment(), OrderListContract.OrderListView {
    // Set only by the logistics click. It holds the first logistics entry's waybill code, or an
    // empty string.
    private var waybillCode: String? = null
    // Set only when an after-sale check is sent, and read by showCanApply to build its URL. A
    // second tap on another order overwrites it before the first response arrives.
    private var orderId: String? = null
    private var orderAdapter: OrderListAdapter? = null
    // Reset to 1 on refresh and raised before each load-more request. It is not lowered again when
    // a request fails.
    private var pageNum = 1
    private var emptyView: EmptyHolderView? = null
    // Read from the arguments on every access, so it is null for an instance built without
    // newInstance. It picks the tracking codes and is also passed to getOrderList.
    private val sourceTag: String?
        get() = arguments?.getString("source")

    companion object {
        /**
         * The source goes into the arguments under "source", so each instance reads its own, and
         * Android restores it when the fragment is recreated.
         */
        fun newInstance(source: String?): OrderAllListFragment {
            val fragment = OrderAllListFragment()
            val args = Bundle()
            args.putString("source", source)
            fragment.arguments = args
            return fragment
        }

    }

    // createPresenter delegates here, so the presenter type is chosen in one place.
    protected fun createOrderListPresenter(): OrderListPresenterImpl {
        return OrderListPresenterImpl()
    }

    fun getOrderListView(): OrderListContract.OrderListView {
        return this
    }

    override fun initViews() {
        // The non-null assertion means initViews must run while the fragment is attached to a
        // context.
        emptyView = EmptyHolderView(context!!)
        emptyView!!.setBackground(R.color.white_f7)
        refreshLayout!!.setRefreshHeader(ClassicsHeader(context))
        refreshLayout!!.setRefreshFooter(ClassicsFooter(context))
        recyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        orderAdapter = OrderListAdapter(R.layout.order_all_list_item_layout, null)
        orderAdapter!!.setHasStableIds(true)
        recyclerView!!.adapter = orderAdapter
        //保持view的大小,不会重新调整大小,在adapter里面的数据改变的时候不会重新测量rcyleview里面的结构
        recyclerView!!.setHasFixedSize(true)
        // The adapter shows this view whenever its list is empty. Its text, image and button are
        // filled in later by showOrderList or showNetworkError2.
        orderAdapter!!.setEmptyView(emptyView!!)
        orderAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Every branch reads the first goods entry, so an order with an empty
                // orderGoodsVOS throws here before any view id is checked.
                val orderModel = adapter.getItem(i) as OrderModel
                val orderId = orderModel.orderId
                val sku = orderModel.orderGoodsVOS[0].skuId
                when (view.id) {
                    R.id.ll_logistics, R.id.order_check_ep -> {
                        // A logistics tap is reported only when the source is "1".
                        if (!TextUtils.isEmpty(sourceTag) && sourceTag == "1") {
                            trackEvent("M7005|25279", sku)
                        }
                        // With two logistics results, the first one's waybill code is sent. With a
                        // null or empty list, an empty string is sent.
                        waybillCode = if (orderModel.orderLogisticsResults != null && orderModel.orderLogisticsResults.size > 0) orderModel.orderLogisticsResults[0].waybillCode else ""
                        val intent = Intent(activity, LogisticsMessageActivity::class.java)
                        intent.putExtra("ORDER_ID", orderId)
                        intent.putExtra("WAYBILLCODE", waybillCode)
                        startActivity(intent)
                    }
                    R.id.ll_item_layout -> {
                        val seconds = orderModel.seconds
                        val orderType = orderModel.orderType
                        // Order types 1, 7 and 8 open a web detail page built from jdOrderId,
                        // opened with the login flag set to true. Every other type opens
                        // OrderDetailsActivity with the id, seconds and type extras.
                        if (orderType == 1 || orderType == 7 || orderType == 8) {
                            val url = "https://wqs.jd.com/order/n_detail_v2.shtml?deal_id=" + orderModel.jdOrderId + "&sceneval=2&source=mxxq"
                            Log.i("==url==", "=====$url")
                            LoginUtils.openJumpUrl(url, true, activity, "")
                        } else {
                            val intentDetails = Intent(activity, OrderDetailsActivity::class.java)
                            intentDetails.putExtra("ORDER_ID", orderId)
                            intentDetails.putExtra("ORDER_SECONDS", seconds)
                            intentDetails.putExtra("ORDER_TYPE", orderType)
                            startActivity(intentDetails)
                        }
                    }
                    // The message depends on refundStatus: 2 gives the "waiting to be returned"
                    // text, and any other value gives the "already returned" text. Both buttons
                    // only close the dialog.
                    2131429618 -> {
                        // 退款说明
                        val content = if (orderModel.refundStatus == 2) "支付款项待退回您的原支付账户，请注意查收" else "支付款项已退回您的原支付账户，请注意查收"
                        DialogUtils.showConfirmDialog(context, content, "支付中消耗的星豆会退回，获得的星豆将扣除", true, true, "我知道了", object : DialogCallbacks.ConfirmListener {
                            override fun onConfirm() {}
                        }, "取消",
                                object : DialogCallbacks.CancelListener2 {
                                    override fun onCancel() {}
                                })
                    }
                    R.id.tv_confirm_receipt -> {
                        trackEvent("M7005|25317", sku)
                        // The presenter is called only after the user presses confirm, and its
                        // answer comes back in showConfirmResult.
                        DialogUtils.showConfirmDialog(context, "确认您已收到货", "", false, true, "确定", object : DialogCallbacks.ConfirmListener {
                            override fun onConfirm() {
                                (presenter as OrderListContract.OrderListPresenter).confirmOrder(orderModel.orderId)
                            }
                        }, "取消",
                                object : DialogCallbacks.CancelListener2 {
                                    override fun onCancel() {}
                                })
                    }
                    R.id.tv_go_comment -> {
                        // The tracking code is chosen by source: "1", "2" and "3" each map to
                        // their own code, and any other non-empty source is reported with an empty
                        // code. The sku detail is fetched in every case, and showSkuDetail opens
                        // it.
                        if (!TextUtils.isEmpty(sourceTag)) {
                            var code = ""
                            when (sourceTag) {
                                "1" -> {
                                    code = "M7005|25316"
                                }
                                "2" -> {
                                    code = "M7005|25281"
                                }
                                "3" -> {
                                    code = "M7005|25280"
                                }
                            }
                            trackEvent(code, sku)
                        }
                        (presenter as OrderListContract.OrderListPresenter).getSkuDetail(sku)
                    }
                    R.id.order_check_refund -> {
                        trackEvent("M7005|25318", sku)
                        //查看退款
                        val url = AppConstants.REFUND_URL + orderModel.orderId
                        LoginUtils.openJumpUrl(url, false, context, "申请退款")
                    }
                    R.id.order_check_apply_customer_service -> {
                        // Type 4 orders get a dialog with a customer-service chat link instead of
                        // the after-sale check. All other types send orderId and skuId to
                        // checkCanApply and store orderId for showCanApply. The tracking event
                        // below fires in both cases.
                        if (orderModel.orderType == 4) {
                            // 活动奖励 OrderType 4
                            DialogUtils.showConfirmDialog(context, "该订单为活动奖励，如有问题请联系客服处理", "", true, true, "联系客服", object : DialogCallbacks.ConfirmListener {
                                override fun onConfirm() {
                                    val url = "https://chat.jd.com/chat/index.action?venderId=11&appId=jd.waiter&customerAppId=im.customer&entry=m_mxxqwdqy"
                                    LoginUtils.openJumpUrl(url, true, context, "申请退款")
                                }
                            }, "取消",
                                    object : DialogCallbacks.CancelListener2 {
                                        override fun onCancel() {}
                                    })

                        } else {
                            val map = HashMap<String, Any>()
                            map["orderId"] = orderId
                            map["skuId"] = orderModel.orderGoodsVOS[0].skuId
                            (presenter as OrderListContract.OrderListPresenter).checkCanApply(map)
                            this@OrderAllListFragment.orderId = orderId
                        }
                        trackEvent("M7005|25319", sku)
                    }
                }
            }
        })
        // The page-view event is reported only when no source was given.
        if (TextUtils.isEmpty(sourceTag)) {
            trackEvent("M7005|25222", "")
        }
    }

    // Every event is tagged with the fragment name as its page label.
    private fun trackEvent(eventCode: String, sku: String) {
        QidianReporter.reportSkuEvent(context, "OrderAllListFragment", eventCode, sku);
    }

    override fun initData() {
        // Refresh requests page 1 with loadMore false. Load more raises the page first, so after
        // two load-mores pageNum is 3, and a pull-to-refresh sets it back to 1.
        refreshLayout!!.setOnRefreshListener { refreshLayout ->
            pageNum = 1
            (presenter as OrderListContract.OrderListPresenter).getOrderList(sourceTag, pageNum, false)
        }
        refreshLayout!!.setOnLoadMoreListener { refreshLayout ->
            pageNum++
            (presenter as OrderListContract.OrderListPresenter).getOrderList(sourceTag, pageNum, true)
        }
    }

    override fun initListeners() {
        // The loading state is shown first. autoRefresh then fires the refresh listener, which
        // fetches page 1.
        showLoading()
        refreshLayout!!.autoRefresh()
    }

    override fun showContent() {
        // Both refresh indicators are stopped along with the base content state.
        super.showContent()
        refreshLayout!!.finishRefresh()
        refreshLayout!!.finishLoadMore()
    }


    override fun showOrderList(responses: BaseResponse<ArrayList<OrderModel>>, loadMore: Boolean) {
        hideLoading()
        refreshLayout!!.finishRefresh()
        // Only code 10 is treated as success. Any other code just hides loading and stops the
        // refresh, leaving the list as it was.
        if (responses.code == 10) {
            val data = responses.data
            val showList = ArrayList<OrderModel>()
            if (data != null && data.size > 0) {
                for (i in data.indices) {
                    // Orders with status 0 are dropped. For example, a page of five orders with
                    // two at status 0 shows three rows.
                    if (data[i].status != 0) {
                        showList.add(data[i])
                    }
                }
            }
            if (loadMore) {
                refreshLayout!!.finishLoadMore()
                orderAdapter!!.addData(showList)
            } else {
                refreshLayout!!.finishRefresh()
                // A refresh replaces the whole list and turns load-more back on, since an earlier
                // error or empty result may have turned it off.
                orderAdapter!!.setList(showList)
                refreshLayout!!.setEnableLoadMore(true)
            }
            // No orders shown: the empty view then gets a button that opens the main activity
            // with index 0.
            if (orderAdapter!!.data.isEmpty()) {
                emptyView!!.setText("当前没有相关订单")
                emptyView!!.setImage(R.mipmap.order_null_list)
                emptyView!!.setButton("去下单", View.OnClickListener {
                    WebNavigator.openMainActivity(activity, 0)
                })
                refreshLayout!!.finishRefresh()
                refreshLayout!!.setEnableLoadMore(false)
            }
        }
    }

    override fun showSkuDetail(response: BaseResponse<GoodsDetail>) {
        val goodsDetail = response.data
        // Null data is treated as a product that is no longer listed. Otherwise the activity is
        // started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added,
        // because Android needs that flag when starting from a non-activity context.
        if (goodsDetail != null) {
            val intent = Intent(activity, SingleFeedContainerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("extra_data", goodsDetail as Parcelable?)
            MXXQApplication.getAppContext().startActivity(intent)
        } else {
            Toast.makeText(context, "该商品已下架", Toast.LENGTH_LONG).show()
        }
    }

    override fun showConfirmResult(response: BaseResponse<*>) {
        val msg = response.message
        val code = response.code
        LogUtils.i("====$msg")
        // On code 10 the existing rows are only redrawn; no new list request is made here. On any
        // other code the server message is shown.
        if (code == 10) {
            ToastUtils.make().show("收货成功！")
            orderAdapter!!.notifyDataSetChanged()
        } else {
            ToastUtils.make().show(msg)
        }
    }

    override fun showCanApply(response: BaseResponse<CanApplyModel>) {
        val data = response.data
        // A canApply of 1 opens the after-sale page for the stored orderId, and any other value
        // shows a toast. Null data shows the server message instead.
        if (data != null) {
            if (data.canApply == 1) {
                val url = AppConstants.AFTER_SALE_TYPE_URL + orderId
                LoginUtils.openJumpUrl(url, true, context, "申请售后")
            } else {
                ToastUtils.make().show("该商品不可申请售后，请咨询客服！")
            }
        } else {
            ToastUtils.make().show(response.message)
        }
    }

    override fun showError(throwable: Throwable) {
        hideLoading()
        val newsError = throwable.toString()
        // The error is classified by matching text in the throwable's string form. Only
        // unknown-host and connect errors show the network toast and switch the empty view to its
        // retry state. Every error stops the refresh and turns off load-more until the next
        // refresh turns it back on.
        if (newsError.contains("UnknownHostException") || newsError.contains("ConnectException")) {
            ToastUtils.make().show("网络异常，请检查网络！")
            showNetworkError2()
        }
        refreshLayout!!.finishRefresh()
        refreshLayout!!.setEnableLoadMore(false)
    }

    private fun showNetworkError2() {
        emptyView!!.setText("请检查网络")
        emptyView!!.setImage(R.mipmap.order_net_work_list)
        // The retry button calls autoRefresh, which goes through the refresh listener and so
        // reloads page 1.
        emptyView!!.setButton("刷新", View.OnClickListener { refreshLayout!!.autoRefresh() })
    }

    override fun getLayoutId(): Int {
        return R.layout.orderalllist_fragment_lay
    }

    override fun createPresenter(): BasePresenter2<*> {
        return createOrderListPresenter()
    }

    override fun createView(): MvpView {
        // The fragment itself is the view the presenter reports back to.
        return getOrderListView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
