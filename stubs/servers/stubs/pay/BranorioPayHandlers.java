// Requests of the com.branorio pay SDK answered by the stand-in pay server (stubs.pay.PayStubServer).
package stubs.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.pay.PayStubServer.error;
import static stubs.pay.PayStubServer.ok;

public final class BranorioPayHandlers {

    /** Sessions the password was asked for. */
    private static final java.util.Set<String> ASKED_PWD = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private BranorioPayHandlers() {
    }

    public static void register() {
        PayStore store = PayStubServer.store();

        // dispatch: new cashier or the other SDK, from the data file
        PayStubServer.register("service/switch/getSwitch", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("lightVersionCutSwitch", !store.data().has("newSdk") || store.data().get("newSdk").getAsBoolean());
            d.addProperty("fingerSwitch", false);
            d.addProperty("tdSignedDataSwitch", false);
            return ok(d);
        });

        // cashier: the order from the request, the channels from the data file
        PayStubServer.Handler prepare = req -> ok(prepareBean(store, req));
        PayStubServer.register("service/preparePay*", prepare);
        PayStubServer.register("service/external/preparePay*", prepare);
        PayStubServer.register("service/fetchPayChannel", req -> {
            JsonObject d = new JsonObject();
            d.add("payChannelList", store.channels());
            return ok(d);
        });
        PayStubServer.register("service/getPrePayChannel", req -> {
            JsonObject d = new JsonObject();
            d.add("payChannelList", store.channels());
            return ok(d);
        });
        PayStubServer.register("service/access", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("supportCert", false);
            d.addProperty("payParam", req.field("payParam"));
            d.addProperty("appId", req.field("appId"));
            d.addProperty("nextStep", "PayInfo");
            return ok(d);
        });
        PayStubServer.register("service/qrVisitControl", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("payParam", req.field("payParam"));
            d.addProperty("appId", req.field("appId"));
            return ok(d);
        });
        PayStubServer.register("service/fetchCouponInfo", req -> {
            JsonObject ch = channelByToken(store, req.field("token"));
            JsonObject d = new JsonObject();
            d.add("couponList", ch != null && ch.has("couponInfo") && ch.getAsJsonObject("couponInfo").has("couponList")
                    ? ch.getAsJsonObject("couponInfo").get("couponList") : new JsonArray());
            return ok(d);
        });
        PayStubServer.register("service/fetchCommonCoupon", req -> {
            JsonObject ch = store.channel(req.field("payChannelId"));
            JsonObject d = new JsonObject();
            d.add("couponList", ch != null && ch.has("discountOffInfo") && ch.getAsJsonObject("discountOffInfo").has("couponList")
                    ? ch.getAsJsonObject("discountOffInfo").get("couponList") : new JsonArray());
            return ok(d);
        });
        PayStubServer.register("service/fetchPlanInfo", req -> {
            JsonObject ch = channelByToken(store, req.field("token"));
            JsonObject d = new JsonObject();
            if (ch != null && ch.has("planInfo")) {
                JsonObject plan = ch.getAsJsonObject("planInfo").deepCopy();
                if (req.has("planId")) {
                    plan.addProperty("defaultPlanId", req.field("planId"));
                }
                d.add("planInfo", plan);
                d.addProperty("realAmount", PayStore.str(ch, "realAmount", null));
            }
            return ok(d);
        });
        PayStubServer.register("service/getCombinInfo", req -> {
            JsonObject d = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : store.channels()) {
                if (!e.getAsJsonObject().get("id").getAsString().equals(req.field("channelId"))) {
                    list.add(e);
                }
            }
            d.add("payChannelList", list);
            return ok(d);
        });

        // pay: the checks the channel asks for, then ALWAYS unpaid (only a test sets paid)
        PayStubServer.Handler pay = req -> pay(store, req);
        PayStubServer.register("service/pay*", pay);
        PayStubServer.register("service/external/pay*", pay);
        PayStubServer.register("service/btQuickPayConfirm", pay);
        PayStubServer.register("service/asyncQueryStatus", req -> ok(finish(req)));
        PayStubServer.register("service/repeatActiveCode", req -> {
            store.sendSms(req.field("sessionKey"));
            return ok(new JsonObject());
        });
        PayStubServer.register("service/btQuickPaySendSMS", req -> {
            store.sendSms(req.field("sessionKey"));
            return ok(new JsonObject());
        });
        PayStubServer.register("service/btQuickQuery", req -> ok(new JsonObject()));
        PayStubServer.register("service/external/btQuickQuery", req -> ok(new JsonObject()));
        PayStubServer.register("service/btQuickEncryptData", req -> ok(new JsonObject()));
        PayStubServer.register("service/external/btQuickEncryptData", req -> ok(new JsonObject()));

        // bind card
        PayStubServer.register("service/verifyCardBin", req -> {
            String cardNo = req.field("cardNo");
            if (req.opened() && (cardNo == null || cardNo.replace(" ", "").length() < 12)) {
                return error("CARD_BIN", "card number not recognized");
            }
            JsonObject card = new JsonObject();
            card.addProperty("bankName", PayStore.str(store.data(), "bindBankName", "Bank"));
            card.addProperty("bankCardType", "DEBIT");
            JsonObject d = new JsonObject();
            d.add("bankCardInfo", card);
            d.addProperty("token", "bin-" + System.nanoTime());
            return ok(d);
        });
        PayStubServer.register("service/query/bankMarketingList", req -> ok(new JsonObject()));
        PayStubServer.register("service/query/quickBindCardList", req -> {
            JsonObject d = new JsonObject();
            d.add("bankList", store.data().has("quickBindBanks") ? store.data().get("quickBindBanks") : new JsonArray());
            return ok(d);
        });
        PayStubServer.register("service/sdkBankSign", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("url", PayStubServer.baseUrl() + "bank/sign?bank=" + req.field("bankCode"));
            return ok(d);
        });
        PayStubServer.register("service/modifyBankCardInfo", req -> ok(new JsonObject()));
        PayStubServer.register("service/dealH5Url", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("jumpUrl", req.field("url"));
            return ok(d);
        });
        PayStubServer.register("bank/sign", req -> "<html><body>bank sign</body></html>");
        PayStubServer.register("service/crossBorderRealName", req -> ok(new JsonObject()));
        PayStubServer.register("service/external/crossBorderRealName", req -> ok(new JsonObject()));

        // settings
        PayStubServer.register("service/showPayWayList", req -> {
            JsonObject d = new JsonObject();
            d.add("payWayInfoList", store.data().has("payWays") ? store.data().get("payWays") : new JsonArray());
            return ok(d);
        });
        PayStubServer.register("service/queryPayWayStatus", req -> {
            JsonObject d = new JsonObject();
            String type = req.field("payWayType");
            d.addProperty("payWayType", type);
            d.addProperty("isOpen", "1".equals(store.settings().get(String.valueOf(type))));
            return ok(d);
        });
        PayStubServer.register("service/unifiedSwitch", req -> {
            if ((req.has("mobilePwd") || req.has("pcPwd")) && !store.checkPassword(req.field("mobilePwd"), req.field("pcPwd"))) {
                return error("PWD_ERROR", "pay password is wrong");
            }
            store.settings().put(String.valueOf(req.field("payWayType")), "OPEN".equalsIgnoreCase(req.field("opType")) ? "1" : "0");
            return ok(new JsonObject());
        });
        PayStubServer.register("service/defaultPayTool/report", req -> ok(new JsonObject()));
        PayStubServer.register("account/certificate/getStatus", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", "1".equals(store.settings().get("CERT")) ? "1" : "0");
            return ok(d);
        });
        PayStubServer.register("account/certificate/sendSms", req -> {
            store.sendSms("cert:" + req.field("sessionKey"));
            return ok(new JsonObject());
        });
        PayStubServer.register("account/certificate/confirmSms", req -> {
            if (req.opened() && !store.checkSms("cert:" + req.field("sessionKey"), req.field("smsCode"))) {
                return error("SMS_ERROR", "SMS code is wrong");
            }
            return ok(new JsonObject());
        });
    }

    /** PrepareBean of the cashier: order, account, channels, default channel. */
    static JsonObject prepareBean(PayStore store, PayRequest req) {
        JsonObject d = new JsonObject();
        JsonObject order = store.order(req.field("sessionKey"), req.field("payParam"));
        d.add("orderDisInfo", order);
        JsonObject account = new JsonObject();
        account.addProperty("hasMobilePwd", store.hasPassword());
        account.addProperty("hasPcPwd", false);
        account.addProperty("hasFingerprint", false);
        account.addProperty("isShowPaySet", true);
        d.add("accountInfo", account);
        JsonArray channels = store.channels();
        for (JsonElement e : channels) {
            if (!e.getAsJsonObject().has("realAmount")) {
                e.getAsJsonObject().addProperty("realAmount", PayStore.str(order, "amount", null));
            }
        }
        d.add("payChannelList", channels);
        d.addProperty("safeKeyboard", true);
        d.addProperty("businessType", req.field("businessType"));
        for (JsonElement e : channels) {
            if (e.getAsJsonObject().has("canUse") && e.getAsJsonObject().get("canUse").getAsBoolean()) {
                d.addProperty("defaultPayChannel", e.getAsJsonObject().get("id").getAsString());
                break;
            }
        }
        return d;
    }

    /**
     * Pay: the order must be known and the channel usable; then the checks it asks for, one at a
     * time (password, then SMS code); a card sent with the request is bound; the answer is unpaid.
     */
    static Object pay(PayStore store, PayRequest req) {
        String session = req.field("sessionKey");
        JsonObject channel = store.channel(req.field("payChannelId"));
        if (channel == null || !channel.has("canUse") || !channel.get("canUse").getAsBoolean()) {
            return error("CHANNEL", "pay channel not available");
        }
        store.order(session, req.field("payParam"));
        if (req.has("cardNo")) {
            store.bindCard(req.field("cardNo"), req.field("bankName"), req.field("cardHolder"), req.field("mobile"));
        }
        boolean pwdSent = req.has("mobilePayPwd") || req.has("pcPwd");
        if (channel.has("needCheckPwd") && channel.get("needCheckPwd").getAsBoolean()) {
            boolean asked = ASKED_PWD.contains(String.valueOf(session));
            if (!pwdSent && !req.has("activeCode") && !asked) {
                ASKED_PWD.add(String.valueOf(session));
                return ok(next("JDP_CHECKPWD"));
            }
            // a password the server cannot read (key not opened) counts as wrong
            if ((pwdSent || asked) && !req.has("activeCode") && !store.checkPassword(req.field("mobilePayPwd"), req.field("pcPwd"))) {
                return error("PWD_ERROR", "pay password is wrong");
            }
        }
        if (channel.has("needSms") && channel.get("needSms").getAsBoolean()) {
            if (!req.has("activeCode")) {
                store.sendSms(session);
                JsonObject d = next("InputSMS");
                d.addProperty("repeatParam", session);
                return ok(d);
            }
            if (!store.checkSms(session, req.field("activeCode"))) {
                return error("SMS_ERROR", "SMS code is wrong");
            }
        }
        return ok(finish(req));
    }

    private static JsonObject next(String step) {
        JsonObject d = new JsonObject();
        d.addProperty("nextStep", step);
        return d;
    }

    /** The pay result: unpaid, unless a test set the server to paid. */
    static JsonObject finish(PayRequest req) {
        JsonObject d = next("JDP_FINISH");
        JsonObject result = new JsonObject();
        if (PayStubServer.isPaid()) {
            result.addProperty("payStatus", "JDP_PAY_SUCCESS");
            d.addProperty("fullSuccess", true);
        } else {
            result.addProperty("payStatus", "JDP_PAY_FAIL");
            result.addProperty("errorCode", "UNPAID");
            result.addProperty("errorMessage", "the order is not paid");
        }
        d.add("resultInfo", result);
        return d;
    }

    private static JsonObject channelByToken(PayStore store, String token) {
        for (JsonElement e : store.channels()) {
            JsonObject ch = e.getAsJsonObject();
            if (token != null && (token.equals(PayStore.str(ch, "token", null)) || token.equals(PayStore.str(ch, "id", null)))) {
                return ch;
            }
        }
        return null;
    }
}
