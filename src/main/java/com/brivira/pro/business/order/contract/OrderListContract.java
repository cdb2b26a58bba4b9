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
    /**
     * The boolean passed to a is the isCache flag the presenter was called with, returned
     * untouched.
     */
    public interface OrderListView extends MvpView {
        public void a(BaseResponse<ArrayList<OrderModel>> response, boolean isCache);

        void c(BaseResponse<CanApplyModel> response);

        void a(BaseResponse<GoodsDetail> response);
        void b(BaseResponse response);
    }

    /**
     * Same four requests as OrderContract.OrderPresenter, but the view is reached through
     * getView() and may be null.
     */
    public abstract class OrderListPresenter extends BasePresenter2<OrderListView> {
        public abstract void a(Object... objects);
        public abstract void b(Object... objects);
        public abstract void c(Object... objects);
        public abstract void a(Map<String, Object> param);
    }
}
