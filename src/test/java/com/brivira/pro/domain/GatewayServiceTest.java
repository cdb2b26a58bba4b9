/*
 * Calls the app's ApiService directly against the stub gateway; setUp gives each test a fresh
 * start with a signed-in user. Requests are built by form as flat parameter maps. Most calls block
 * on the first emission. The search test instead goes through the IO-to-main transformer and polls
 * the main looper. Tests cover search order, a like read back three ways, address save and edit,
 * order submit and status filtering, and two error codes.
 */
package com.brivira.pro.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.main.bean.UserAddressInfo;
import com.brivira.pro.business.order.model.OrderModel;
import com.brivira.pro.business.pay.model.GoodsPayResultInfo;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.business.recommend.model.SkuLikeResponse;
import com.brivira.pro.business.search.model.SearchResponse;
import com.brivira.pro.domain.RetrofitApiHolder.ApiService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.gateway.GatewayServer;

/** The app's gateway service against the stand-in gateway: answers computed from data and state, parsed into the beans. */
@RunWith(RobolectricTestRunner.class)
public class GatewayServiceTest {

    /**
     * Fetched in setUp after signing in, so every test gets its own service reference.
     */
    private ApiService api;

    @Before
    public void setUp() throws InterruptedException {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn();
        api = MXXQApplication.getDomainService(ApiService.class);
    }

