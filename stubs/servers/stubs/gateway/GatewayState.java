// Stand-in gateway's data (gateway-data.json) and state (user, likes, addresses, orders, wallet), with one handler a functionId.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Each handler reads the request body and answers from the data file and the kept state. */
public final class GatewayState {

    /** A request refused with a gateway code (see GatewayServer). */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Handler {
        JsonObject handle(JsonObject body);
    }

    private static final long DAY = 24L * 3600 * 1000;
    private final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    // state
    private JsonObject user;
    private final Set<String> likedSkus = new LinkedHashSet<>();
    private final Map<String, Boolean> contentLikes = new HashMap<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> rightOrders = new ArrayList<>();
    private final List<JsonObject> walletFlows = new ArrayList<>();
    private JsonArray savedTags = new JsonArray();
    private boolean giftReceived;
    private long nextId = 1;
    // the state above belongs to this pin ("": no pin cookie, no user); other pins' is kept here
    private String pin = "";
    private final Map<String, Object[]> pinStates = new HashMap<>();

    GatewayState(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement g : data.getAsJsonArray("goods")) {
            goods.put(g.getAsJsonObject().get("skuId").getAsString(), g.getAsJsonObject());
        }
        reset();
        register();
    }

    /** Back to the data file's state, no one signed in. */
    public synchronized void reset() {
        pin = "";
        pinStates.clear();
        fresh();
    }

    /** Swaps in the state kept for the request's pin (a pin seen first starts as a new user, see firstSeen). */
    @SuppressWarnings("unchecked")
    synchronized void usePin(String requestPin) {
        String p = requestPin == null ? "" : requestPin;
        if (p.equals(pin)) {
            return;
        }
        pinStates.put(pin, new Object[]{user, new ArrayList<>(likedSkus), new HashMap<>(contentLikes), new ArrayList<>(addresses),
                new ArrayList<>(orders), new ArrayList<>(rightOrders), new ArrayList<>(walletFlows), savedTags, giftReceived});
        Object[] kept = pinStates.remove(p);
        pin = p;
        fresh();
        if (kept == null) {
            firstSeen(p);
            return;
        }
        user = (JsonObject) kept[0];
        likedSkus.addAll((List<String>) kept[1]);
        contentLikes.putAll((Map<String, Boolean>) kept[2]);
        addresses.addAll((List<JsonObject>) kept[3]);
        orders.addAll((List<JsonObject>) kept[4]);
        rightOrders.addAll((List<JsonObject>) kept[5]);
        walletFlows.clear();
        walletFlows.addAll((List<JsonObject>) kept[6]);
        savedTags = (JsonArray) kept[7];
        giftReceived = (Boolean) kept[8];
    }

    private void fresh() {
        user = null;
        likedSkus.clear();
        contentLikes.clear();
        addresses.clear();
        orders.clear();
        rightOrders.clear();
        walletFlows.clear();
        savedTags = new JsonArray();
        giftReceived = false;
    }

    /** A pin's first request: the account of the data file's user's phone is that user, with its wallet; any other starts with its phone only. */
    private void firstSeen(String p) {
        if (p.isEmpty()) {
            return;
        }
        String phone = jd.wjlogin_sdk.common.AccountBook.phone(p);
        if (data.getAsJsonObject("user").get("mobile").getAsString().equals(phone)) {
            user = data.getAsJsonObject("user").deepCopy();
            for (JsonElement f : data.getAsJsonObject("wallet").getAsJsonArray("flows")) {
                walletFlows.add(f.getAsJsonObject().deepCopy());
            }
        } else {
            user = new JsonObject();
            user.addProperty("nickName", p);
            user.addProperty("realName", 0);
            user.addProperty("mobile", phone);
        }
        user.addProperty("pin", p);
    }

    public synchronized void signOut() {
        user = null;
    }

    public synchronized void signIn() {
        user = data.getAsJsonObject("user");
    }

    /** What the pay stand-in reports for a paid order: it leaves "unpaid" (0) for "to ship" (1). */
    public synchronized void markPaid(String orderId) {
        for (List<JsonObject> list : java.util.Arrays.asList(orders, rightOrders)) {
            for (JsonObject o : list) {
                if (o.get("orderId").getAsString().equals(orderId) && o.get("status").getAsInt() == 0) {
                    o.addProperty("status", 1);
                    o.addProperty("paymentTime", System.currentTimeMillis());
                }
            }
        }
    }

    /** Test hook: a paid order is handed to the carrier; its logistics record gets a pick-up and an in-transit node. */
    public synchronized void markShipped(String orderId, String waybillCode) {
        for (JsonObject o : orders) {
            if (o.get("orderId").getAsString().equals(orderId) && o.get("status").getAsInt() == 1) {
                long now = System.currentTimeMillis();
                JsonArray nodes = new JsonArray();
                for (String[] n : new String[][]{{"已揽件", "快递员已揽件", "7200000"}, {"运输中", "快件已到达分拣中心", "0"}}) {
                    JsonObject node = new JsonObject();
                    node.addProperty("groupState", n[0]);
                    node.addProperty("content", n[1]);
                    node.addProperty("msgTime", now - Long.parseLong(n[2]));
                    nodes.add(node);
                }
                JsonObject r = new JsonObject();
                r.addProperty("logisticsName", "示例快递");
                r.addProperty("waybillCode", waybillCode);
                r.add("logisticsNodes", nodes);
                o.getAsJsonArray("orderLogisticsResults").add(r);
                o.addProperty("logisticsName", "示例快递");
            }
        }
    }

    JsonObject call(String functionId, JsonObject body) {
        Handler h = handlers.get(functionId);
        if (h == null) {
            throw new Refused(GatewayServer.UNKNOWN_FUNCTION, "未知接口 " + functionId);
        }
        return h.handle(body);
    }

    private void register() {
        // goods, channels, feed
        handlers.put("mxxq_discovery_1117", this::discovery);
        handlers.put("mxxq_index_goodsGroup_getGroupSkuList", b -> reply(goodsPage(inGroup("groups", need(b, "goodsGroupCode")), b)));
        handlers.put("mxxq_index_goodsGroup_getGroupList", b -> reply(data.get("goodsGroups")));
        handlers.put("mxxq_index_goods_activity", this::activities);
        handlers.put("mxxq_mxxqindex_chan_list", b -> reply(sortedByRank(data.getAsJsonArray("channels"), null)));
        handlers.put("mxxq_mxxqindex_chan_brand_list", this::brands);
        handlers.put("mxxq_mxxqindex_chan_goods_list", b -> reply(goodsPage(inGroup("channel", need(b, "groupCode")), b)));
        handlers.put("mxxq_sku_detail", b -> reply(detail(sku(need(b, "skuId")))));
        handlers.put("apolloEmTab", this::emTab);
        handlers.put("mxxq_sku_like", this::likeSku);
        handlers.put("mxxq_community_content_like", this::likeContent);
        handlers.put("mxxq_sku_bubble", this::bubbles);
        handlers.put("mxxq_index_goods_v2_getComments", this::comments);
        handlers.put("mxxq_sku_staging", b -> reply(staging(price(sku(need(b, "skuId"))), num(b, "plan", 12))));
        handlers.put("mxxq_order_marketing_checkAuth", this::checkAuth);
        handlers.put("mxxq_order_marketing_receive", this::receiveGift);
        // search
        handlers.put("mxxq_index_goods_search", this::search);
        handlers.put("mxxq_index_goods_searchWords", this::searchWords);
        handlers.put("mxxq_index_goods_relatedWords", b -> reply(related(need(b, "key"))));
        // app, guide
        handlers.put("mxxq_app_version", this::appVersion);
        handlers.put("mxxq_welcome_tags_code", b -> reply(data.get("welcomeTags")));
        handlers.put("mxxq_welcome_tags_save", this::saveTags);
        // user, wallet
        handlers.put("mxxq_my_getUserDetail", b -> reply(login()));
        handlers.put("mxxq_my_wallet", this::wallet);
        handlers.put("mxxq_order_user_takePrize", this::takePrize);
        handlers.put("mxxq_order_user_check", this::userCheck);
        handlers.put("mxxq_my_bill", this::bill);
        handlers.put("mxxq_my_getLikedSkuList", this::likedList);
        handlers.put("mxxq_order_pay_getCardList", b -> {
            login();
            return reply(data.get("cards"));
        });
        handlers.put("mxxq_user_airdoc_report", b -> {
            JsonObject r = new JsonObject();
            r.addProperty("reportUrl", data.get("airdocReportUrl").getAsString() + login().get("pin").getAsString());
            return reply(r);
        });
        // addresses
        handlers.put("mxxq_address_list", b -> {
            login();
            return reply(toArray(addresses));
        });
        handlers.put("mxxq_address_area", this::areas);
        handlers.put("mxxq_address_save", b -> saveAddress(b, null));
        handlers.put("mxxq_address_edit", b -> saveAddress(b, need(b, "addressId")));
        // checkout and orders
        handlers.put("mxxq_order_checkStockAndAddress", b -> {
            login();
            address(need(b, "addressId"));
            lines(b);
            return reply(new com.google.gson.JsonPrimitive(true));
        });
        for (String id : new String[]{"mxxq_walletOrder_mxxqSubmitOrder", "mxxq_walletOrder_cpsSubmitOrder",
                "mxxq_order_walletOrder_globalSubmitOrder"}) {
            handlers.put(id, this::submitOrder);
        }
        // the JingXi cashier pays an order placed on the JingXi order page, named by its jdOrderId
        handlers.put("mxxq_order_walletOrder_jingXiSubmitOrder", b -> b.has("jdOrderId") ? payResult(jdOrder(need(b, "jdOrderId"))) : submitOrder(b));
        handlers.put("mxxq_order_walletOrde_rightSubmitOrder", this::submitRightOrder);
        for (String id : new String[]{"mxxq_pay_getMxxqSettlePage_v2", "mxxq_pay_getCpsSettlePage_v2",
                "mxxq_order_pay_getGlobalSettlePage", "mxxq_order_pay_getMxxqFullSettlePageV2", "mxxq_pay_getCpsFullSettlePage",
                "mxxq_order_pay_getGlobalFullSettlePage"}) {
            handlers.put(id, b -> settlePage(lines(b), id.contains("Full"))); // WeChat on the full-pay pages alone, not the instalment ones
        }
        handlers.put("mxxq_order_pay_getJingXiPayPage", b -> settlePage(b.has("jdOrderId") ? jdOrderLines(jdOrder(need(b, "jdOrderId"))) : lines(b), true));
        handlers.put("mxxq_order_pay_getRightSettlePage_v2", b -> settlePage(rightLines(b), true));
        handlers.put("mxxq_order_pay_getJingXiPinGouParam", this::jingXiParam);
        handlers.put("mxxq_order_getOrderList", this::orderList);
        handlers.put("mxxq_order_getOrderDetail", b -> reply(orderDetail(order(need(b, "orderId")))));
        handlers.put("mxxq_order_confirm", this::confirmOrder);
        handlers.put("mxxq_after_canApply", this::canApply);
        // benefits (rights)
        handlers.put("mxxq_index_right_getSkuDetail", b -> reply(benefitDetail(benefit(need(b, "skuId")))));
        handlers.put("mxxq_order_right_getRightOrderList", b -> reply(rightOrderList()));
        handlers.put("mxxq_order_right_getRightOrderDetail", b -> reply(rightOrderDetail(rightOrder(need(b, "mxxqOrderId")))));
        handlers.put("mxxq_order_right_active", b -> exchangeRight(b, false));
        handlers.put("mxxq_order_right_change", b -> exchangeRight(b, true));
        handlers.put("mxxq_order_mxxqorder_virtual_list", b -> reply(virtualList(false)));
        handlers.put("mxxq_order_mxxqorder_virtual_activated", b -> {
            JsonArray list = virtualList(true);
            return reply(list.size() == 0 ? JsonNull.INSTANCE : list.get(0));
        });
        // home popup: the new-user gift, for a visitor or a user with no orders who has not received it
        handlers.put("mxxq_index_activity_popup", b -> reply(user == null || (orders.isEmpty() && !giftReceived)
                ? data.get("newUserPopup") : JsonNull.INSTANCE));
    }

    // ---------- helpers ----------

    private static JsonObject reply(JsonElement data) {
        JsonObject r = new JsonObject();
        r.add("data", data);
        return r;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject b, String key) {
        String v = str(b, key);
        if (v == null || v.isEmpty()) {
            throw new Refused(GatewayServer.BAD_REQUEST, "缺少参数 " + key);
        }
        return v;
    }

    private static int num(JsonObject b, String key, int def) {
        String v = str(b, key);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Refused(GatewayServer.BAD_REQUEST, "参数 " + key + " 不是数字");
        }
    }

    private JsonObject login() {
        if (user == null) {
            throw new Refused(GatewayServer.LOGIN_REQUIRED, "请先登录");
        }
        return user;
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    private static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal price(JsonObject g) {
        return money(g.get("price").getAsString());
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private String newId() {
        return String.valueOf(System.currentTimeMillis() / 1000 * 1000 + (nextId++));
    }

    private JsonObject sku(String skuId) {
        JsonObject g = goods.get(skuId);
        if (g == null) {
            throw new Refused(GatewayServer.BAD_REQUEST, "没有商品 " + skuId);
        }
        return g;
    }

    private List<JsonObject> inGroup(String field, String code) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            JsonElement f = g.get(field);
            boolean in = f.isJsonArray() ? f.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(code))
                    : f.getAsString().equals(code);
            if (in) {
                list.add(g);
            }
        }
        return list;
    }

    /** Pages a list (page numbers start at 1) and turns each sku into the goods-detail shape (a feed card is in it already). */
    private JsonArray goodsPage(List<JsonObject> list, JsonObject b) {
        int page = Math.max(1, num(b, "pageNum", num(b, "pageNO", num(b, "pageNo", num(b, "page", 1)))));
        int size = Math.max(1, num(b, "pageSize", num(b, "lim", 20)));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            out.add(list.get(i).has("skuActivityVO") ? list.get(i) : detail(list.get(i)));
        }
        return out;
    }

    private int likeNum(JsonObject g) {
        return g.get("likeNum").getAsInt() + (likedSkus.contains(g.get("skuId").getAsString()) ? 1 : 0);
    }

    /** A sku in the shape of the app's GoodsDetail bean. */
    private JsonObject detail(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"skuId", "title", "price", "jdPrice", "lineationPrice", "smallImage", "bigImageList",
                "videoURL", "shopName", "customTag", "buyMaxNum", "lowestBuyNum", "selfProductFlag", "jdLogistics",
                "interestFree", "coupon"}) {
            o.add(k, g.get(k));
        }
        String skuId = g.get("skuId").getAsString();
        o.addProperty("likeFlag", likedSkus.contains(skuId) ? 1 : 0);
        o.addProperty("likeNum", likeNum(g));
        o.addProperty("commentCount", String.valueOf(g.getAsJsonArray("comments").size()));
        o.addProperty("skuStatus", g.get("stock").getAsInt() > 0 ? "1" : "0");
        o.addProperty("contentType", g.has("contentType") ? g.get("contentType").getAsInt() : 0);
        o.addProperty("maxPlan", "12");
        // how the goods are sold (0 own goods, 1 union goods, 2 global goods): it picks the settle page
        o.addProperty("type", g.has("type") ? g.get("type").getAsString() : "0");
        o.addProperty("isOverseaPurchase", "2".equals(o.get("type").getAsString()) ? 1 : 0);
        JsonElement coupon = g.get("coupon");
        if (coupon != null && coupon.isJsonObject()) {
            o.addProperty("afterCouponPrice", fmt(price(g).subtract(money(coupon.getAsJsonObject().get("discount").getAsString()))));
        }
        o.add("marketInfo", staging(price(g), 12));
        JsonArray videos = g.getAsJsonArray("videos");
        if (videos != null) {
            JsonObject attr = new JsonObject();
            attr.add("name", g.get("title"));
            attr.add("value", videos);
            JsonArray attrs = new JsonArray();
            attrs.add(attr);
            o.add("videoAttr", attrs);
            // the feeds' inline player plays the goods' first video
            o.add("cutVideoUrl", videos.get(0).getAsJsonObject().get("videoUrl"));
        }
        return o;
    }

    /** Instalment figures of a price over a plan, at the instalment channel's monthly rate. */
    private JsonObject staging(BigDecimal price, int plan) {
        BigDecimal rate = BigDecimal.ZERO;
        for (JsonElement c : data.getAsJsonArray("payChannels")) {
            if (c.getAsJsonObject().getAsJsonArray("plans").size() > 1) {
                rate = new BigDecimal(c.getAsJsonObject().get("rate").getAsString());
            }
        }
        BigDecimal fee = plan <= 1 ? BigDecimal.ZERO : price.multiply(rate).multiply(BigDecimal.valueOf(plan));
        BigDecimal total = price.add(fee);
        JsonObject bill = new JsonObject();
        bill.addProperty("plan", plan);
        bill.addProperty("total", fmt(total));
        bill.addProperty("curTotal", fmt(total.divide(BigDecimal.valueOf(Math.max(1, plan)), 2, RoundingMode.HALF_UP)));
        bill.addProperty("fee", fmt(fee));
        bill.addProperty("rate", rate.toPlainString());
        bill.addProperty("discountAmount", 0f);
        bill.addProperty("remark", plan + "期，每期" + fmt(total.divide(BigDecimal.valueOf(Math.max(1, plan)), 2, RoundingMode.HALF_UP)));
        JsonObject m = new JsonObject();
        m.add("billInfoVOS", bill);
        m.addProperty("remark", fee.signum() == 0 ? "免息" : "息费" + fmt(fee));
        return m;
    }

    private static JsonArray sortedByRank(JsonArray in, String channel) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : in) {
            JsonObject o = e.getAsJsonObject();
            if (channel == null || channel.equals(o.get("channel").getAsString())) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingInt(o -> o.get("rank").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    // ---------- goods ----------

    private JsonObject discovery(JsonObject b) {
        Set<String> wanted = new LinkedHashSet<>();
        JsonElement tagIds = b.get("tagIds");
        if (tagIds != null && tagIds.isJsonArray()) {
            for (JsonElement id : tagIds.getAsJsonArray()) {
                for (JsonElement t : data.getAsJsonArray("welcomeTags")) {
                    if (t.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                        wanted.add(t.getAsJsonObject().get("tagCode").getAsString());
                    }
                }
            }
        }
        String current = str(b, "sku");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (!g.get("skuId").getAsString().equals(current)) {
                list.add(g);
            }
        }
        // goods of the chosen interests first, then the most liked
        list.sort(Comparator.comparingInt((JsonObject g) -> matches(g, wanted) ? 0 : 1)
                .thenComparing(Comparator.comparingInt(this::likeNum).reversed()));
        // the home feed (its version 1, asked for no goods) carries the activity cards, each its position-th item
        // (from 1); a card naming a goods comes as that goods with the card
        if (num(b, "version", 0) >= 1 && (current == null || current.isEmpty())) {
            for (JsonElement e : data.getAsJsonArray("feedCards")) {
                JsonObject vo = e.getAsJsonObject().getAsJsonObject("skuActivityVO");
                String skuId = str(e.getAsJsonObject(), "skuId");
                JsonObject card = skuId == null ? new JsonObject() : detail(sku(skuId));
                card.add("skuActivityVO", vo);
                list.add(Math.min(vo.get("position").getAsInt() - 1, list.size()), card);
            }
        }
        return reply(goodsPage(list, b));
    }

    private static boolean matches(JsonObject g, Set<String> tags) {
        for (JsonElement t : g.getAsJsonArray("tags")) {
            if (tags.contains(t.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject activities(JsonObject b) {
        String category = str(b, "channelId");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            // a channel's blocks (categoryId is the block's type, SY001...); without a channelId the index page's, of no channel
            if (category == null || category.isEmpty() ? !a.has("channel") : category.equals(str(a, "channel"))) {
                JsonObject r = new JsonObject();
                r.add("categoryId", a.get("categoryId"));
                r.add("activityMaterialVOS", a.get("materials"));
                out.add(r);
            }
        }
        return reply(out);
    }

    private JsonObject brands(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sortedByRank(data.getAsJsonArray("brands"), need(b, "groupCode"))) {
            JsonObject br = e.getAsJsonObject().deepCopy();
            br.addProperty("brandLogoUrl", "http://127.0.0.1/img/brand_" + br.get("brandId").getAsString() + ".png");
            br.addProperty("brandSearchWords", br.get("brandName").getAsString());
            out.add(br);
        }
        return reply(out);
    }

    private JsonObject emTab(JsonObject b) {
        String skuId = str(b, "wareId") != null ? str(b, "wareId") : need(b, "skuId");
        sku(skuId);
        JsonArray tabs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("emTabs")) {
            JsonObject t = new JsonObject();
            t.add("tabName", e.getAsJsonObject().get("tabName"));
            t.add("englishName", e.getAsJsonObject().get("englishName"));
            t.addProperty("mUrl", "http://127.0.0.1/em/" + skuId + e.getAsJsonObject().get("path").getAsString());
            tabs.add(t);
        }
        // the app parses this answer as the tab bean itself, so the tabs stand at the top level
        JsonObject r = new JsonObject();
        r.add("tabInfo", tabs);
        JsonObject inner = new JsonObject();
        inner.add("tabInfo", tabs);
        r.add("data", inner);
        return r;
    }

    private JsonObject likeSku(JsonObject b) {
        login();
        JsonObject g = sku(need(b, "skuId"));
        String skuId = g.get("skuId").getAsString();
        String flag = str(b, "likeFlag");
        boolean like = flag == null || flag.isEmpty() ? !likedSkus.contains(skuId) : "1".equals(flag);
        if (like) {
            likedSkus.add(skuId);
        } else {
            likedSkus.remove(skuId);
        }
        JsonObject r = new JsonObject();
        r.addProperty("likeFlag", like ? 1 : 0);
        r.addProperty("likeNum", likeNum(g));
        return reply(r);
    }

    private JsonObject likeContent(JsonObject b) {
        login();
        String id = need(b, "contentId");
        String op = str(b, "operation");
        boolean like = op == null ? !contentLikes.getOrDefault(id, false) : num(b, "operation", 0) == 1;
        contentLikes.put(id, like);
        return reply(new com.google.gson.JsonPrimitive(like ? "1" : "0"));
    }

    private JsonObject bubbles(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sku(need(b, "skuId")).getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            String pin = c.get("pin").getAsString();
            JsonObject p = new JsonObject();
            p.add("photo", c.get("userImage"));
            p.addProperty("desc", pin.charAt(0) + "***" + pin.charAt(pin.length() - 1) + " 购买了此商品");
            out.add(p);
        }
        return reply(out);
    }

    private JsonObject comments(JsonObject b) {
        JsonObject g = sku(need(b, "productId"));
        JsonArray good = new JsonArray();
        JsonArray bad = new JsonArray();
        Map<String, Integer> tags = new LinkedHashMap<>();
        for (JsonElement e : g.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"content", "creationTime", "pin", "userImage", "guid"}) {
                o.add(k, c.get(k));
            }
            (c.get("score").getAsInt() >= 4 ? good : bad).add(o);
            for (JsonElement t : c.getAsJsonArray("tags")) {
                tags.merge(t.getAsString(), 1, Integer::sum);
            }
        }
        JsonArray tagList = new JsonArray();
        for (Map.Entry<String, Integer> t : tags.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", t.getKey());
            o.addProperty("count", t.getValue());
            tagList.add(o);
        }
        int count = good.size() + bad.size();
        JsonObject summary = new JsonObject();
        summary.addProperty("commentCount", count);
        summary.addProperty("goodRate", count == 0 ? 0d : (double) good.size() / count);
        JsonObject r = new JsonObject();
        r.add("goodComments", good);
        r.add("badComments", bad);
        r.add("commentTagStatVoList", tagList);
        // The single-goods comments sheet pages through all comments (page/pageSize) and shows a count text.
        summary.addProperty("commentCountStr", String.valueOf(count));
        JsonArray all = g.getAsJsonArray("comments");
        int size = num(b, "pageSize", 10);
        JsonArray page = new JsonArray();
        for (int i = (num(b, "page", 1) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"guid", "content", "userImage"}) {
                o.add(k, c.get(k));
            }
            o.add("nickName", c.get("pin"));
            o.addProperty("creationTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                    .format(new java.util.Date(c.get("creationTime").getAsLong())));
            // its pictures and videos (type 1, with a cover) and the replies to it
            o.add("commentMediaInfoVOList", c.has("media") ? c.get("media") : new JsonArray());
            JsonArray replies = new JsonArray();
            for (JsonElement re : c.has("replies") ? c.getAsJsonArray("replies") : new JsonArray()) {
                JsonObject r0 = re.getAsJsonObject();
                JsonObject reply = new JsonObject();
                reply.add("userImage", r0.get("userImage"));
                reply.add("nickname", r0.get("pin"));
                reply.add("content", r0.get("content"));
                reply.addProperty("creationTime", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                        .format(new java.util.Date(r0.get("creationTime").getAsLong())));
                replies.add(reply);
            }
            o.add("commentReplyVOList", replies);
            o.addProperty("replyCount", String.valueOf(replies.size()));
            page.add(o);
        }
        r.add("totalComments", page);
        r.add("commentSummary", summary);
        return reply(r);
    }

    private JsonObject checkAuth(JsonObject b) {
        boolean authorized = login().get("realName").getAsInt() == 1;
        JsonObject r = new JsonObject();
        r.addProperty("isAuthorized", authorized);
        r.addProperty("authUrl", authorized ? null : "http://127.0.0.1/auth/realname");
        return reply(r);
    }

    private JsonObject receiveGift(JsonObject b) {
        login();
        boolean newUser = orders.isEmpty();
        boolean already = giftReceived;
        giftReceived = giftReceived || newUser;
        JsonObject r = new JsonObject();
        r.addProperty("newUser", newUser ? 1 : 0);
        r.addProperty("received", giftReceived ? 1 : 0);
        r.addProperty("receiveStatus", already ? 2 : (giftReceived ? 1 : 0));
        return reply(r);
    }

    // ---------- search ----------

    private JsonObject search(JsonObject b) {
        String key = need(b, "key").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            StringBuilder text = new StringBuilder(g.get("title").getAsString()).append(' ')
                    .append(g.get("channel").getAsString()).append(' ').append(g.get("tags").toString());
            for (JsonElement br : data.getAsJsonArray("brands")) {
                if (br.getAsJsonObject().get("brandId").equals(g.get("brandId"))) {
                    text.append(' ').append(br.getAsJsonObject().get("brandName").getAsString());
                }
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(key)) {
                list.add(g);
            }
        }
        int sort = num(b, "sort", 0);
        boolean desc = "desc".equals(str(b, "sortType"));
        Comparator<JsonObject> order;
        if (sort == 1) {
            // 最新: the goods last put on shelf first
            order = Comparator.comparing(g -> g.get("onShelfDate").getAsString());
            desc = true;
        } else if (sort == 2) {
            order = Comparator.comparing(GatewayState::price);
        } else {
            order = Comparator.comparingInt(this::likeNum);
            desc = true;
        }
        list.sort(desc ? order.reversed() : order);
        JsonObject r = new JsonObject();
        JsonArray page = goodsPage(list, b);
        r.add("goodsDetailVOS", page);
        r.add("showWordOthers", new JsonArray());
        // other words to try: the hot words when nothing matched, the related words under the last page
        int size = Math.max(1, num(b, "pageSize", 20));
        if (list.isEmpty()) {
            r.add("relevantWords", data.getAsJsonObject("searchWords").getAsJsonArray("hot"));
        } else if (page.size() > 0 && Math.max(1, num(b, "page", 1)) * size >= list.size()) {
            r.add("relevantWords", related(key));
        }
        return reply(r);
    }

    private JsonArray related(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>();
        JsonObject sw = data.getAsJsonObject("searchWords");
        List<JsonElement> pool = new ArrayList<>();
        sw.getAsJsonArray("hot").forEach(pool::add);
        sw.getAsJsonArray("dark").forEach(pool::add);
        for (JsonElement br : data.getAsJsonArray("brands")) {
            pool.add(br.getAsJsonObject().get("brandName"));
        }
        for (JsonObject g : goods.values()) {
            pool.add(g.get("title"));
        }
        for (JsonElement w : pool) {
            if (w.getAsString().toLowerCase(Locale.ROOT).contains(k) && words.size() < 10) {
                words.add(w.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        words.forEach(out::add);
        return out;
    }

    private JsonObject searchWords(JsonObject b) {
        JsonObject sw = data.getAsJsonObject("searchWords");
        JsonObject r = new JsonObject();
        for (String[] kind : new String[][]{{"hot", "hotWordsList"}, {"dark", "darkWordsList"}}) {
            JsonArray list = new JsonArray();
            int i = 0;
            for (JsonElement w : sw.getAsJsonArray(kind[0])) {
                JsonObject o = new JsonObject();
                o.add("searchWord", w);
                o.add("showWord", w);
                o.addProperty("ser", ++i);
                list.add(o);
            }
            r.add(kind[1], list);
        }
        return reply(r);
    }

    // ---------- app, guide ----------

    private JsonObject appVersion(JsonObject b) {
        JsonObject v = data.getAsJsonObject("appVersion");
        JsonObject r = new JsonObject();
        for (String k : new String[]{"versionName", "versionCode", "md5", "url", "os", "createdDate",
                "newUserAmount", "newUserUrl", "homePageDrawVO"}) {
            r.add(k, v.get(k));
        }
        r.add("desc", v.get("description"));
        // the A/B group from the device id, as the app derives it while it has none stored: 1 the tabs, 2 the single feed
        String device = str(b, "deviceId");
        r.addProperty("abtest", device == null || device.isEmpty() ? null : String.valueOf(Math.abs(device.hashCode()) % 2 + 1));
        int client = num(b, "versionCode", 0);
        r.addProperty("isForce", client < v.get("forceBelow").getAsInt() ? 1 : 0);
        r.addProperty("hideWhiteStripe", 0);
        r.addProperty("hideCreditCard", 0);
        r.addProperty("hideCreditCardBinding", 0);
        r.addProperty("hideNewUserGift", giftReceived ? "1" : "0");
        return reply(r);
    }

    private JsonObject saveTags(JsonObject b) {
        need(b, "tagIds");
        JsonElement ids = b.get("tagIds");
        savedTags = ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
        if (!ids.isJsonArray()) {
            savedTags.add(ids);
        }
        return reply(savedTags);
    }

    // ---------- user, wallet ----------

    private JsonObject wallet(JsonObject b) {
        login();
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal pay = BigDecimal.ZERO;
        BigDecimal waiting = BigDecimal.ZERO;
        List<JsonObject> flows = new ArrayList<>();
        for (JsonObject f : walletFlows) {
            flows.add(f.deepCopy());
        }
        flows.sort(Comparator.comparingLong((JsonObject f) -> f.get("createdDate").getAsLong()).reversed());
        for (JsonObject f : flows) {
            if (toClaim(f)) {
                waiting = waiting.add(money(f.get("amount").getAsString()));
                continue;
            }
            // only a record still to claim carries the id the claim names
            f.remove("recordId");
            if (f.get("bizType").getAsInt() == 2) {
                pay = pay.add(money(f.get("amount").getAsString()));
            } else {
                income = income.add(money(f.get("amount").getAsString()));
            }
        }
        JsonObject r = new JsonObject();
        // the app reads takeAmount (what can be spent) as part of balance, the rest as still to claim
        r.addProperty("balance", fmt(income.subtract(pay).add(waiting)));
        r.addProperty("takeAmount", fmt(income.subtract(pay)));
        r.addProperty("walletIncome", fmt(income));
        r.addProperty("walletPay", fmt(pay));
        r.add("userWalletFlowVOS", toArray(flows));
        return reply(r);
    }

    private BigDecimal balance() {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject f : walletFlows) {
            if (toClaim(f)) {
                continue;
            }
            BigDecimal a = money(f.get("amount").getAsString());
            sum = f.get("bizType").getAsInt() == 2 ? sum.subtract(a) : sum.add(a);
        }
        return sum;
    }

    /** A record the user still has to claim (toClaim): it can't be spent (balance()) until claimed. */
    private static boolean toClaim(JsonObject f) {
        return f.has("toClaim") && f.get("toClaim").getAsBoolean();
    }

    private JsonObject takePrize(JsonObject b) {
        login();
        JsonObject record = null;
        for (JsonObject f : walletFlows) {
            if (f.has("recordId") && f.get("recordId").getAsString().equals(need(b, "recordId"))) {
                record = f;
            }
        }
        if (record == null || !toClaim(record)) {
            throw new Refused(GatewayServer.BAD_REQUEST, "没有可领取的记录 " + need(b, "recordId"));
        }
        record.addProperty("toClaim", false);
        // 1: claimed (the wallet screen reads any other value as a failed claim)
        return reply(new com.google.gson.JsonPrimitive(1));
    }

    private JsonObject userCheck(JsonObject b) {
        int realName = login().get("realName").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("realName", realName);
        r.addProperty("status", realName == 1 ? 1 : 0);
        r.addProperty("amount", fmt(balance()));
        return reply(r);
    }

    private JsonObject bill(JsonObject b) {
        login();
        BigDecimal due = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            if (o.get("status").getAsInt() == 0) {
                due = due.add(money(o.get("paymentFee").getAsString()));
            }
        }
        BigDecimal limit = money(channel("JDP_BAITIAO").get("availableLimit").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("shouldPayAmount", fmt(due));
        r.addProperty("limitPayDateFormate", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                .format(new java.util.Date(System.currentTimeMillis() + 30 * DAY)));
        r.addProperty("availableLimit", fmt(limit.subtract(due).max(BigDecimal.ZERO)));
        r.addProperty("active", true);
        return reply(r);
    }

    private JsonObject likedList(JsonObject b) {
        login();
        List<JsonObject> list = new ArrayList<>();
        for (String skuId : likedSkus) {
            list.add(goods.get(skuId));
        }
        return reply(goodsPage(list, b));
    }

    // ---------- addresses ----------

    private JsonObject areas(JsonObject b) {
        // the address forms ask for the top level with an empty parentId
        String parent = str(b, "parentId") == null || str(b, "parentId").isEmpty() ? "0" : str(b, "parentId");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("areas")) {
            if (e.getAsJsonObject().get("parentId").getAsString().equals(parent)) {
                JsonObject r = new JsonObject();
                r.add("id", e.getAsJsonObject().get("id"));
                r.add("name", e.getAsJsonObject().get("name"));
                out.add(r);
            }
        }
        // the app reads this data as the text of a JSON array
        return reply(new com.google.gson.JsonPrimitive(out.toString()));
    }

    private JsonObject address(String id) {
        for (JsonObject a : addresses) {
            if (a.get("addressId").getAsString().equals(id)) {
                return a;
            }
        }
        throw new Refused(GatewayServer.BAD_REQUEST, "没有地址 " + id);
    }

    private JsonObject saveAddress(JsonObject b, String editId) {
        JsonObject u = login();
        JsonObject a = editId == null ? new JsonObject() : address(editId);
        if (editId == null) {
            for (String k : new String[]{"name", "mobile", "address"}) {
                need(b, k);
            }
            a.addProperty("addressId", Long.parseLong(newId()));
        }
        for (String k : new String[]{"name", "mobile", "address", "fullAddress"}) {
            if (str(b, k) != null) {
                a.addProperty(k, str(b, k));
            }
        }
        if (b.has("areaList") && b.get("areaList").isJsonArray()) {
            a.add("areaList", b.get("areaList"));
        }
        if (!a.has("fullAddress")) {
            a.addProperty("fullAddress", a.get("address").getAsString());
        }
        a.addProperty("pin", u.get("pin").getAsString());
        a.addProperty("userAgentId", num(b, "userAgentId", 3));
        int def = num(b, "defaultAddress", a.has("defaultAddress") ? a.get("defaultAddress").getAsInt() : 0);
        if (def == 1 || addresses.isEmpty()) {
            for (JsonObject other : addresses) {
                other.addProperty("defaultAddress", 0);
            }
            def = 1;
        }
        a.addProperty("defaultAddress", def);
        if (editId == null) {
            addresses.add(a);
        }
        return reply(a.get("addressId"));
    }

    // ---------- checkout and orders ----------

    /** The goods lines of a checkout body: goodsParams [{skuId, goodsCount}], each in stock. */
    private List<JsonObject> lines(JsonObject b) {
        JsonElement params = b.get("goodsParams");
        if (params != null && params.isJsonPrimitive()) {
            params = JsonParser.parseString(params.getAsString());
        }
        if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) {
            throw new Refused(GatewayServer.BAD_REQUEST, "缺少参数 goodsParams");
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : params.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject g = sku(need(p, "skuId"));
            int count = num(p, "goodsCount", 1);
            if (count < 1 || count > g.get("buyMaxNum").getAsInt()) {
                throw new Refused(GatewayServer.BAD_REQUEST, "商品数量超出范围");
            }
            if (count > g.get("stock").getAsInt()) {
                throw new Refused(GatewayServer.BAD_REQUEST, "库存不足: " + g.get("skuId").getAsString());
            }
            JsonObject line = new JsonObject();
            line.addProperty("skuId", g.get("skuId").getAsString());
            line.addProperty("goodsName", g.get("title").getAsString());
            line.addProperty("smallImage", g.get("smallImage").getAsString());
            line.addProperty("goodsPrice", price(g).doubleValue());
            line.addProperty("goodsCount", count);
            line.addProperty("goodsTotalMoney", fmt(price(g).multiply(BigDecimal.valueOf(count))));
            lines.add(line);
        }
        return lines;
    }

    private List<JsonObject> rightLines(JsonObject b) {
        String skuId = str(b, "skuId");
        if (skuId == null && b.has("goodsParams")) {
            // the checkout sheet sends a benefit pack as goodsParams [{skuId, goodsCount}] too
            JsonElement params = b.get("goodsParams");
            if (params.isJsonPrimitive()) {
                params = JsonParser.parseString(params.getAsString());
            }
            skuId = params.isJsonArray() && params.getAsJsonArray().size() > 0
                    ? str(params.getAsJsonArray().get(0).getAsJsonObject(), "skuId") : null;
            if (skuId == null || !isBenefit(skuId)) {
                return lines(b);
            }
        }
        JsonObject r = benefit(skuId == null ? need(b, "skuId") : skuId);
        if (r.get("stock").getAsInt() < 1) {
            throw new Refused(GatewayServer.BAD_REQUEST, "库存不足: " + skuId);
        }
        JsonObject line = new JsonObject();
        line.addProperty("skuId", r.get("skuId").getAsString());
        line.addProperty("goodsName", r.get("name").getAsString());
        line.addProperty("smallImage", r.get("coverImg").getAsString());
        line.addProperty("goodsPrice", money(r.get("price").getAsString()).doubleValue());
        line.addProperty("goodsCount", 1);
        line.addProperty("goodsTotalMoney", r.get("price").getAsString());
        line.addProperty("virtual", true);
        List<JsonObject> lines = new ArrayList<>();
        lines.add(line);
        return lines;
    }

    private static BigDecimal total(List<JsonObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject l : lines) {
            sum = sum.add(money(l.get("goodsTotalMoney").getAsString()));
        }
        return sum;
    }

    /** Shipping: free from 99 of goods, and for benefit packs (nothing to ship). */
    private static BigDecimal delivery(List<JsonObject> lines) {
        BigDecimal goodsMoney = total(lines);
        return lines.get(0).has("virtual") || goodsMoney.compareTo(new BigDecimal("99")) >= 0
                ? BigDecimal.ZERO : new BigDecimal("6.00");
    }

    private JsonObject channel(String id) {
        for (JsonElement c : data.getAsJsonArray("payChannels")) {
            if (c.getAsJsonObject().get("channelId").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        throw new Refused(GatewayServer.BAD_REQUEST, "没有支付方式 " + id);
    }

    private JsonObject settlePage(List<JsonObject> lines, boolean weixin) {
        login();
        BigDecimal goodsMoney = total(lines);
        BigDecimal total = goodsMoney.add(delivery(lines));
        JsonObject r = new JsonObject();
        r.addProperty("goodsMoney", fmt(goodsMoney));
        r.addProperty("deliveryMoney", fmt(delivery(lines)));
        r.addProperty("totalMoney", fmt(total));
        r.addProperty("originGoodsTotalPrice", fmt(goodsMoney));
        r.addProperty("stockStatus", 1); // 1 = in stock (0 is "缺货" to the sheet); lines() refuses what is not
        r.addProperty("requireUUID", "req-" + newId());
        r.addProperty("transferJson", toArray(lines).toString());
        // the WeChat channel's own figures (the sheet's WeChat branch): what it charges, its subsidy, the goods after it (2: 新人价)
        BigDecimal wx = weixinSubsidy(goodsMoney);
        r.addProperty("weixinTotalMoney", fmt(total.subtract(wx)));
        r.addProperty("weixinsubsidyTotalMoney", fmt(wx));
        r.addProperty("weiXinPromotionType", wx.signum() > 0 ? 2 : 0);
        r.addProperty("weixinPromotionPrice", fmt(goodsMoney.subtract(wx)));
        JsonArray channels = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("payChannels")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("channelId").getAsString();
            if (!weixin && "JDP_WEIXIN".equals(id)) {
                continue;
            }
            BigDecimal due = "JDP_WEIXIN".equals(id) ? total.subtract(wx) : total;
            BigDecimal limit = "wallet".equals(id) ? balance()
                    : c.has("availableLimit") ? money(c.get("availableLimit").getAsString()) : null;
            boolean canUse = limit == null || limit.compareTo(due) >= 0;
            JsonObject ch = new JsonObject();
            ch.addProperty("channelId", id);
            ch.addProperty("channelName", c.get("channelName").getAsString());
            ch.add("logo", c.get("logo"));
            ch.addProperty("bindCard", 1); // 1: no card to bind first, the row shows channelName
            ch.addProperty("availableLimit", limit == null ? null : fmt(limit));
            ch.addProperty("canUse", canUse);
            ch.addProperty("canNotUseDesc", canUse ? null : "额度不足");
            ch.addProperty("shouldAmount", fmt(due));
            JsonArray plans = new JsonArray();
            for (JsonElement p : c.getAsJsonArray("plans")) {
                JsonObject bill = staging(due, p.getAsInt()).getAsJsonObject("billInfoVOS");
                JsonObject plan = new JsonObject();
                plan.addProperty("plan", p.getAsInt());
                plan.addProperty("canUse", canUse);
                plan.add("fee", bill.get("fee"));
                plan.add("planFee", bill.get("fee"));
                plan.add("rate", bill.get("rate"));
                plan.add("total", bill.get("total"));
                plan.add("firstPay", bill.get("curTotal"));
                plan.add("laterPay", bill.get("curTotal"));
                plan.add("realPayAmount", bill.get("total"));
                plans.add(plan);
            }
            ch.add("planList", plans);
            ch.addProperty("defaultPlanId", plans.get(plans.size() - 1).getAsJsonObject().get("plan").getAsString());
            channels.add(ch);
        }
        r.add("payChannelList", channels);
        return reply(r);
    }

    /** The WeChat channel's subsidy on these goods: its new-user subsidy on a user's first order (none yet), else none. */
    private BigDecimal weixinSubsidy(BigDecimal goodsMoney) {
        JsonObject wx = channel("JDP_WEIXIN");
        return orders.isEmpty() && wx.has("newUserSubsidy") ? money(wx.get("newUserSubsidy").getAsString()).min(goodsMoney) : BigDecimal.ZERO;
    }

    private JsonObject newOrder(List<JsonObject> lines, JsonObject address, int orderType, JsonObject b) {
        BigDecimal goodsMoney = total(lines);
        BigDecimal due = goodsMoney.add(delivery(lines)).subtract("JDP_WEIXIN".equals(str(b, "channelId")) ? weixinSubsidy(goodsMoney) : BigDecimal.ZERO);
        String id = newId();
        JsonObject o = new JsonObject();
        o.addProperty("uid", Long.parseLong(id));
        o.addProperty("orderId", id);
        o.addProperty("jdOrderId", "9" + id);
        o.addProperty("orderType", orderType);
        o.addProperty("createdTime", System.currentTimeMillis());
        // unpaid until the pay stand-in says otherwise
        o.addProperty("status", 0);
        o.addProperty("statusType", 0);
        o.addProperty("paymentFee", due.doubleValue());
        // amount: the 星豆 the order returns, the fee of its plan (the checkout's and the pay result's 返星豆)
        o.addProperty("amount", staging(due, Math.max(1, num(b, "planId", 1))).getAsJsonObject("billInfoVOS").get("fee").getAsString());
        o.addProperty("walletPay", "0.00");
        o.addProperty("periods", Math.max(1, num(b, "planId", 1)));
        o.addProperty("channelId", str(b, "channelId"));
        o.addProperty("afsFlag", 0);
        for (JsonObject l : lines) {
            l.addProperty("orderId", id);
        }
        o.add("orderGoodsVOS", toArray(lines));
        o.add("orderLogisticsResults", new JsonArray());
        if (address != null) {
            o.add("address", address.deepCopy());
        }
        return o;
    }

    private JsonObject payResult(JsonObject o) {
        JsonObject r = new JsonObject();
        r.add("orderId", o.get("orderId"));
        r.add("jdOrderId", o.get("jdOrderId"));
        r.addProperty("payUrl", "http://127.0.0.1/pay?orderId=" + o.get("orderId").getAsString());
        JsonObject sdk = new JsonObject();
        sdk.add("orderId", o.get("orderId"));
        sdk.addProperty("amount", fmt(money(o.get("paymentFee").getAsString())));
        sdk.add("planId", o.get("periods"));
        r.addProperty("sdkParam", sdk.toString());
        r.addProperty("isVerifyAuthUser", login().get("realName").getAsInt() != 1);
        return reply(r);
    }

    private JsonObject submitOrder(JsonObject b) {
        login();
        JsonObject address = address(need(b, "addressId"));
        JsonObject o = newOrder(lines(b), address, 0, b);
        orders.add(o);
        return payResult(o);
    }

    private JsonObject submitRightOrder(JsonObject b) {
        login();
        List<JsonObject> lines = rightLines(b);
        JsonObject o = newOrder(lines, null, 1, b);
        o.addProperty("pkgSkuId", Long.parseLong(lines.get(0).get("skuId").getAsString()));
        o.add("exchanges", new JsonArray());
        rightOrders.add(o);
        return payResult(o);
    }

    private JsonObject jingXiParam(JsonObject b) {
        JsonObject g = sku(need(b, "skuId"));
        JsonObject value = new JsonObject();
        value.add("skuId", g.get("skuId"));
        value.add("price", g.get("price"));
        value.addProperty("pin", login().get("pin").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("iRet", 0);
        r.addProperty("bizKey", "jx_pingou_" + g.get("skuId").getAsString());
        r.addProperty("bizValue", value.toString());
        return reply(r);
    }

    private JsonObject order(String id) {
        login();
        for (List<JsonObject> list : java.util.Arrays.asList(orders, rightOrders)) {
            for (JsonObject o : list) {
                if (o.get("orderId").getAsString().equals(id)) {
                    return o;
                }
            }
        }
        throw new Refused(GatewayServer.BAD_REQUEST, "没有订单 " + id);
    }

    private JsonObject jdOrder(String jdOrderId) {
        login();
        for (JsonObject o : orders) {
            if (o.get("jdOrderId").getAsString().equals(jdOrderId)) {
                return o;
            }
        }
        throw new Refused(GatewayServer.BAD_REQUEST, "没有订单 " + jdOrderId);
    }

    private static List<JsonObject> jdOrderLines(JsonObject o) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement l : o.getAsJsonArray("orderGoodsVOS")) {
            lines.add(l.getAsJsonObject());
        }
        return lines;
    }

    private JsonObject orderList(JsonObject b) {
        login();
        String status = str(b, "orderStatus");
        List<JsonObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (status == null || status.isEmpty() || o.get("status").getAsString().equals(status)) {
                JsonObject m = o.deepCopy();
                m.remove("address");
                m.remove("channelId");
                list.add(m);
            }
        }
        int page = Math.max(1, num(b, "pageNum", 1));
        int size = Math.max(1, num(b, "pageSize", 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return reply(out);
    }

    private JsonObject orderDetail(JsonObject o) {
        JsonObject d = o.deepCopy();
        d.remove("address");
        d.remove("orderType");
        // when the order's 星豆 can be used: a benefit's once it is activated (3), goods' once paid (0)
        d.addProperty("takePrizeType", o.get("orderType").getAsInt() == 1 ? 3 : 0);
        d.addProperty("paymentFee", fmt(money(o.get("paymentFee").getAsString())));
        // the pay way's code the app reads (0 白条, 1 信用卡, 3 微信), "" for a channel without one
        JsonObject channel = o.has("channelId") && !o.get("channelId").isJsonNull() ? channel(o.get("channelId").getAsString()) : null;
        d.addProperty("paymentType", channel != null && channel.has("paymentType") ? channel.get("paymentType").getAsString() : "");
        JsonObject a = o.getAsJsonObject("address");
        if (a != null) {
            JsonObject va = new JsonObject();
            va.add("uid", o.get("uid"));
            va.add("orderId", o.get("orderId"));
            va.add("receiverName", a.get("name"));
            va.add("fullAddress", a.get("fullAddress"));
            va.add("receiverMobile", a.get("mobile"));
            d.add("orderAddressVO", va);
        }
        return d;
    }

    private JsonObject confirmOrder(JsonObject b) {
        JsonObject o = order(need(b, "orderId"));
        if (o.get("status").getAsInt() != 1) {
            throw new Refused(GatewayServer.BAD_REQUEST, "订单" + o.get("orderId").getAsString() + "尚未发货");
        }
        o.addProperty("status", 2);
        return reply(o.get("orderId"));
    }

    private JsonObject canApply(JsonObject b) {
        JsonObject o = order(need(b, "orderId"));
        String skuId = str(b, "skuId") != null ? str(b, "skuId")
                : o.getAsJsonArray("orderGoodsVOS").get(0).getAsJsonObject().get("skuId").getAsString();
        boolean can = o.get("status").getAsInt() == 2;
        JsonObject r = new JsonObject();
        r.addProperty("canApply", can ? 1 : 0);
        r.addProperty("skuId", skuId);
        r.addProperty("appliedNum", 0);
        r.addProperty("cannotApplyTip", can ? null : "订单完成后才能申请售后");
        r.addProperty("afsType", can ? 10 : 0);
        r.addProperty("afsTypeName", can ? "退货" : null);
        return reply(r);
    }

    // ---------- benefits (rights) ----------

    private JsonObject benefit(String skuId) {
        for (JsonElement e : data.getAsJsonArray("benefits")) {
            if (e.getAsJsonObject().get("skuId").getAsString().equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused(GatewayServer.BAD_REQUEST, "没有权益商品 " + skuId);
    }

    private boolean isBenefit(String skuId) {
        for (JsonElement e : data.getAsJsonArray("benefits")) {
            if (e.getAsJsonObject().get("skuId").getAsString().equals(skuId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject benefitDetail(JsonObject r) {
        long orderId = 0;
        long paidOrderId = 0;
        for (JsonObject o : rightOrders) {
            if (o.get("pkgSkuId").getAsString().equals(r.get("skuId").getAsString())) {
                orderId = o.get("uid").getAsLong();
                if (o.get("status").getAsInt() != 0) {
                    paidOrderId = orderId;
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("againBuy", orderId == 0 ? 0 : 1);
        // 2: the user has paid for this package; else 1 while in stock, 3 sold out
        d.addProperty("buyStatus", paidOrderId != 0 ? 2 : r.get("stock").getAsInt() > 0 ? 1 : 3);
        // the price the app shows (cprice) is the one the order charges
        d.add("cprice", r.get("price"));
        d.add("price", r.get("price"));
        JsonArray imgs = new JsonArray();
        imgs.add(r.get("coverImg"));
        d.add("mainImgList", imgs);
        d.addProperty("goodsDetail", "http://127.0.0.1/img/benefit_detail_" + r.get("skuId").getAsString() + ".png"); // the page's picture; the rule text stays in ruleDesc
        JsonArray periods = new JsonArray();
        for (JsonElement p : channel("JDP_BAITIAO").getAsJsonArray("plans")) {
            periods.add(p);
        }
        d.add("installmentPeriodNums", periods);
        d.add("name", r.get("name"));
        d.add("marketInfo", staging(money(r.get("price").getAsString()), 12));
        d.add("remainStockNum", r.get("stock"));
        d.add("ruleDesc", r.get("ruleDesc"));
        d.add("skuId", r.get("skuId"));
        d.addProperty("status", 1);
        d.add("validityPeriodType", r.get("validityPeriodType"));
        d.add("validityPeriodValue", r.get("validityPeriodValue"));
        d.addProperty("mxxqOrderId", paidOrderId != 0 ? paidOrderId : orderId);
        return d;
    }

    private JsonObject rightOrder(String id) {
        login();
        for (JsonObject o : rightOrders) {
            if (o.get("orderId").getAsString().equals(id)) {
                return o;
            }
        }
        throw new Refused(GatewayServer.BAD_REQUEST, "没有权益订单 " + id);
    }

    private long validityEnd(JsonObject o, JsonObject r) {
        return o.get("createdTime").getAsLong() + r.get("validityPeriodValue").getAsLong() * DAY;
    }

    private JsonArray rightOrderList() {
        login();
        JsonArray out = new JsonArray();
        for (int i = rightOrders.size() - 1; i >= 0; i--) {
            JsonObject o = rightOrders.get(i);
            JsonObject r = benefit(o.get("pkgSkuId").getAsString());
            JsonObject m = new JsonObject();
            m.add("coverImg", r.get("coverImg"));
            m.add("mxxqOrderId", o.get("uid"));
            m.add("name", r.get("name"));
            m.add("pkgSkuId", o.get("pkgSkuId"));
            m.add("status", o.get("status"));
            m.add("validityStartDate", o.get("createdTime"));
            m.addProperty("validityEndDate", validityEnd(o, r));
            m.add("paymentFee", o.get("paymentFee"));
            out.add(m);
        }
        return out;
    }

    private JsonObject rightOrderDetail(JsonObject o) {
        JsonObject r = benefit(o.get("pkgSkuId").getAsString());
        JsonObject d = new JsonObject();
        d.add("pkgSkuId", o.get("pkgSkuId"));
        d.add("mobile", login().get("mobile"));
        d.add("status", o.get("status"));
        d.add("ruleDesc", r.get("ruleDesc"));
        d.add("mxxqOrderId", o.get("uid"));
        d.add("validityStartDate", o.get("createdTime"));
        d.addProperty("validityEndDate", validityEnd(o, r));
        d.addProperty("validityPeriod", r.get("validityPeriodValue").getAsString() + "天");
        d.addProperty("nextExchangeDate", o.get("createdTime").getAsLong() + 30 * DAY);
        d.add("mxxqRightInterestExchangeList", o.get("exchanges"));
        JsonArray groups = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject vo = new JsonObject();
            vo.add("groupCode", g.get("groupCode"));
            vo.add("groupName", g.get("groupName"));
            vo.add("mustChooseNum", g.get("mustChooseNum"));
            JsonArray rights = new JsonArray();
            for (JsonElement x : g.getAsJsonArray("rights")) {
                JsonObject right = x.getAsJsonObject().deepCopy();
                right.addProperty("chooseType", g.get("mustChooseNum").getAsInt() == 1 ? 1 : 2);
                right.addProperty("currentChoose", chosen(o, right.get("rightSkuId").getAsString()) ? 1 : 0);
                right.add("bgImg", r.get("coverImg"));
                rights.add(right);
            }
            vo.add("rightInterestVOList", rights);
            groups.add(vo);
        }
        d.add("rightInterestGroupVOList", groups);
        return d;
    }

    private static boolean chosen(JsonObject order, String rightSkuId) {
        for (JsonElement e : order.getAsJsonArray("exchanges")) {
            if (e.getAsJsonObject().get("rightSkuId").getAsString().equals(rightSkuId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Activates a benefit order with the rights chosen in each group (the app's body: mxxqOrderId, mobile,
     * rightInterestGroupParamList [{rightGroupCode, rightSkuIdList}]); change: replaces the named groups' rights.
     */
    private JsonObject exchangeRight(JsonObject b, boolean change) {
        JsonObject o = rightOrder(need(b, "mxxqOrderId"));
        JsonObject r = benefit(o.get("pkgSkuId").getAsString());
        JsonArray exchanges = o.getAsJsonArray("exchanges");
        if (change != (exchanges.size() > 0)) {
            throw new Refused(GatewayServer.BAD_REQUEST, change ? "套餐尚未激活" : "套餐已激活");
        }
        String mobile = str(b, "mobile") != null ? str(b, "mobile") : login().get("mobile").getAsString();
        for (JsonElement p : b.getAsJsonArray("rightInterestGroupParamList")) {
            String groupCode = p.getAsJsonObject().get("rightGroupCode").getAsString();
            JsonObject group = null;
            for (JsonElement e : r.getAsJsonArray("groups")) {
                if (e.getAsJsonObject().get("groupCode").getAsString().equals(groupCode)) {
                    group = e.getAsJsonObject();
                }
            }
            JsonArray ids = p.getAsJsonObject().getAsJsonArray("rightSkuIdList");
            if (group == null || ids.size() != group.get("mustChooseNum").getAsInt()) {
                throw new Refused(GatewayServer.BAD_REQUEST, group == null ? "没有权益组" + groupCode : "请选择" + group.get("mustChooseNum") + "项权益");
            }
            for (int i = exchanges.size() - 1; i >= 0; i--) {
                if (exchanges.get(i).getAsJsonObject().get("rightGroupCode").getAsString().equals(groupCode)) {
                    exchanges.remove(i);
                }
            }
            for (JsonElement id : ids) {
                JsonObject right = null;
                for (JsonElement x : group.getAsJsonArray("rights")) {
                    if (x.getAsJsonObject().get("rightSkuId").getAsString().equals(id.getAsString())) {
                        right = x.getAsJsonObject();
                    }
                }
                if (right == null) {
                    throw new Refused(GatewayServer.BAD_REQUEST, "没有权益" + id.getAsString());
                }
                JsonObject x = new JsonObject();
                x.addProperty("exchangeOrderId", Long.parseLong(newId()));
                x.add("mxxqOrderId", o.get("uid"));
                x.add("pkgSkuId", o.get("pkgSkuId"));
                x.add("rightSkuId", right.get("rightSkuId"));
                x.addProperty("rightGroupCode", groupCode);
                x.add("name", right.get("name"));
                x.add("bgImg", r.get("coverImg"));
                x.addProperty("mobile", mobile);
                x.addProperty("paymentFee", 0d);
                x.addProperty("status", 1);
                x.addProperty("assetOrderStatus", 2); // issued: 1 is an issue that failed (the app offers 联系客服)
                x.add("validityStartDate", o.get("createdTime"));
                x.addProperty("validityEndDate", validityEnd(o, r));
                exchanges.add(x);
            }
        }
        // 2: active (the list then offers "change", the detail shows it active)
        o.addProperty("status", 2);
        return reply(new com.google.gson.JsonPrimitive("success"));
    }

    private JsonArray virtualList(boolean activatedOnly) {
        login();
        JsonArray out = new JsonArray();
        for (JsonObject o : rightOrders) {
            int used = o.getAsJsonArray("exchanges").size();
            // an unpaid package (status 0) is no card yet
            if (activatedOnly && used == 0 || o.get("status").getAsInt() == 0) {
                continue;
            }
            JsonObject r = benefit(o.get("pkgSkuId").getAsString());
            JsonObject v = new JsonObject();
            v.addProperty("status", used > 0 ? 1 : 0);
            v.add("pkgName", r.get("name"));
            v.add("coverImg", r.get("coverImg"));
            JsonArray vos = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject a = new JsonObject();
                a.addProperty("source", 1);
                a.add("validityPeriodValue", r.get("validityPeriodValue"));
                a.add("validityPeriodType", r.get("validityPeriodType"));
                a.add("feeUpperLimit", g.getAsJsonArray("rights").get(0).getAsJsonObject().get("discountMoney"));
                a.add("originalCount", g.get("mustChooseNum"));
                a.addProperty("count", Math.max(0, g.get("mustChooseNum").getAsInt() - used));
                vos.add(a);
            }
            v.add("userVirtualActivateVOS", vos);
            out.add(v);
        }
        return out;
    }
}
