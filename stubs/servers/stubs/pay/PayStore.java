// What the stand-in pay server (stubs.pay.PayStubServer) keeps: orders, channels, SMS codes, password, cards, received requests.
package stubs.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PayStore {
    private JsonObject data = new JsonObject();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** The order each session named last. */
    private final Map<String, JsonObject> latest = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> boundCards = new CopyOnWriteArrayList<>();
    private final List<PayRequest> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private volatile String password;
    private volatile String longPassword;

    synchronized void load(JsonObject data) {
        this.data = data;
        password = str(data, "payPassword", "");
        longPassword = str(data, "longPayPassword", "");
        if (data.has("settings")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("settings").entrySet()) {
                settings.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /** The data file (channels, user, switches). */
    public JsonObject data() {
        return data;
    }

    void received(PayRequest request) {
        received.add(request);
    }

    /** Every request received so far, in order (what the flows sent back). */
    public List<PayRequest> receivedRequests() {
        return received;
    }

    /** The last request received on a path, or null. */
    public PayRequest last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    /**
     * The order a request names, taken from the request the first time it is seen: each order is its own
     * (by its session and payParam, a session may pay several); a request without a payParam is of the
     * order its session named last. payParam is read as a query string or JSON (orderId/orderNum, amount,
     * desc, planId: the plan ordered); what it lacks comes from the data file.
     */
    public JsonObject order(String session, String payParam) {
        if (payParam == null && session != null && latest.containsKey(session)) {
            return latest.get(session);
        }
        JsonObject named = orders.computeIfAbsent(session + "\n" + payParam, k -> {
            JsonObject order = new JsonObject();
            JsonObject defaults = data.has("order") ? data.getAsJsonObject("order") : new JsonObject();
            Map<String, String> p = PayRequest.parseQuery(payParam);
            if (p.isEmpty() && payParam != null && payParam.trim().startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(payParam).getAsJsonObject().entrySet()) {
                        p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } catch (Exception ignore) {
                    // opaque payParam
                }
            }
            String id = first(p.get("orderId"), p.get("orderNum"), p.get("tradeNum"));
            order.addProperty("orderNum", id != null ? id : "P" + Integer.toHexString(String.valueOf(payParam).hashCode()));
            order.addProperty("amount", first(p.get("amount"), str(defaults, "amount", "0.01")));
            order.addProperty("orderPayDesc", first(p.get("desc"), str(defaults, "orderPayDesc", "")));
            order.addProperty("planId", p.get("planId"));
            order.addProperty("pin", str(data.getAsJsonObject("user"), "pin", ""));
            return order;
        });
        if (session != null) {
            latest.put(session, named);
        }
        return named;
    }

    /** The channels of the data file plus the cards bound since. */
    public JsonArray channels() {
        JsonArray out = data.has("channels") ? data.getAsJsonArray("channels").deepCopy() : new JsonArray();
        for (JsonObject card : boundCards) {
            JsonObject ch = new JsonObject();
            ch.addProperty("id", "CARD_" + str(card, "cardId", ""));
            String tail = str(card, "tail", "");
            ch.addProperty("desc", str(card, "bankName", "银行") + (tail.isEmpty() ? "" : " (" + tail + ")"));
            ch.addProperty("canUse", true);
            ch.addProperty("needCheckPwd", true);
            ch.addProperty("payEnum", "BANKCARD");
            ch.add("bankCardInfo", card);
            out.add(ch);
        }
        return out;
    }

    /** The amount of the order a request names (by its session, else its payParam or a channel list's selectParam). */
    public String amount(PayRequest req) {
        return str(order(req.field("sessionKey"), req.has("payParam") ? req.field("payParam") : req.field("selectParam")), "amount", null);
    }

    /** The channels as an order of this amount sees them (see price). */
    public JsonArray channels(String amount) {
        JsonArray out = channels();
        for (JsonElement e : out) {
            price(e.getAsJsonObject(), amount, null);
        }
        return out;
    }

    /**
     * Prices a channel (a copy) for an order's amount: a plan of n periods reads "n x each" of the
     * amount less the coupon (the one named, else the default) where that coupon applies to the
     * plan; each common coupon's realAmount is the amount less its "off", and the default one is
     * handed as the default with its desc and pay info; the channel's realAmount is the amount less
     * its coupon (the one named, else the default) and its default common coupon; one that pays only
     * a part of the amount asks for a combined pay (needCombin).
     */
    public static JsonObject price(JsonObject ch, String amount, String couponId) {
        if (ch == null || amount == null) {
            return ch;
        }
        JsonObject coupons = ch.has("couponInfo") ? ch.getAsJsonObject("couponInfo") : new JsonObject();
        String chosen = couponId != null ? couponId : str(coupons, "defaultCouponId", null);
        if (ch.has("planInfo") && ch.getAsJsonObject("planInfo").has("planList")) {
            for (JsonElement e : ch.getAsJsonObject("planInfo").getAsJsonArray("planList")) {
                JsonObject plan = e.getAsJsonObject();
                int periods = Integer.parseInt(str(plan, "periods", "1"));
                if (periods > 1) {
                    BigDecimal due = less(amount, off(coupons.getAsJsonArray("couponList"), chosen, str(plan, "pid", "")));
                    plan.addProperty("selectInfo", periods + " x " + due.divide(BigDecimal.valueOf(periods), 2, RoundingMode.HALF_UP));
                }
            }
        }
        JsonObject common = ch.has("discountOffInfo") ? ch.getAsJsonObject("discountOffInfo") : new JsonObject();
        if (common.has("commonCouponList")) {
            for (JsonElement e : common.getAsJsonArray("commonCouponList")) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("realAmount", less(amount, off(common.getAsJsonArray("commonCouponList"), str(c, "pid", ""), null)).toPlainString());
                if (str(c, "pid", "").equals(str(common, "defaultCouponId", null))) {
                    common.add("defaultCommonCoupon", c.deepCopy());
                    common.addProperty("defaultCouponDesc", str(c, "info", ""));
                    common.addProperty("defaultCouponPayInfo", str(c, "couponPayInfo", ""));
                }
            }
        }
        ch.addProperty("realAmount", less(amount, off(coupons.getAsJsonArray("couponList"), chosen, null)
                .add(off(common.getAsJsonArray("commonCouponList"), str(common, "defaultCouponId", null), null))).toPlainString());
        if (combined(ch, amount)) {
            // it goes to the combined page at once (no confirm page of its own)
            ch.addProperty("needCombin", true);
            ch.addProperty("bizMethod", "/getCombinInfo");
            ch.remove("needConfirm");
        }
        return ch;
    }

    /** Whether a channel pays only a part of this amount (a combined pay): the data file marks it so, or the amount is above its limit. */
    public static boolean combined(JsonObject ch, String amount) {
        return ch.has("needCombin") && ch.get("needCombin").getAsBoolean()
                || ch.has("limit") && amount != null && new BigDecimal(amount).compareTo(new BigDecimal(str(ch, "limit", "0"))) > 0;
    }

    /**
     * Sets a priced channel's plan info (or its copy) on the plan asked (when asked), else, for a coupon
     * that applies to other plans only, on the first plan the coupon applies to.
     */
    public static void planAsked(JsonObject ch, JsonObject plan, String planId, String couponId) {
        if (planId != null) {
            plan.addProperty("defaultPlanId", planId);
        }
        for (JsonElement e : ch.has("couponInfo") ? ch.getAsJsonObject("couponInfo").getAsJsonArray("couponList") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "pid", "").equals(couponId) && c.has("applyPlanIds") && !c.getAsJsonArray("applyPlanIds").contains(plan.get("defaultPlanId"))) {
                plan.add("defaultPlanId", c.getAsJsonArray("applyPlanIds").get(0));
            }
        }
    }

    /**
     * A channel (a copy) as a part of a combined pay (the rest, or the top's part up to its limit): on the plan asked, with
     * its default coupon where that applies to the plan (else "not use"), priced from the part; its token names the part
     * (a plan or coupon query on it prices the part, see restOf), and a coupon picked on it is priced again (needAsk).
     */
    public static JsonObject restPart(JsonObject ch, String rest, String planId) {
        JsonObject coupons = ch.has("couponInfo") ? ch.getAsJsonObject("couponInfo") : new JsonObject();
        if (ch.has("planInfo")) {
            planAsked(ch, ch.getAsJsonObject("planInfo"), planId, null);
            String plan = str(ch.getAsJsonObject("planInfo"), "defaultPlanId", null);
            if (coupons.has("defaultCouponId") && off(coupons.getAsJsonArray("couponList"), str(coupons, "defaultCouponId", null), plan).signum() == 0) {
                coupons.addProperty("defaultCouponId", "JDPCOUPONDISUSE");
            }
        }
        for (JsonElement e : coupons.has("couponList") ? coupons.getAsJsonArray("couponList") : new JsonArray()) {
            e.getAsJsonObject().addProperty("needAsk", true);
        }
        ch.addProperty("token", str(ch, "token", "") + "@" + rest);
        return price(ch, rest, null);
    }

    /** The amount a channel token prices: a combined part's rest (see restPart), else the order's amount given. */
    public static String restOf(String token, String orderAmount) {
        return token != null && token.contains("@") ? token.substring(token.indexOf('@') + 1) : orderAmount;
    }

    /** The amount less an off (at least 0.00). */
    public static BigDecimal less(String amount, BigDecimal off) {
        return new BigDecimal(amount).subtract(off).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    /** The "off" of the coupon of this id in the list, where it applies to the plan (any plan when null); else 0. */
    public static BigDecimal off(JsonArray coupons, String id, String planId) {
        for (JsonElement e : coupons == null ? new JsonArray() : coupons) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "pid", "").equals(id) && (planId == null || !c.has("applyPlanIds")
                    || c.getAsJsonArray("applyPlanIds").contains(new com.google.gson.JsonPrimitive(planId)))) {
                return new BigDecimal(str(c, "off", "0"));
            }
        }
        return BigDecimal.ZERO;
    }

    public JsonObject channel(String id) {
        for (JsonElement e : channels()) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "id", null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sends (keeps) an SMS code for a key (session or mobile) and returns it. */
    public String sendSms(String key) {
        String code = PayStubServer.newSmsCode();
        smsCodes.put(String.valueOf(key), code);
        return code;
    }

    /** The code last sent for a key (what the user reads on the phone). */
    public String smsSentTo(String key) {
        return smsCodes.get(String.valueOf(key));
    }

    /** Checks a code against the one sent; a code is used once. */
    public boolean checkSms(String key, String code) {
        String sent = smsCodes.get(String.valueOf(key));
        if (sent != null && sent.equals(code)) {
            smsCodes.remove(String.valueOf(key));
            return true;
        }
        return false;
    }

    public boolean hasPassword() {
        return password != null && !password.isEmpty();
    }

    public boolean checkPassword(String shortPwd, String longPwd) {
        if (shortPwd != null && !shortPwd.isEmpty()) {
            return shortPwd.equals(password);
        }
        return longPwd != null && !longPwd.isEmpty() && longPwd.equals(longPassword);
    }

    public void setPassword(String value) {
        password = value;
    }

    public boolean hasLongPassword() {
        return longPassword != null && !longPassword.isEmpty();
    }

    public void setLongPassword(String value) {
        longPassword = value;
    }

    public JsonObject bindCard(String cardNo, String bankName, String holder, String mobile) {
        JsonObject card = new JsonObject();
        card.addProperty("cardId", String.valueOf(boundCards.size() + 1));
        card.addProperty("bankName", bankName == null ? "银行" : bankName);
        card.addProperty("tail", cardNo == null || cardNo.length() < 4 ? "" : cardNo.substring(cardNo.length() - 4));
        card.addProperty("holder", holder);
        card.addProperty("mobile", mobile);
        card.addProperty("phoneEnd", mobile == null || mobile.length() < 4 ? "" : mobile.substring(mobile.length() - 4));
        card.addProperty("bankCardType", cardType(cardNo));
        boundCards.add(card);
        return card;
    }

    /** The card-number checks' one rule: a number starting 4 or 5 (the card schemes' credit ranges) is a credit card. */
    public static String cardType(String cardNo) {
        return isCredit(cardNo) ? "CREDIT" : "DEBIT";
    }

    public static boolean isCredit(String cardNo) {
        return cardNo != null && (cardNo.startsWith("4") || cardNo.startsWith("5"));
    }

    /** A card bound with no holder is the real-named account's own: its name and identity. */
    public JsonObject bindCard(String cardNo, String bankName, String holder, String certNum, String mobile) {
        JsonObject user = data().getAsJsonObject("user");
        boolean own = holder == null;
        JsonObject card = bindCard(cardNo, bankName, own ? str(user, "name", null) : holder, mobile);
        card.addProperty("certNum", own ? str(user, "identity", null) : certNum);
        return card;
    }

    public List<JsonObject> boundCards() {
        return boundCards;
    }

    /** Pay settings the user toggled (small-free, fingerprint, ...), by type. */
    public Map<String, String> settings() {
        return settings;
    }

    static String str(JsonObject o, String name, String def) {
        String v = PayRequest.str(o, name);
        return v == null ? def : v;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }
}