    /** The signed form the presenters build: body as JSON, t, then sign over all the rest. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <V> Map<String, V> form(String functionId, Object... kv) {
        Map<String, Object> body = new HashMap<>();
        // kv is read as alternating keys and values. An odd length throws on kv[i + 1] at the last
        // key, and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        Map<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("functionId", functionId);
        // The body goes through JSONObject, so a JSONArray value such as areaList is written as a
        // JSON array, and numbers stay unquoted.
        params.put("body", new JSONObject(body).toString());
        params.put("loginType", "4");
        params.put("client", "app");
        // t is the current time in milliseconds, as a string.
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // sign is put in last, and the map passed to the call already holds every other entry, t
        // included. A parameter added after this line would be left out of that input.
        params.put("sign", com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET"));
        // The raw cast lets one String map serve whatever value type the service method declares,
        // with V inferred at each call.
        return (Map) params;
    }

    @Test
    public void searchThroughTheServiceReachesTheMainThreadParsed() throws Exception {
        // as SearchPresenterImpl.searchGoods: IO there, answer on the main thread
        AtomicReference<BaseResponse<SearchResponse>> got = new AtomicReference<>();
        api.searchGoods(form("mxxq_index_goods_search", "key", "跑鞋", "sortType", "desc", "sort", 2,
                "page", "1", "pageSize", "20"))
                .compose(SchedulerUtils.provideIoMainTransformer())
                .subscribe(got::set, Throwable::printStackTrace);
        // Up to 500 rounds of 10 ms. Without idling the main looper, the subscriber's onNext would
        // never run.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no answer came in time, got.get() is null here and the test fails with a
        // NullPointerException, not an assertion message.
        assertTrue(CodeConstants.Companion.isSuccess(got.get().code));
        List<String> titles = new ArrayList<>();
        for (GoodsDetail g : got.get().data.getGoodsDetailVOS()) {
            titles.add(g.getTitle());
        }
        assertEquals("[越野跑鞋, 跑鞋 Air]", titles.toString());
    }

    @Test
    public void likeTogglesAndReadsBack() {
        // The like count is read first, so later counts are compared with it rather than with a
        // fixed seed number.
        int before = api.getSkuDetail(form("mxxq_sku_detail", "skuId", "100003")).blockingFirst().data.getLikeNum();
        SkuLikeResponse liked = api.likeSku(form("mxxq_sku_like", "skuId", "100003", "likeFlag", "1")).blockingFirst().data;
        assertEquals(1, liked.getLikeFlag());
        assertEquals(before + 1, liked.getLikeNum());
        // The freshly liked sku is expected at the head of the first page of the liked list.
        assertEquals("100003", api.getLikedSkuList(form("mxxq_my_getLikedSkuList", "pageNO", "1", "pageSize", "20"))
                .blockingFirst().data.get(0).getSkuId());
        // postLike and skuDetail use the same function ids as likeSku and getSkuDetail. Unliking
        // through one and reading through the other checks that both routes act on the same stored
        // state.
        assertEquals(0, api.postLike(form("mxxq_sku_like", "skuId", "100003", "likeFlag", "0")).blockingFirst().data.getLikeFlag());
        assertEquals(before, api.skuDetail(form("mxxq_sku_detail", "skuId", "100003")).blockingFirst().data.getLikeNum());
    }

    @Test
    public void addressSavedEditedAndListed() throws Exception {
        // as AddressPresenter.loadAdsSection / loadAddressBanner / loadAds
        Object saved = api.requestAdsHtml(form("mxxq_address_save", "name", "Li Lei", "mobile", "13900000000",
                "address", "No. 1 Road", "areaList", new JSONArray("[1,11,111]"))).blockingFirst().data;
        // The save answer's data is the new address id. Going through Number accepts whichever
        // numeric type the parser produced.
        long id = ((Number) saved).longValue();
        // The edit sends only addressId and the new address line. The listing below expects the
        // address field to be updated.
        api.requestAdsHtml(form("mxxq_address_edit", "addressId", id, "address", "No. 2 Road")).blockingFirst();
        List<UserAddressInfo> list = api.requestAddressList(form("mxxq_address_list", "userAgentId", 3)).blockingFirst().data;
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getAddressId());
        assertEquals("No. 2 Road", list.get(0).getAddress());
    }

    @Test
    public void submittedOrderIsListedUnpaid() throws Exception {
        long addressId = ((Number) api.requestAdsHtml(form("mxxq_address_save", "name", "Han Meimei",
                "mobile", "13700000000", "address", "No. 3 Road")).blockingFirst().data).longValue();
        // goodsParams is a JSON array of objects, here one sku with goodsCount 2.
        JSONArray goods = new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 2));
        GoodsPayResultInfo result = api.submitWalletOrder(form("mxxq_walletOrder_mxxqSubmitOrder",
                "addressId", addressId, "goodsParams", goods, "channelId", "JDP_WEIXIN")).blockingFirst().data;
        List<OrderModel> orders = api.orderList(form("mxxq_order_getOrderList", "pageNum", 1, "pageSize", 10)).blockingFirst().data;
        assertEquals(result.getOrderId(), orders.get(0).getOrderId());
        // Status 0 is what a freshly submitted, unpaid order lists with.
        assertEquals(0, orders.get(0).getStatus());
        assertEquals(588.0, orders.get(0).getPaymentFee(), 0.001); // two at 299.00, less WeChat's new-user subsidy of a first order
        // Filtering on orderStatus 1 yields nothing, since the only order is still at status 0.
        assertTrue(api.getOrderList(form("mxxq_order_getOrderList", "orderStatus", 1, "pageNum", 1)).blockingFirst().data.isEmpty());
    }

    @Test
    public void requestLackingWhatItNeedsGetsTheErrorCodes() {
        // A search with no key must return a failure code that is not the login-required one, so
        // the two checks can be told apart.
        int missingKey = api.searchGoods(form("mxxq_index_goods_search", "sortType", "asc")).blockingFirst().code;
        assertFalse(CodeConstants.Companion.isSuccess(missingKey));
        assertFalse(CodeConstants.Companion.isLoginRequired(missingKey));
        // Signs out on the gateway side, so the next user-detail call should get the
        // login-required code.
        GatewayServer.state().signOut();
        assertTrue(CodeConstants.Companion.isLoginRequired(api.getUserDetail(form("mxxq_my_getUserDetail")).blockingFirst().code));
    }
}
