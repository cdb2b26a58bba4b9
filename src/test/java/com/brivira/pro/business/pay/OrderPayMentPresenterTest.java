/*
 * Creates an address through AddressPresenter and a Baitiao order with plan 6 through
 * CheckoutPresenterImpl. It then has OrderPayMentPresenter read that order's payment and checks
 * the error code returned for an unknown order id. Each presenter reports to a dynamic-proxy view
 * that stores callback arguments by method name. await polls those entries and removes them, so
 * the two showPaymentResult calls are read one after the other.
 */
package com.brivira.pro.business.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.PaymentInfo;
import com.brivira.pro.business.main.contract.AddressAdsContract;
import com.brivira.pro.business.main.contract.CheckoutContract;
import com.brivira.pro.business.main.contract.PaymentContract;
import com.brivira.pro.business.main.presenter.AddressPresenter;
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl;
import com.brivira.pro.business.main.presenter.OrderPayMentPresenter;
import com.brivira.pro.business.pay.model.GoodsPayResultInfo;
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

import stubs.gateway.GatewayServer;

/** The pay result's payment line: after an order is submitted, OrderPayMentPresenter reads its payment from the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayMentPresenterTest {

    /**
     * Holds the latest arguments for each view callback name; the map is concurrent because
     * presenters may call the view off the test thread.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // Bind methods return a transformer over an Observable that never emits, so the
            // lifecycle never ends the presenters' streams.
            if (m.getName().startsWith("bind")) return RxLifecycle.bind(Observable.never());
            // Null args become an empty array because ConcurrentHashMap takes no null values.
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    private Object await(String callback) throws InterruptedException {
        // Waits at most 500 × 10 ms, about 5 seconds, and idles the main looper each round so
        // main-thread deliveries reach the proxy.
        for (int i = 0; i < 500 && !calls.containsKey(callback); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no " + callback + " from the gateway stand-in", calls.get(callback));
        // Returns the callback's first argument and clears the entry, which the second
        // showPaymentResult await below depends on.
        return calls.remove(callback)[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paymentOfTheSubmittedOrder() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn();
        AddressPresenter addresses = new AddressPresenter();
        addresses.attachView(view(AddressAdsContract.AddressAdsView.class));
        Map<String, Object> form = new HashMap<>();
        form.put("name", "Li Lei");
        form.put("mobile", "13800000000");
        form.put("address", "No. 1 Road");
        addresses.loadAdsSection(form);
        // The banner callback's AdsHtmlResponse carries the saved address id as a number in data.
        long addressId = ((Number) ((AdsHtmlResponse) await("showAdsBanner")).data).longValue();

        CheckoutPresenterImpl checkout = new CheckoutPresenterImpl();
        checkout.attachView(view(CheckoutContract.CheckoutView.class));
        Map<String, Object> order = new HashMap<>();
        order.put("addressId", addressId);
        order.put("goodsParams", new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 1)));
        order.put("channelId", "JDP_BAITIAO");
        // The order uses the Baitiao channel with planId 6, and the payment read below reports
        // periods as the string 6.
        order.put("planId", 6);
        checkout.confirmOrder(order);
        String orderId = ((BaseResponse<GoodsPayResultInfo>) await("showPayResult")).data.getOrderId();

        OrderPayMentPresenter payment = new OrderPayMentPresenter();
        payment.attachView(view(PaymentContract.PaymentView.class));
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        payment.submitPayment(params);
        BaseResponse<PaymentInfo> info = (BaseResponse<PaymentInfo>) await("showPaymentResult");
        assertEquals(10, info.code);
        // 299.00 is the fee the gateway reports for one unit of sku 100002.
        assertEquals("299.00", info.data.getPaymentFee());
        assertEquals("6", info.data.getPeriods());
        assertEquals("0", info.data.getPaymentType()); // 白条支付, as the order detail reads the code

        // params is reused with only orderId changed, and the gateway answers the id 404 with
        // GatewayServer.BAD_REQUEST instead of a payment.
        params.put("orderId", "404");
        payment.submitPayment(params);
        assertEquals(GatewayServer.BAD_REQUEST, ((BaseResponse<PaymentInfo>) await("showPaymentResult")).code);
    }
}
