package com.brivira.pro.business.pay.presenter

import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo

/**
 * Only groups the pay view and presenter interfaces; it declares no members of its own.
 */
class PayContract {

    interface PayView : BaseContract.BaseView2 {

        // 支付页面数据 以及 支付渠道
        fun onPayChannels(bean: BaseResponse<PayChannelsInfo>)

        // 下单结果
        fun onPayResult(bean: BaseResponse<GoodsPayResultInfo>)

        /** A request failed and the presenter has no more to tell: the loading state ends. */
        fun onRequestFailed() {
            hideLoading()
        }
    }

    interface Presenter : BaseContract.BasePresenter2<PayView> {

        fun requestPayPage(bodyMap: Map<String, Any?>)

        fun submitOrder(bodyMap: Map<String, Any?>)
    }
}
