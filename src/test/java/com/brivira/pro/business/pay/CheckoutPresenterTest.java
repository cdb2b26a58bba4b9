/*
 * One Robolectric test drives the address presenter and then the checkout presenter against the
 * stubs, through views made by a dynamic proxy. The proxy records each callback's name and
 * arguments in calls. await polls until a named callback is there, idling the main looper, then
 * removes the entry so a later call of the same name is seen afresh. Each step uses what the
 * previous one returned: the saved address id is checked in the address list and reused in the
 * settle-page and submit forms, and the first pay channel goes into the submit form.
 */
package com.brivira.pro.business.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.UserAddressInfo;
import com.brivira.pro.business.main.contract.AddressAdsContract;
import com.brivira.pro.business.main.contract.CheckoutContract;
import com.brivira.pro.business.main.presenter.AddressPresenter;
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl;
import com.brivira.pro.business.pay.model.GoodsPayResultInfo;
import com.brivira.pro.business.pay.model.PayChannelsInfo;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


/** The checkout sheet's server path: an address added shows in checkout, then goods, settle page and submit through the checkout presenter. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPresenterTest {

    /**
     * Keyed by callback name, so only the latest arguments of each callback are kept until await
     * removes them.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        // Methods whose names start with "bind" return a lifecycle transformer that never ends.
        // The three failure callbacks throw with their first argument, or with nothing if there
        // are no arguments. Every other call is recorded and returns null.
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getName().startsWith("bind")) return RxLifecycle.bind(Observable.never());
            if (m.getName().equals("onRequestFailed") || m.getName().equals("showError") || m.getName().equals("onError")) {
                throw new AssertionError("request failed: " + (args == null ? "" : args[0]));
            }
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each round. remove both returns
     * the recorded arguments and clears them.
     */
    private Object[] await(String callback) throws InterruptedException {
        for (int i = 0; i < 500 && !calls.containsKey(callback); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no " + callback + " from the gateway stand-in", calls.get(callback));
        return calls.remove(callback);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addressGoodsSettlePageAndSubmit() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn();
        AddressPresenter addresses = new AddressPresenter();
        addresses.attachView(view(AddressAdsContract.AddressAdsView.class));
        Map<String, Object> form = new HashMap<>();
        form.put("name", "Li Lei");
        form.put("mobile", "13800000000");
        form.put("address", "No. 1 Road");
        addresses.loadAdsSection(form);
        // The saved address id is the data of the AdsHtmlResponse passed to showAdsBanner.
        long addressId = ((Number) ((AdsHtmlResponse) await("showAdsBanner")[0]).data).longValue();

        CheckoutPresenterImpl checkout = new CheckoutPresenterImpl();
        checkout.attachView(view(CheckoutContract.CheckoutView.class));
        // submitCheckout answers through showAddressList; its first entry must be the address just
        // saved.
        checkout.submitCheckout();
        ArrayList<UserAddressInfo> list = ((BaseResponse<ArrayList<UserAddressInfo>>) await("showAddressList")[0]).data;
        assertEquals(addressId, list.get(0).getAddressId());

        // showGoodsDetail's second argument echoes the count passed here, 1.
        checkout.confirmCheckout("100002", 1);
        Object[] goods = await("showGoodsDetail");
        assertEquals("100002", String.valueOf(((BaseResponse<GoodsDetail>) goods[0]).data.getSkuId()));
        assertEquals(1, goods[1]);

        Map<String, Object> order = new HashMap<>();
        order.put("addressId", addressId);
        order.put("goodsParams", new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 2)));
        // The count 2 comes back as showPayChannels' second argument; the form's goodsCount is
        // also 2.
        checkout.payWithCoupon("mxxq_pay_getMxxqSettlePage_v2", order, 2);
        Object[] page = await("showPayChannels");
        PayChannelsInfo channels = ((BaseResponse<PayChannelsInfo>) page[0]).data;
        assertEquals(2, page[1]);
        assertTrue(channels.getPayChannelList().size() > 0);

        // The first channel's id is added to the same form map, so the submit carries the address,
        // the goods and the channel.
        order.put("channelId", channels.getPayChannelList().get(0).getChannelId());
        checkout.confirmOrder(order);
        GoodsPayResultInfo result = ((BaseResponse<GoodsPayResultInfo>) await("showPayResult")[0]).data;
        assertNotNull(result.getOrderId());
    }
}
