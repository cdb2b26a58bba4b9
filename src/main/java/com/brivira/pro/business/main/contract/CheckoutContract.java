/*
 * Declares the view and presenter pair for checkout and payment: goods detail, user-status and
 * parameter checks, orders and their status, pay channels, addresses and an ad page. The presenter
 * mixes Map-parameter calls with untyped varargs ones, so request shapes are set by the
 * implementation. Pay calls take a channel string and an int action, and the goods-detail and
 * channel callbacks also carry an int action.
 */
package com.brivira.pro.business.main.contract;

import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.UserAddressInfo;
import com.brivira.pro.business.mine.model.CheckUserStatusInfo;
import com.brivira.pro.business.mine.model.JxParamInfo;
import com.brivira.pro.business.pay.model.GoodsPayResultInfo;
import com.brivira.pro.business.pay.model.PayChannelsInfo;
import com.brivira.pro.business.recommend.model.GoodsDetail;

import java.util.ArrayList;
import java.util.Map;

public interface CheckoutContract {

    interface CheckoutView extends BaseContract.BaseView2 {
        void showGoodsDetail(BaseResponse<GoodsDetail> response, int action);
        void showUserCheck(BaseResponse<CheckUserStatusInfo> response);
        void showJxParam(BaseResponse<JxParamInfo> response);
        void showOrderResult(BaseResponse<GoodsPayResultInfo> response);
        void showOrderStatus(BaseResponse<GoodsPayResultInfo> response);
        void showPayResult(BaseResponse<GoodsPayResultInfo> response);
        /**
         * Pay and channel failures each get their own callback with the full response, so the view
         * can read what the failed reply contained.
         */
        void showPayFailure(BaseResponse<GoodsPayResultInfo> response);
        void showPayStatus(BaseResponse<GoodsPayResultInfo> response);
        void showPayChannels(BaseResponse<PayChannelsInfo> response, int action);
        void showChannelFailure(BaseResponse<PayChannelsInfo> response, int action);
        void showAddressList(BaseResponse<ArrayList<UserAddressInfo>> response);
        void showAdsHtml(AdsHtmlResponse response);
        /** A request failed and the presenter has no more to tell: the loading state ends. */
        default void onRequestFailed() {
            hideLoading();
        }
    }

    interface CheckoutPresenter extends BaseContract.BasePresenter2<CheckoutView> {
        /**
         * loadCheckoutInfo is the only presenter call here that takes no arguments.
         */
        void loadCheckoutInfo();
        void queryGoodsDetail(Map<String, Object> params);
        void queryPayChannels(Map<String, Object> params);
        void queryPayResult(Map<String, Object> params);
        void submitCheckout(Object... objs);
        void confirmCheckout(Object... objs);
        /**
         * The three pay variants share one signature and, at this level, differ only by name.
         */
        void payGoods(String channel, Map<String, Object> params, int action);
        void payWithCoupon(String channel, Map<String, Object> params, int action);
        void payWithBalance(String channel, Map<String, Object> params, int action);
        void checkoutOrder(Map<String, Object> params);
        void confirmOrder(Map<String, Object> params);
        void queryOrderStatus(Map<String, Object> params);
        void submitOrderWithChannel(Map<String, Object> params, int action);
        void selectAddress(String address);
    }
}
