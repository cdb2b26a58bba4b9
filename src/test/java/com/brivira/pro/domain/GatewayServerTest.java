package com.brivira.pro.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivira.pro.business.main.bean.UserAddressInfo;
import com.brivira.pro.business.order.model.OrderModel;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.business.recommend.model.SkuLikeResponse;
import com.brivira.pro.business.search.model.SearchResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The stand-in gateway answers the app's signed forms from its data and state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayServerTest {

    @Before
    public void setUp() {
        StubServers.startAll();
        GatewayServer.state().reset();
    }

    /** Posts a form the way the presenters build it: body as JSON, then t, then sign over the rest. */
    private static JsonObject post(String functionId, Map<String, ?> body) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("functionId", functionId);
        params.put("body", new JSONObject(body).toString());
        params.put("loginType", "4");
        params.put("client", "app");
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", com.weltetia.sdk.gatewaysign.b.a(params, "YOUR_SIGN_SECRET"));
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request = new Request.Builder().url(System.getProperty("gateway.baseUrl") + "api")
                .post(form.build()).build();
        String json = new OkHttpClient().newCall(request).execute().body().string();
        return new Gson().fromJson(json, JsonObject.class);
    }

    private static <T> T data(JsonObject reply, Type type) {
        assertTrue(reply.toString(), CodeConstants.Companion.isSuccess(reply.get("code").getAsInt()));
        return new Gson().fromJson(reply.get("data"), type);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void searchFiltersByKeywordSortsByPriceAndPages() throws Exception {
        List<String> titles = new ArrayList<>();
        List<Double> prices = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            SearchResponse r = data(post("mxxq_index_goods_search",
                    map("key", "running", "sortType", "desc", "sort", 2, "page", String.valueOf(page), "pageSize", "1")),
                    SearchResponse.class);
            for (GoodsDetail g : r.getGoodsDetailVOS()) {
                titles.add(g.getTitle());
                prices.add(Double.parseDouble(g.getPrice()));
            }
        }
        // two goods carry the "running" tag; the third page is empty
        assertEquals(2, titles.size());
        assertEquals("Trail Running Shoes", titles.get(0));
        assertTrue(prices.get(0) > prices.get(1));
    }

    @Test
    public void likeTogglesAndReadsBack() throws Exception {
        GoodsDetail before = data(post("mxxq_sku_detail", map("skuId", "100003")), GoodsDetail.class);
        SkuLikeResponse liked = data(post("mxxq_sku_like", map("skuId", "100003", "likeFlag", "1")), SkuLikeResponse.class);
        assertEquals(1, liked.getLikeFlag());
        assertEquals(before.getLikeNum() + 1, liked.getLikeNum());
        GoodsDetail after = data(post("mxxq_sku_detail", map("skuId", "100003")), GoodsDetail.class);
        assertEquals(1, after.getLikeFlag());
        List<GoodsDetail> mine = data(post("mxxq_my_getLikedSkuList", map("pageNO", "1", "pageSize", "20")),
                new TypeToken<List<GoodsDetail>>() { }.getType());
        assertEquals("100003", mine.get(0).getSkuId());
        SkuLikeResponse unliked = data(post("mxxq_sku_like", map("skuId", "100003", "likeFlag", "0")), SkuLikeResponse.class);
        assertEquals(0, unliked.getLikeFlag());
        assertEquals(before.getLikeNum(), unliked.getLikeNum());
    }

    @Test
    public void addressIsSavedEditedAndListed() throws Exception {
        JsonObject saved = post("mxxq_address_save", map("name", "Li Lei", "mobile", "13900000000",
                "address", "No. 1 Road", "areaList", new JSONArray("[1,11,111]"), "defaultAddress", 0));
        long id = data(saved, Long.class);
        data(post("mxxq_address_edit", map("addressId", id, "address", "No. 2 Road")), Long.class);
        List<UserAddressInfo> list = data(post("mxxq_address_list", map("userAgentId", 3)),
                new TypeToken<List<UserAddressInfo>>() { }.getType());
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getAddressId());
        assertEquals("No. 2 Road", list.get(0).getAddress());
        assertEquals(1, list.get(0).getDefaultAddress());
    }

    @Test
    public void submittedOrderIsListedUnpaid() throws Exception {
        long addressId = data(post("mxxq_address_save", map("name", "Han Meimei", "mobile", "13700000000",
                "address", "No. 3 Road")), Long.class);
        JSONArray goods = new JSONArray().put(new JSONObject(map("skuId", "100002", "goodsCount", 2)));
        JsonObject result = data(post("mxxq_walletOrder_mxxqSubmitOrder",
                map("addressId", addressId, "goodsParams", goods, "channelId", "wxpay")), JsonObject.class);
        List<OrderModel> orders = data(post("mxxq_order_getOrderList", map("pageNum", 1, "pageSize", 10)),
                new TypeToken<List<OrderModel>>() { }.getType());
        assertEquals(result.get("orderId").getAsString(), orders.get(0).getOrderId());
        assertEquals(0, orders.get(0).getStatus());
        assertEquals("598.00", orders.get(0).getAmount());
        // the "to ship" tab (status 1) does not show it
        List<OrderModel> toShip = data(post("mxxq_order_getOrderList", map("orderStatus", 1, "pageNum", 1)),
                new TypeToken<List<OrderModel>>() { }.getType());
        assertTrue(toShip.isEmpty());
    }

    @Test
    public void requestLackingWhatItNeedsGetsAnErrorCode() throws Exception {
        int missingKey = post("mxxq_index_goods_search", map("sortType", "asc")).get("code").getAsInt();
        assertFalse(CodeConstants.Companion.isSuccess(missingKey));
        assertFalse(CodeConstants.Companion.isLoginRequired(missingKey));
        GatewayServer.state().signOut();
        int signedOut = post("mxxq_my_getUserDetail", map()).get("code").getAsInt();
        assertTrue(CodeConstants.Companion.isLoginRequired(signedOut));
    }
}
