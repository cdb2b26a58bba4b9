// Stand-in answers of the pay server for the pages inside the JDPay counter (com.talrinor): settings, passwords, coupons, cards, SMS resend.
package stubs.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.pay.PayStubServer.error;
import static stubs.pay.PayStubServer.ok;

/**
 * The counter's page requests (all under "talrinor/"): setting the short pay password (kept), the
 * long password check, the combined payment of a channel, common coupons, an SMS code sent again,
 * the cross-border real name, the quick-bind bank list, the credit quick pay's bound cards and SMS,
 * the default pay tool report and the digital certificate SMS. Payments these lead to stay unpaid (see TalrinorPayHandlers).
 */
final class TalrinorCounterHandlers {

    private static final String P = TalrinorPayHandlers.PREFIX + "service/";

    private TalrinorCounterHandlers() {
    }

    static void register() {
        PayStubServer.register(P + "setPayPassword", req -> {
            String pwd = req.field("mobilePwd");
            if (pwd == null || pwd.isEmpty()) {
                return error("PARAM_ERROR", "Password missing");
            }
            PayStubServer.store().setPassword(pwd);
            return ok(null);
        });
        PayStubServer.register(P + "checkJdLongPwd", req ->
                PayStubServer.store().checkPassword(null, req.field("payPwd")) ? ok(null)
                        : error("PWD_ERROR", "Wrong pay password"));
        PayStubServer.register(P + "getCombinInfo", req -> {
            JsonObject top = PayStubServer.store().channel(req.field("channelId"));
            if (top == null) {
                return error("CHANNEL_ERROR", "Unknown pay channel");
            }
            JsonObject data = new JsonObject();
            data.add("topChannel", part(top));
            JsonArray rest = new JsonArray();
            for (JsonElement e : PayStubServer.store().channels()) {
                JsonObject ch = e.getAsJsonObject();
                if (!ch.get("id").getAsString().equals(top.get("id").getAsString())) {
                    rest.add(part(ch));
                }
            }
            data.add("combinList", rest);
            if (rest.size() > 0) {
                data.addProperty("commendChannel", rest.get(0).getAsJsonObject().get("pid").getAsString());
            }
            data.addProperty("combineTips", "Pay the rest with another channel");
            return ok(data);
        });
        PayStubServer.register(P + "fetchCommonCoupon", req -> {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("pid", req.field("couponId"));
            coupon.addProperty("canUse", true);
            coupon.addProperty("realAmount", PayStore.str(PayStubServer.store().data().getAsJsonObject("order"), "amount", "0.01"));
            JsonArray list = new JsonArray();
            list.add(coupon);
            JsonObject data = new JsonObject();
            data.add("commonCouponList", list);
            return ok(data);
        });
        PayStubServer.register(P + "repeatActiveCode", req -> {
            String key = req.has("repeatParam") ? req.field("repeatParam") : req.field("phone");
            PayStubServer.store().sendSms(key);
            return ok(new JsonObject());
        });
        PayStubServer.register(P + "crossBorderRealName", req -> {
            if (!req.has("cardHolder") || !req.has("cardNo")) {
                return error("REAL_NAME_ERROR", "Name and certificate are needed");
            }
            JsonObject data = new JsonObject();
            data.addProperty("realNameResult", true);
            return ok(data);
        });
        PayStubServer.register(P + "defaultPayTool/report", req -> {
            PayStubServer.store().settings().put("DEFAULT_PAY_TOOL", req.field("payChannelId"));
            return ok(new JsonObject());
        });
        PayStubServer.register(P + "query/quickBindCardList", req -> {
            JsonObject data = new JsonObject();
            JsonArray banks = PayStubServer.store().data().has("quickBindBanks")
                    ? PayStubServer.store().data().getAsJsonArray("quickBindBanks") : new JsonArray();
            data.add("bankList", banks);
            data.addProperty("title", "Bind a card quickly");
            return ok(data);
        });
        // a card number to bind: a number that fails the check digit is refused, else the bank it belongs to
        PayStubServer.register(P + "verifyCardBin", req -> {
            String no = req.field("cardNo");
            if (!luhn(no)) {
                return error("CARD_ERROR", "The card number is not valid");
            }
            JsonObject cert = new JsonObject();
            cert.addProperty("isShowCertInfo", true);
            cert.addProperty("isEditFullName", true);
            cert.addProperty("isEditCertNumMask", true);
            cert.addProperty("defaultCertType", "ID");
            cert.addProperty("certType", "ID");
            JsonObject card = new JsonObject();
            card.addProperty("bankName", PayStore.str(PayStubServer.store().data(), "bindBankName", "Bank"));
            card.addProperty("bankCardType", "DEBIT");
            card.addProperty("bankCodeEn", "SIB");
            card.add("certInfo", cert);
            JsonObject data = new JsonObject();
            data.addProperty("token", "bind-" + no.substring(no.length() - 4));
            data.add("bankCardInfo", card);
            return ok(data);
        });
        // the card scanner's token for this session
        PayStubServer.register(P + "ocr/getToken", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("ocrToken", "ocr-" + req.field("sessionKey"));
            return ok(data);
        });
        // a QR code the user scanned: its token names the order the counter then prepares
        PayStubServer.register(P + "qrVisitControl", req -> {
            String token = req.field("token");
            if (token == null || token.isEmpty()) {
                return error("QR_ERROR", "The code cannot be read");
            }
            JsonObject data = new JsonObject();
            data.addProperty("nextStep", "TOPAYINDEX");
            data.addProperty("appId", "qr_pay");
            data.addProperty("payParam", "orderId=QR-" + token + "&amount=1.00");
            return ok(data);
        });
        // the digital certificate: an SMS code is sent to the user, the right code installs it
        String cert = TalrinorPayHandlers.PREFIX + "account/certificate/";
        PayStubServer.register(cert + "sendSms", req -> {
            PayStubServer.store().sendSms("cert:" + req.field("sessionKey"));
            JsonObject info = new JsonObject();
            info.addProperty("title", "Install the certificate");
            info.addProperty("smsDesc", "A code was sent to the phone on the account");
            info.addProperty("signResult", "cert-" + req.field("sessionKey"));
            JsonObject data = new JsonObject();
            data.add("sendSmsInfo", info);
            return ok(data);
        });
        PayStubServer.register(cert + "confirmSms", req -> {
            if (!PayStubServer.store().checkSms("cert:" + req.field("sessionKey"), req.field("activeCode"))) {
                return error("SMS_ERROR", "Wrong SMS code");
            }
            PayStubServer.store().settings().put("CERT", "1");
            return ok(new JsonObject());
        });
        PayStubServer.register(P + "btQuickEncryptData", req -> {
            JsonObject data = new JsonObject();
            JsonArray cards = new JsonArray();
            for (JsonObject card : PayStubServer.store().boundCards()) {
                JsonObject c = new JsonObject();
                c.addProperty("bankCardId", PayStore.str(card, "cardId", ""));
                c.addProperty("cardDesc", PayStore.str(card, "bankName", "") + " " + PayStore.str(card, "tail", ""));
                c.addProperty("phoneMask", "****" + PayStore.str(card, "phoneEnd", ""));
                cards.add(c);
            }
            data.add("bankCardList", cards);
            data.addProperty("token", req.field("token"));
            return ok(data);
        });
        PayStubServer.register(P + "btQuickPaySendSMS", req -> {
            PayStubServer.store().sendSms(req.has("token") ? req.field("token") : req.field("payChannelId"));
            JsonObject data = new JsonObject();
            data.addProperty("token", req.field("token"));
            return ok(data);
        });
        PayStubServer.register(P + "btQuickPayConfirm", req -> {
            String key = req.has("token") ? req.field("token") : req.field("payChannelId");
            if (!PayStubServer.store().checkSms(key, req.field("activeCode"))) {
                return error("SMS_ERROR", "Wrong SMS code");
            }
            JsonObject result = new JsonObject();
            result.addProperty("payStatus", PayStubServer.isPaid() ? "JDP_PAY_SUCCESS" : "JDP_PAY_FAIL");
            JsonObject response = new JsonObject();
            response.addProperty("nextStep", "JDP_FINISH");
            response.add("resultInfo", result);
            return ok(response);
        });
    }

    /** The card number's check digit (Luhn) is right. */
    static boolean luhn(String no) {
        if (no == null || !no.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** A channel as one part of a combined payment. */
    private static JsonObject part(JsonObject channel) {
        JsonObject p = new JsonObject();
        p.addProperty("pid", PayStore.str(channel, "id", ""));
        p.addProperty("desc", PayStore.str(channel, "desc", ""));
        p.addProperty("token", PayStore.str(channel, "token", ""));
        p.addProperty("canUse", !channel.has("canUse") || channel.get("canUse").getAsBoolean());
        p.addProperty("payEnum", PayStore.str(channel, "payEnum", ""));
        if (channel.has("planInfo")) {
            p.add("planInfo", channel.get("planInfo"));
        }
        if (channel.has("couponInfo")) {
            p.add("couponInfo", channel.get("couponInfo"));
        }
        return p;
    }
}
