/*
 * Declares the order-list screen's view callbacks and an abstract presenter base bound to that
 * view, so the list, SKU detail, confirmation and can-apply requests each end in one of the view's
 * show methods.
 */
package com.brivira.pro.business.order.contract;

import com.brivira.pro.base.optimeze.BasePresenter2;
import com.brivira.pro.base.optimeze.MvpView;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.order.model.CanApplyModel;
import com.brivira.pro.business.order.model.OrderModel;
import com.brivira.pro.business.recommend.model.GoodsDetail;

import java.util.ArrayList;
import java.util.Map;

public interface OrderListContract {
    public interface OrderListView extends MvpView {
        /**
         * isCache echoes the flag passed as the third argument to getOrderList, unchanged, so the
         * view knows which load a response answers.
         */
        public void showOrderList(BaseResponse<ArrayList<OrderModel>> response, boolean isCache);

        void showCanApply(BaseResponse<CanApplyModel> response);

        void showSkuDetail(BaseResponse<GoodsDetail> response);
        void showConfirmResult(BaseResponse response);
    }

    public abstract class OrderListPresenter extends BasePresenter2<OrderListView> {
        public abstract void getOrderList(Object... objects);
        public abstract void getSkuDetail(Object... objects);
        public abstract void confirmOrder(Object... objects);
        public abstract void checkCanApply(Map<String, Object> param);
    }
}
