/*
 * Pairs each request of a single order's presenter with the view callback that receives its
 * response: order detail, SKU detail, order confirmation and the can-apply check, the presenter
 * being bound to OrderView through BasePresenter2.
 */
package com.brivira.pro.business.order.contract;

import com.brivira.pro.base.BaseContract;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.order.model.CanApplyModel;
import com.brivira.pro.business.order.model.OrderDetailsModel;
import com.brivira.pro.business.recommend.model.GoodsDetail;

import java.util.Map;

public interface OrderContract {
    public interface OrderPresenter extends BaseContract.BasePresenter2<OrderView> {

        public void getOrderDetail(Object... objects);

        public void getSkuDetail(Object... objects);

        public void confirmOrder(Object... objects);
        /**
         * Takes its request body as a map, where the other requests take positional arguments.
         */
        public void checkCanApply(Map<String, Object> param);
    }

    public interface OrderView extends BaseContract.BaseView2 {

        public void showOrderDetail(BaseResponse<OrderDetailsModel> data);

        void showSkuDetail(BaseResponse<GoodsDetail> data);

        void showCanApply(BaseResponse<CanApplyModel> data);
        void showConfirmResult(BaseResponse data);

    }


}
