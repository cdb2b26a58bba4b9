/*
 * Robolectric tests that run the app's order presenters against the stub servers. Before each
 * test, setup saves an address, submits a wallet order for goods 100002, marks it paid on the
 * gateway stub and keeps its id. Each test attaches a hand-written view whose show callback stores
 * the response in an AtomicReference, calls the presenter, then polls with await, which idles the
 * main looper so callbacks posted there are delivered. The error callbacks throw AssertionError,
 * so a failed request fails the test instead of leaving the reference empty.
 */
package com.brivira.pro.business.order;

import static com.brivira.pro.business.mine.MineTestSupport.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.order.contract.OrderContract;
import com.brivira.pro.business.order.contract.OrderListContract;
import com.brivira.pro.business.order.contract.OrderListPresenterImpl;
import com.brivira.pro.business.order.contract.OrderPresenterImpl;
import com.brivira.pro.business.order.model.CanApplyModel;
import com.brivira.pro.business.order.model.OrderDetailsModel;
import com.brivira.pro.business.order.model.OrderModel;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The order job: an order submitted (and paid) shows in the order list and its detail, through the app's order presenters. */
@RunWith(RobolectricTestRunner.class)
public class OrderPresentersTest {

    /**
     * Set in setup before every test. Only the first test compares against it.
     */
    private String orderId;

    @Before
    public void submitAnOrder() throws Exception {
        // Resetting the gateway state before each submit leaves this setup's order as the only
        // one, so the first test can read it at index 0.
        StubServers.startAll();
        GatewayServer.state().reset();
        RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
        // The save response's data is read as a Number and turned into a long. That id is the
        // addressId in the submit form.
        long addressId = ((Number) api.requestAdsHtml(form("mxxq_address_save", "name", "Han Meimei",
                "mobile", "13700000000", "address", "No. 3 Road")).blockingFirst().data).longValue();
        JSONArray goods = new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 1));
        // blockingFirst waits on the test thread for the first response, so setup finishes only
        // once the order id is known.
        orderId = api.submitWalletOrder(form("mxxq_walletOrder_mxxqSubmitOrder",
                "addressId", addressId, "goodsParams", goods, "channelId", "JDP_WEIXIN")).blockingFirst().data.getOrderId();
        // The order is marked paid before either test runs; the first test then expects status 1
        // in the list.
        GatewayServer.state().markPaid(orderId);
    }

    @Test
    public void paidOrderIsListedAndItsDetailLoads() throws Exception {
        AtomicReference<BaseResponse<ArrayList<OrderModel>>> list = new AtomicReference<>();
        OrderListPresenterImpl listPresenter = new OrderListPresenterImpl();
        listPresenter.attachView(new ListView(list));
        // A null status applies no state filter. Page 1 is asked for, which holds the order just
        // submitted.
        listPresenter.getOrderList(null, 1, false);
        await(list);
        assertEquals(10, list.get().code);
        assertEquals(orderId, list.get().data.get(0).getOrderId());
        assertEquals(1, list.get().data.get(0).getStatus());

        AtomicReference<BaseResponse<OrderDetailsModel>> detail = new AtomicReference<>();
        OrderPresenterImpl detailPresenter = new OrderPresenterImpl();
        detailPresenter.attachView(new DetailView(detail));
        detailPresenter.getOrderDetail(orderId);
        await(detail);
        assertNotNull(detail.get().data);
        assertEquals(orderId, detail.get().data.getOrderId());
    }

    @Test
    public void statusFilterLeavesOutOtherStates() throws Exception {
        AtomicReference<BaseResponse<ArrayList<OrderModel>>> list = new AtomicReference<>();
        OrderListPresenterImpl listPresenter = new OrderListPresenterImpl();
        listPresenter.attachView(new ListView(list));
        // With status "2" and the only order at status 1, the test expects an empty list. A null
        // data list would make isEmpty throw instead.
        listPresenter.getOrderList("2", 1, false);
        await(list);
        assertTrue(list.get().data.isEmpty());
    }

    /**
     * Polls up to 500 times, 10 ms apart, so about 5 seconds at most. Each round idles the main
     * looper so posted callbacks run, and the loop stops as soon as the reference is set.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the gateway stand-in", ref.get());
    }

    /**
     * Binding to Observable.never() gives a transformer whose lifecycle never ends, so it never
     * cuts a presenter request short during the test.
     */
    private static <T> LifecycleTransformer<T> live() {
        return RxLifecycle.bind(Observable.never());
    }

    /**
     * Only showOrderList records anything; the other callbacks do nothing, since these tests read
     * just the list.
     */
    private static final class ListView implements OrderListContract.OrderListView {
        private final AtomicReference<BaseResponse<ArrayList<OrderModel>>> list;

        ListView(AtomicReference<BaseResponse<ArrayList<OrderModel>>> list) {
            this.list = list;
        }

        @Override public void showOrderList(BaseResponse<ArrayList<OrderModel>> response, boolean isCache) { list.set(response); }
        @Override public void showCanApply(BaseResponse<CanApplyModel> response) { }
        @Override public void showSkuDetail(BaseResponse<GoodsDetail> response) { }
        @Override public void showConfirmResult(BaseResponse response) { }
        @Override public <T> LifecycleTransformer<T> bindLifecycle() { return live(); }
        /**
         * Throwing here fails the test at the presenter's error, instead of after await times out.
         */
        @Override public void showError(Throwable throwable) { throw new AssertionError(throwable); }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    }

    private static final class DetailView implements OrderContract.OrderView {
        private final AtomicReference<BaseResponse<OrderDetailsModel>> detail;

        DetailView(AtomicReference<BaseResponse<OrderDetailsModel>> detail) {
            this.detail = detail;
        }

        /**
         * Stores the detail response for await to find; the other callbacks are left empty.
         */
        @Override public void showOrderDetail(BaseResponse<OrderDetailsModel> data) { detail.set(data); }
        @Override public void showSkuDetail(BaseResponse<GoodsDetail> data) { }
        @Override public void showCanApply(BaseResponse<CanApplyModel> data) { }
        @Override public void showConfirmResult(BaseResponse data) { }
        @Override public void onRetryLoad() { }
        @Override public void onComplete() { }
        @Override public void onDataEmpty() { }
        /**
         * Throws like the list view's showError, so a detail request error fails the test at once.
         */
        @Override public void onError(Throwable e) { throw new AssertionError(e); }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showNetworkError() { }
        @Override public <T> LifecycleTransformer<T> bindLifecycle() { return live(); }
        @Override public <T> LifecycleTransformer<T> bindToLifecycle() { return live(); }
    }
}
