/*
 * Drives a JingXi order through two presenters against the gateway. Direct signed gateway calls
 * create an address and an order. PayPresenter then loads the pay page and submits payment for the
 * order's jdOrderId, and CheckoutPresenterImpl queries the order's status. Each presenter is
 * attached to a dynamic-proxy view that records callbacks by method name into a shared map. await
 * polls that map while idling the main looper, so each request is followed by an await of its
 * callback before the next step reads the result.
 */
package com.brivira.pro.business.pay;

import static com.brivira.pro.business.pay.SignedGateway.gateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.contract.CheckoutContract;
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl;
import com.brivira.pro.business.pay.model.GoodsPayResultInfo;
import com.brivira.pro.business.pay.model.PayChannelsInfo;
import com.brivira.pro.business.pay.presenter.PayContract;
import com.brivira.pro.business.pay.presenter.PayPresenter;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


/**
 * The JingXi cashier's server path (PayTypeActivity's presenter): the pay page and the submit of an
 * order named by its JingXi order id, then the sheet's order status query after a JingXi payment.
 */
@RunWith(RobolectricTestRunner.class)
public class JingXiCashierPresenterTest {

    /**
     * Holds the last arguments of each view callback, keyed by method name, so a repeated callback
     * overwrites the earlier entry. The map is concurrent because the proxy may be called off the
     * test thread while await polls it.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // Lifecycle bind methods get a transformer bound to an Observable that never emits, so
            // the view never cuts short the presenters' subscriptions.
            if (m.getName().startsWith("bind")) return RxLifecycle.bind(Observable.never());
            // ConcurrentHashMap rejects null values, so a callback with no arguments is stored as
            // an empty array. Awaiting such a callback would fail at the [0] read.
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    private Object await(String callback) throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 seconds in
        // all. The idle lets results delivered on the main thread reach the proxy.
        for (int i = 0; i < 500 && !calls.containsKey(callback); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no " + callback + " from the gateway stand-in; got " + calls.keySet(), calls.get(callback));
        // Removing the entry makes a later await of the same callback wait for a fresh call
        // instead of returning this one.
        return calls.remove(callback)[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payPageSubmitAndStatusOfAJingXiOrder() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn();
        Map<String, Object> address = new HashMap<>();
        address.put("name", "Li Lei");
        address.put("mobile", "13800000000");
        address.put("address", "No. 1 Road");
        long addressId = ((Number) gateway("mxxq_address_save", address).data).longValue();
        Map<String, Object> order = new HashMap<>();
        order.put("addressId", addressId);
        order.put("goodsParams", new JSONArray().put(new JSONObject().put("skuId", "100008").put("goodsCount", 1)));
        Map<?, ?> placed = (Map<?, ?>) gateway("mxxq_walletOrder_mxxqSubmitOrder", order).data;
        String jdOrderId = String.valueOf(placed.get("jdOrderId"));

        PayPresenter cashier = new PayPresenter();
        cashier.attachView(view(PayContract.PayView.class));
        Map<String, Object> page = new HashMap<>();
        page.put("pageViewUUID", "pv1");
        page.put("jdOrderId", jdOrderId);
        cashier.requestPayPage(page);
        BaseResponse<PayChannelsInfo> channels = (BaseResponse<PayChannelsInfo>) await("onPayChannels");
        assertEquals(10, channels.code);
        // the order's goods (129.00, shipping free from 99)
        assertEquals("129.00", channels.data.getTotalMoney());
        assertTrue(channels.data.getPayChannelList().size() > 0);

        // The same map still holds pageViewUUID and jdOrderId, and now gains the first channel and
        // the requireUUID from the pay page, so submitOrder gets all four.
        page.put("channelId", channels.data.getPayChannelList().get(0).getChannelId());
        page.put("requireUUID", channels.data.getRequireUUID());
        cashier.submitOrder(page);
        BaseResponse<GoodsPayResultInfo> paid = (BaseResponse<GoodsPayResultInfo>) await("onPayResult");
        assertEquals(placed.get("orderId"), paid.data.getOrderId());
        // The SDK parameter string is used as the failure message, and it must carry the same
        // 129.00 total that the pay page showed.
        assertTrue(paid.data.getSdkParam(), paid.data.getSdkParam().contains("129.00"));

        // the sheet's status query after a JingXi payment (zero-order form with the JingXi order id)
        CheckoutPresenterImpl sheet = new CheckoutPresenterImpl();
        sheet.attachView(view(CheckoutContract.CheckoutView.class));
        Map<String, Object> status = new HashMap<>();
        status.put("channelId", "JDP_WEIXIN");
        status.put("jdOrderId", jdOrderId);
        status.put("zeroOrder", 1);
        sheet.queryOrderStatus(status);
        assertEquals(10, ((BaseResponse<GoodsPayResultInfo>) await("showOrderStatus")).code);
    }
}
