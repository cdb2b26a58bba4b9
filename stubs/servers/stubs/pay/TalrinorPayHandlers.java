// Stand-in answers of the pay server for the com.talrinor pay SDK (JDPay): its requests come under "talrinor/" (tests set talrinor.pay.baseUrl to the server's base + "talrinor").
package stubs.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.pay.PayStubServer.error;
import static stubs.pay.PayStubServer.ok;

/**
 * Prepares the order of a session (channels with their coupons and plans), answers the channel,
 * coupon and plan queries, checks the pay password and SMS code a pay carries, and refuses every
 * payment as unpaid (errorCode UNPAID) unless a test set the server to paid. Also the pay settings
 * list and its switches.
 */
public final class TalrinorPayHandlers {

    public static final String PREFIX = "talrinor/";

    private TalrinorPayHandlers() {
    }

    public static void register() {
        TalrinorCounterHandlers.register();
        TalrinorAddressHandlers.register();
        PayStubServer.Handler prepare = req -> {
            // prepared again after a quick bind: the bank page's token binds the card, which becomes the default
            JsonObject quickCard = req.has("oneKeyBindCardToken") ? TalrinorCounterHandlers.quickBound(req.field("oneKeyBindCardToken")) : null;
            if (req.has("oneKeyBindCardToken") && quickCard == null) {
                return error("BIND_ERROR", "银行未能绑定该卡");
            }
            JsonObject order = PayStubServer.store().order(req.field("sessionKey"), req.field("payParam"));
            JsonObject config = new JsonObject();
            JsonArray channels = logos(PayStubServer.store().channels(PayStore.str(order, "amount", "0.01")));
            config.add("payChannelList", channels);
            String def = null;
            for (JsonElement e : channels) {
                JsonObject ch = e.getAsJsonObject();
                if (def == null && ch.has("canUse") && ch.get("canUse").getAsBoolean()) {
                    def = ch.get("id").getAsString();
                }
                // the plan the order carries opens selected
                if (ch.has("planInfo")) {
                    PayStore.planAsked(ch, ch.getAsJsonObject("planInfo"), PayStore.str(order, "planId", null), null);
                }
            }
            JsonObject dis = new JsonObject();
            // an order's payParam may name its kind: tradeType=PAY_SIGN (a withholding contract),
            // crossBorder=1 (the buyer's real name is checked first), payChannel=<id> (the channel
            // the order comes with, which the counter then goes to at once), quickBind=1 (see below)
            java.util.Map<String, String> kind = PayRequest.parseQuery(req.field("payParam"));
            if (PayStubServer.store().channel(kind.get("payChannel")) != null) {
                def = kind.get("payChannel");
            }
            if (quickCard != null) {
                def = "CARD_" + quickCard.get("cardId").getAsString();
                dis.addProperty("oneKeyBindCardSuccessDesc", PayStore.str(quickCard, "bankName", "") + "卡绑定成功");
            }
            config.addProperty("defaultPayChannel", def);
            // quickBind=1: the user may bind a card at a bank's own page (the quick-bind banks)
            config.addProperty("supQuickBindCard", "1".equals(kind.get("quickBind")));
            dis.addProperty("tradeType", kind.getOrDefault("tradeType", "NORMAL"));
            config.addProperty("crossBorderNeedRealName", "1".equals(kind.get("crossBorder")));
            config.addProperty("supportOCR", true);
            // the counter's links: the forgotten password pages this server serves (short in payWayResultData, long in url)
            JsonObject url = new JsonObject();
            url.addProperty("modifyPcPwdUrl", PayStubServer.baseUrl() + PREFIX + "page/modifyPcPwd");
            // the pay's help page (the pages' "?")
            url.addProperty("helpUrl", PayStubServer.baseUrl() + "help/pay");
            config.add("url", url);
            config.add("payWayResultData", forgetPwdUrls(new JsonObject()));
            dis.addProperty("amount", PayStore.str(order, "amount", "0.01"));
            dis.addProperty("orderPayDesc", PayStore.str(order, "orderPayDesc", ""));
            config.add("orderDisInfo", dis);
            JsonObject account = new JsonObject();
            account.addProperty("isShowPaySet", true);
            account.addProperty("hasMobilePwd", PayStubServer.store().hasPassword());
            account.addProperty("hasPcPwd", PayStubServer.store().hasLongPassword());
            config.add("accountInfo", account);
            config.addProperty("serverPin", PayStore.str(order, "pin", ""));
            config.addProperty("orderNum", PayStore.str(order, "orderNum", ""));
            return ok(config);
        };
        PayStubServer.register(PREFIX + "service/preparePay", prepare);
        PayStubServer.register(PREFIX + "service/external/preparePay", prepare);
        PayStubServer.register(PREFIX + "page/modifyPwd", req -> forgetPwdPage("请验证身份后设置新的六位数字支付密码。"));
        PayStubServer.register(PREFIX + "page/modifyPcPwd", req -> forgetPwdPage("请验证身份后设置新的支付密码（长密码）。"));
        PayStubServer.register(PREFIX + "service/access", req -> {
            // an outside merchant's order: it must come signed, then it is paid as an order of this user
            if (!req.has("merchant") || !req.has("signData")) {
                return error("ACCESS_ERROR", "订单缺少商户签名");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pin", PayStubServer.store().order(req.field("sessionKey"), req.field("orderId")).get("pin").getAsString());
            data.addProperty("nextStep", "TOPAYINDEX");
            data.addProperty("appId", "access_" + req.field("merchant"));
            data.addProperty("payParam", merchantPayParam(req.field("orderId")));
            return ok(data);
        });
        PayStubServer.register(PREFIX + "service/switch/configParam", req -> ok(new JsonObject()));
        PayStubServer.register(PREFIX + "service/fetchPayChannel", req -> {
            JsonObject data = new JsonObject();
            data.add("payChannelList", logos(PayStubServer.store().channels(PayStubServer.store().amount(req))));
            return ok(data);
        });
        PayStubServer.register(PREFIX + "service/fetchCouponInfo", req -> part(req, "couponInfo"));
        PayStubServer.register(PREFIX + "service/fetchPlanInfo", req -> part(req, "planInfo"));
        PayStubServer.register(PREFIX + "service/pay*", TalrinorPayHandlers::pay);
        PayStubServer.register(PREFIX + "service/payConfirm", TalrinorPayHandlers::pay);
        // a channel's bizMethod (the credit quick pay's "/btQuickQuery") is a path segment before the pay
        PayStubServer.register(PREFIX + "service/btQuickQuery/pay*", TalrinorPayHandlers::pay);
        PayStubServer.register(PREFIX + "service/showPayWayList", req -> {
            JsonArray list = new JsonArray();
            JsonObject data = PayStubServer.store().data();
            if (data.has("payWays")) {
                for (JsonElement e : data.getAsJsonArray("payWays")) {
                    JsonObject way = e.getAsJsonObject().deepCopy();
                    String type = PayStore.str(way, "payWayType", "");
                    way.addProperty("isOpen", "1".equals(PayStubServer.store().settings().get(type)));
                    way.addProperty("open", "1".equals(PayStubServer.store().settings().get(type)));
                    way.addProperty("canUse", true);
                    way.addProperty("show", true);
                    list.add(way);
                }
            }
            JsonObject out = new JsonObject();
            out.add("payWayInfoList", list);
            // the user's pin as this server hands it (the counter keeps it for the fingerprint registration)
            out.addProperty("serverPin", PayStore.str(data.getAsJsonObject("user"), "pin", ""));
            return ok(out);
        });
        // the fingerprint SDK's server (setting fenrelin.fido.baseUrl): the user's deregistered device ends fingerprint pay
        PayStubServer.register("fido/unRegist", req -> {
            if (!req.has("deviceId") || !req.has("user") || "null".equals(req.field("user"))) {
                return error("PARAM_ERROR", "缺少设备或用户");
            }
            PayStubServer.store().settings().put("fingerprint", "0");
            return ok(new JsonObject());
        });
        PayStubServer.register(PREFIX + "service/queryPayWayStatus", req -> {
            JsonObject out = new JsonObject();
            String type = req.field("payWayType");
            out.addProperty("payWayType", type);
            out.addProperty("isOpen", "1".equals(PayStubServer.store().settings().get(type)));
            out.addProperty("open", "1".equals(PayStubServer.store().settings().get(type)));
            out.addProperty("isCanSwitch", true);
            out.addProperty("switchShouldCheck", true);
            out.addProperty("closeShouldCheck", true);
            forgetPwdUrls(out);
            // the password the switch asks (the long one when the user has only that), the pay way's page (title,
            // description, button) and the data file's small-free amounts
            JsonObject status = BranorioPayHandlers.payWayStatus(PayStubServer.store(), type);
            for (String part : new String[]{"checkType", "paySetInfo", "smallFreeInfo", "openSmallFreeId"}) {
                if (status.has(part)) {
                    out.add(part, status.get(part));
                }
            }
            if ("fingerprint".equals(type)) {
                // the fingerprint pay page of the settings: open it, or close it when it is open
                JsonObject set = new JsonObject();
                set.addProperty("title", "指纹支付");
                set.addProperty("mainDesc", "用指纹代替密码支付");
                set.addProperty("buttonText", "1".equals(PayStubServer.store().settings().get(type)) ? "关闭" : "立即开通");
                out.add("paySetInfo", set);
            }
            if ("jdFacePay".equals(type)) {
                // face pay is switched with a face check of this token (open) or the token itself (close)
                boolean open = "1".equals(PayStubServer.store().settings().get(type));
                JsonObject set = new JsonObject();
                set.addProperty("title", "刷脸支付");
                set.addProperty("mainDesc", "用刷脸代替密码支付");
                set.addProperty("buttonText", open ? "关闭刷脸支付" : "开通刷脸支付");
                set.addProperty("showDesc", "同意《刷脸支付协议》");
                set.addProperty("faceBusinessId", "facepay");
                set.addProperty("accountParam", "account-" + PayStore.str(PayStubServer.store().data().getAsJsonObject("user"), "pin", ""));
                set.addProperty("faceToken", TalrinorCounterHandlers.issueFaceToken("tfaceway:" + req.field("sessionKey")));
                out.add("paySetInfo", set);
                out.addProperty("protocolUrl", PayStubServer.baseUrl() + "talrinor/terms/facepay");
            }
            // the message the pay way's page shows (after fingerprint pay was closed, say)
            return switchState(out, out.get("open").getAsBoolean());
        });
        PayStubServer.register(PREFIX + "service/unifiedSwitch", req -> {
            String type = req.field("payWayType");
            if (type == null) {
                return error("PARAM_ERROR", "缺少支付方式类型");
            }
            // fingerprint pay opens only with the device's registration (its signed data)
            if ("fingerprint".equals(type) && "open".equalsIgnoreCase(req.field("opType")) && !req.has("fidoSignedData")) {
                return error("FIDO_ERROR", "本设备未录入该指纹");
            }
            if ("jdFacePay".equals(type)) {
                // face pay: the face check token issued for the session, not a password
                if (!TalrinorCounterHandlers.faceChecked("tfaceway:" + req.field("sessionKey"), req.field("faceVerifyToken"))) {
                    return error("FACE_ERROR", "刷脸验证未通过");
                }
            } else if (!("fingerprint".equals(type) && TalrinorCounterHandlers.faceChecked("tfinger:" + req.field("pin"), req.field("accountParam")))) {
                // neither the token the fingerprint guide after a pay was given nor the right password (the third wrong one in a row locks it)
                JsonObject refused = BranorioPayHandlers.checkPassword(PayStubServer.store(),
                        req.has("mobilePwd") ? req.field("mobilePwd") : req.field("mobilePayPwd"), req.field("pcPwd"), "我知道了", "");
                if (refused != null) {
                    return refused;
                }
            }
            boolean open = "1".equals(req.field("operation")) || "true".equals(req.field("isOpen")) || "open".equalsIgnoreCase(req.field("opType"));
            PayStubServer.store().settings().put(type, open ? "1" : "0");
            JsonObject out = new JsonObject();
            out.addProperty("payWayType", type);
            out.addProperty("isOpen", open);
            out.addProperty("open", open);
            // the remark the pay settings list shows on the switched pay way's row
            out.addProperty("remark", open ? "已开启" : "未开启");
            // the message the switch's page shows
            return switchState(out, open);
        });
    }

    /** A pay way's answer with the message its page shows: 已开启 or 已关闭. */
    private static JsonObject switchState(JsonObject out, boolean open) {
        JsonObject answer = ok(out);
        answer.addProperty("resultMsg", open ? "已开启" : "已关闭");
        return answer;
    }

    /** The forgotten password pages (the six-digit one and the long one) this server serves, put into a pay way's answer. */
    private static JsonObject forgetPwdUrls(JsonObject out) {
        out.addProperty("modifyPwdUrl", PayStubServer.baseUrl() + PREFIX + "page/modifyPwd");
        out.addProperty("modifyPcPwdUrl", PayStubServer.baseUrl() + PREFIX + "page/modifyPcPwd");
        return out;
    }

    /** The channels, each naming its logo. */
    static JsonArray logos(JsonArray channels) {
        for (JsonElement e : channels) {
            e.getAsJsonObject().addProperty("logo", PayStubServer.logo(e.getAsJsonObject()));
        }
        return channels;
    }

    /** The page a forgotten password's link opens (served as text/html). */
    private static String forgetPwdPage(String words) {
        return BranorioPayHandlers.page("找回支付密码", words);
    }

    /**
     * The pay param of a merchant's order: its id and the data file's amount; an order the data file
     * knows (merchantOrders) adds its own parts ("&key=value": its kind, desc, amount).
     */
    static String merchantPayParam(String orderId) {
        String param = "orderId=" + orderId + "&amount=" + PayStore.str(PayStubServer.store().data().getAsJsonObject("order"), "amount", "0.01");
        JsonObject known = PayStubServer.store().data().getAsJsonObject("merchantOrders");
        return known != null && known.has(orderId) ? param + "&" + known.get(orderId).getAsString() : param;
    }

    /**
     * The coupons (couponList) or the plans (planInfo) of the channel the request names by id or
     * token (a combined part's prices its rest); a plan query for a coupon gives the channel's plans priced less it, on the plan asked (or the
     * coupon's own plan when it applies to other plans only), and the amount less it.
     */
    private static Object part(PayRequest req, String name) {
        JsonObject ch = PayStubServer.store().channel(req.field("payChannelId"));
        if (ch == null && req.field("token") != null) {
            ch = BranorioPayHandlers.channelByToken(PayStubServer.store(), req.field("token"));
        }
        if (ch == null) {
            return error("CHANNEL_ERROR", "未知的支付方式");
        }
        PayStore.price(ch, PayStore.restOf(req.field("token"), PayStubServer.store().amount(req)), req.field("couponId"));
        JsonObject out = new JsonObject();
        if ("couponInfo".equals(name) && ch.has(name)) {
            out.add("couponList", ch.getAsJsonObject(name).get("couponList"));
        } else if (ch.has(name)) {
            out.add(name, ch.get(name));
            // the plan asked, else (a coupon of other plans) the first plan the coupon applies to; the amount less the coupon
            JsonObject plan = ch.getAsJsonObject(name);
            PayStore.planAsked(ch, plan, req.has("planId") ? req.field("planId") : null, req.field("couponId"));
            out.addProperty("realAmount", PayStore.str(ch, "realAmount", null));
        }
        return ok(out);
    }

    /**
     * A pay: the channel must exist, and one that pays a part of the order needs a channel named that pays the rest;
     * a channel that needs the password needs the right one (sent in the opened bizData), a channel that needs an SMS
     * first gets a code sent and then needs it
     * (on the channel's SMS step; an up-SMS confirm needs the user's SMS with it at the service number).
     * The answer is then unpaid, unless a test set the server to paid.
     */
    private static Object pay(PayRequest req) {
        String channelId = req.field("payChannelId");
        JsonObject ch = PayStubServer.store().channel(channelId);
        if (ch == null) {
            return error("CHANNEL_ERROR", "未知的支付方式");
        }
        if (BranorioPayHandlers.restUnpaid(PayStubServer.store(), req, ch)) {
            return error("COMBIN", "订单剩余金额需选择其他支付方式");
        }
        // a small-free pay (no password) is taken only on a small-free channel while the user's small-free switch is on
        boolean smallFree = "freepassword".equals(req.field("payWayType"));
        if (smallFree && (!ch.has("smallFree") || !ch.get("smallFree").getAsBoolean()
                || !"1".equals(PayStubServer.store().settings().get("smallfree")))) {
            return error("SMALLFREE_OFF", "未开通小额免密支付");
        }
        boolean needPwd = !smallFree && ch.has("needCheckPwd") && ch.get("needCheckPwd").getAsBoolean();
        JsonObject refused = needPwd && (req.has("mobilePayPwd") || req.has("pcPwd")) ? BranorioPayHandlers.checkPassword(PayStubServer.store(),
                req.field("mobilePayPwd"), req.field("pcPwd"), "换其他方式支付", "TOSELECTPAYCHANNEL", "关闭", "JDP_FINISH") : null;
        if (refused != null) {
            return refused;
        }
        Object face = TalrinorCounterHandlers.checkFace(req);
        if (face != null) {
            return face;
        }
        // a new card is bound with the bank's SMS code: the card the pay carries is kept once the code is right
        boolean newCard = "NEWCARD".equals(PayStore.str(ch, "payEnum", ""));
        JsonObject card = req.json != null && req.json.has("bankCard") && req.json.get("bankCard").isJsonObject()
                ? req.json.getAsJsonObject("bankCard") : null;
        // (a pay that carries the SMS code was checked when the code was sent)
        Object cardCheck = req.has("activeCode") ? null : TalrinorCounterHandlers.checkKnownCard(ch, card);
        if (cardCheck != null) {
            return cardCheck;
        }
        Object addressCheck = TalrinorAddressHandlers.keepAddress(req, ch);
        if (addressCheck != null) {
            return addressCheck;
        }
        if (newCard && (card == null || PayStore.str(card, "bankCardNum", null) == null)) {
            return error("CARD_ERROR", "缺少要绑定的银行卡");
        }
        // a credit card's bank checks its CVV and validity (MM, YY)
        if (newCard && PayStore.isCredit(PayStore.str(card, "bankCardNum", null))
                && (!PayStore.str(card, "cvv2", "").matches("\\d{3}") || !PayStore.str(card, "validMonth", "").matches("0[1-9]|1[0-2]")
                || !PayStore.str(card, "validYear", "").matches("\\d{2}"))) {
            return error("CARD_ERROR", "请填写信用卡的有效期和CVV");
        }
        boolean needSms = newCard || ch.has("needSms") && ch.get("needSms").getAsBoolean();
        String smsKey = req.field("sessionKey") != null ? req.field("sessionKey") : channelId;
        // the channel's SMS step; an up-SMS is confirmed by the user's own SMS with the code to the service number
        String smsStep = PayStore.str(ch, "smsStep", "InputSMS");
        boolean upSmsConfirm = needSms && "ConfirmUpSMS".equals(smsStep) && "true".equals(req.field("upMsgConfirm"));
        if (needSms && !upSmsConfirm && !req.has("activeCode")) {
            String code = PayStubServer.store().sendSms(smsKey);
            JsonObject sms = new JsonObject();
            sms.addProperty("nextStep", smsStep);
            if ("ConfirmUpSMS".equals(smsStep)) {
                JsonObject ui = new JsonObject();
                ui.addProperty("title", "短信确认");
                ui.addProperty("commonTip", "请用银行预留手机号发送 " + code + " 至 " + BranorioPayHandlers.UP_SMS_NUMBER);
                sms.add("displayData", ui);
                return ok(sms);
            }
            JsonObject answer = ok(sms);
            // resultCode 2: the pay waits for the SMS code
            answer.addProperty("resultCode", 2);
            answer.addProperty("resultMsg", "验证码已发送至银行预留手机号");
            return answer;
        }
        if (upSmsConfirm) {
            String received = BranorioPayHandlers.UP_SMS_RECEIVED.remove(PayStore.str(PayStubServer.store().data().getAsJsonObject("user"), "mobile", ""));
            if (received == null || !PayStubServer.store().checkSms(smsKey, received.trim())) {
                return error("SMS_NOT_RECEIVED", "您的短信尚未送达");
            }
        } else if (needSms && !PayStubServer.store().checkSms(smsKey, req.field("activeCode"))) {
            return error("SMS_ERROR", "短信验证码错误");
        }
        if (newCard) {
            JsonObject cert = card.has("certInfo") && card.get("certInfo").isJsonObject() ? card.getAsJsonObject("certInfo") : new JsonObject();
            PayStubServer.store().bindCard(PayStore.str(card, "bankCardNum", null), PayStore.str(PayStubServer.store().data(), "bindBankName", null),
                    PayStore.str(cert, "fullName", null), PayStore.str(cert, "certNum", null), PayStore.str(card, "telephone", null));
        }
        if (!PayStubServer.isPaid()) {
            // the counter takes an answer with a next step as a made payment: unpaid is a refusal
            return error("UNPAID", "支付未完成");
        }
        JsonObject partly = TalrinorCounterHandlers.partlyPaid(req);
        if (partly != null) {
            return ok(partly);
        }
        JsonObject result = new JsonObject();
        result.addProperty("payStatus", "JDP_PAY_SUCCESS");
        JsonObject response = new JsonObject();
        response.addProperty("nextStep", "JDP_FINISH");
        response.addProperty("fullSuccess", true);
        response.add("resultInfo", result);
        response.add("displayData", TalrinorCounterHandlers.displayAfterPay(req, ch));
        return ok(response);
    }
}
