// Requests of the com.branorio pay SDK answered by the stand-in pay server (stubs.pay.PayStubServer).
package stubs.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.pay.PayStubServer.error;
import static stubs.pay.PayStubServer.ok;

public final class BranorioPayHandlers {

    /** The service number the user sends the code of an up-SMS confirm to. */
    public static final String UP_SMS_NUMBER = "10690000";
    /** SMS that reached UP_SMS_NUMBER, by sender mobile. */
    static final java.util.Map<String, String> UP_SMS_RECEIVED = new java.util.concurrent.ConcurrentHashMap<>();

    /** The SMS network: an SMS from a mobile reaches the service number (what the user sends from the phone). */
    public static void smsToServiceNumber(String fromMobile, String text) {
        UP_SMS_RECEIVED.put(fromMobile, text);
    }

    /** The signResults the certificate SMS were sent with, by session. */
    private static final java.util.Map<String, java.util.Set<String>> CERT_SIGNS = new java.util.concurrent.ConcurrentHashMap<>();

    /** Pays (session and order) the password was asked for; the pay's next request takes the mark (read only when its encrypted part cannot be opened). */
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

        // cashier: the order from the request, the channels from the data file; a prepare without an order is refused
        PayStubServer.Handler prepare = req -> !req.has("payParam")
                ? error("PARAM_ERROR", "缺少订单") : ok(prepareBean(store, req));
        PayStubServer.register("service/preparePay*", prepare);
        PayStubServer.register("service/external/preparePay*", prepare);
        PayStubServer.register("service/fetchPayChannel", req -> {
            JsonObject d = new JsonObject();
            d.add("payChannelList", store.channels(store.amount(req)));
            return ok(d);
        });
        PayStubServer.register("service/getPrePayChannel", req -> {
            JsonObject d = new JsonObject();
            d.add("payChannelList", store.channels(store.amount(req)));
            return ok(d);
        });
        // an external app's order: one the data file's merchants issued ("merchantOrders"); its id, its own data and the merchant become the pay param of the cashier
        PayStubServer.register("service/access", req -> {
            JsonObject issued = store.data().getAsJsonObject("merchantOrders");
            if (!req.has("payParam") && (issued == null || !req.has("orderId") || !issued.has(req.field("orderId")))) {
                return error("ORDER", "订单不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("supportCert", false);
            d.addProperty("payParam", req.has("payParam") ? req.field("payParam") : "orderId=" + req.field("orderId") + "&" + issued.get(req.field("orderId")).getAsString());
            d.addProperty("appId", req.has("appId") ? req.field("appId") : req.field("merchant"));
            d.addProperty("nextStep", "PayInfo");
            return ok(d);
        });
        // a scanned code stands for the order the data file issued it for; any other is refused
        PayStubServer.register("service/qrVisitControl", req -> {
            JsonObject codes = store.data().has("qrCodes") ? store.data().getAsJsonObject("qrCodes") : new JsonObject();
            String code = req.field("token");
            if (code == null || !codes.has(code)) {
                return error("QR_INVALID", "二维码无效");
            }
            JsonObject d = new JsonObject();
            d.addProperty("payParam", codes.get(code).getAsString());
            d.addProperty("appId", "qrcode");
            d.addProperty("nextStep", "PayInfo");
            return ok(d);
        });
        PayStubServer.register("service/fetchCouponInfo", req -> {
            JsonObject ch = channelByToken(store, req.field("token"));
            JsonObject d = new JsonObject();
            d.add("couponList", ch != null && ch.has("couponInfo") && ch.getAsJsonObject("couponInfo").has("couponList")
                    ? ch.getAsJsonObject("couponInfo").get("couponList") : new JsonArray());
            return ok(d);
        });
        // a common coupon asked by id (all of the channel's without one); "not use" is the order's full amount
        PayStubServer.register("service/fetchCommonCoupon", req -> {
            JsonObject ch = PayStore.price(store.channel(req.field("payChannelId")), store.amount(req), null);
            String id = req.field("couponId");
            JsonArray list = new JsonArray();
            if ("JDPCOUPONDISUSE".equals(id)) {
                JsonObject notUse = new JsonObject();
                notUse.addProperty("pid", id);
                notUse.addProperty("canUse", true);
                notUse.addProperty("realAmount", PayStore.str(store.order(req.field("sessionKey"), req.field("payParam")), "amount", null));
                list.add(notUse);
            } else if (ch != null && ch.has("discountOffInfo") && ch.getAsJsonObject("discountOffInfo").has("commonCouponList")) {
                for (JsonElement e : ch.getAsJsonObject("discountOffInfo").getAsJsonArray("commonCouponList")) {
                    if (id == null || id.equals(PayStore.str(e.getAsJsonObject(), "pid", null))) {
                        list.add(e);
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("couponList", list);
            return ok(d);
        });
        PayStubServer.register("service/fetchPlanInfo", req -> {
            // the plans of the order's amount (a combined part's: the rest) less the coupon asked; the plan asked, else (a coupon of other plans) the coupon's first plan
            JsonObject ch = PayStore.price(channelByToken(store, req.field("token")), PayStore.restOf(req.field("token"), store.amount(req)), req.field("couponId"));
            JsonObject d = new JsonObject();
            if (ch != null && ch.has("planInfo")) {
                JsonObject plan = ch.getAsJsonObject("planInfo").deepCopy();
                PayStore.planAsked(ch, plan, req.has("planId") ? req.field("planId") : null, req.field("couponId"));
                d.add("planInfo", plan);
                d.addProperty("realAmount", PayStore.str(ch, "realAmount", null));
            }
            return ok(d);
        });
        // combined pay: the channel up to its limit (data file), the rest with another usable channel
        PayStubServer.register("service/getCombinInfo", req -> {
            JsonObject top = store.channel(req.field("channelId"));
            if (top == null || !top.has("limit")) {
                return error("CHANNEL", "该支付方式不支持组合支付");
            }
            return ok(combinInfo(store, req, top));
        });

        // pay: the checks the channel asks for, then ALWAYS unpaid (only a test sets paid)
        PayStubServer.Handler pay = req -> pay(store, req);
        PayStubServer.register("service/pay*", pay);
        PayStubServer.register("service/external/pay*", pay);
        PayStubServer.register("service/btQuickPayConfirm", pay);
        // the user's SMS (UP_SMS_NUMBER) must have come from the account's mobile with the code sent
        PayStubServer.register("service/upSmsConfirm", req -> {
            String mobile = PayStore.str(store.data().getAsJsonObject("user"), "mobile", "");
            String received = UP_SMS_RECEIVED.remove(mobile);
            if (received == null || !store.checkSms(req.field("sessionKey"), received.trim())) {
                return error("SMS_NOT_RECEIVED", "尚未收到您发送的短信");
            }
            return ok(finish(req));
        });
        PayStubServer.register("service/asyncQueryStatus", req -> ok(finish(req)));
        PayStubServer.register("service/repeatActiveCode", req -> {
            store.sendSms(req.field("sessionKey"));
            return ok(new JsonObject());
        });
        // credit: opening it needs the user's own identity (or the mask btQuickQuery issued of it), then an SMS code
        PayStubServer.register("service/btQuickPaySendSMS", req -> {
            JsonObject user = store.data().getAsJsonObject("user");
            String identity = cardField(req, "certInfo", "certNum");
            if (identity != null && !identity.equalsIgnoreCase(PayStore.str(user, "identity", ""))
                    && !identity.equalsIgnoreCase(mask(PayStore.str(user, "identity", "")))) {
                return error("IDENTITY", "身份证号与账户不符");
            }
            // the card picked (sent as the channel): the code goes to the phone its bank keeps
            String phone = mask(PayStore.str(user, "mobile", ""));
            for (JsonElement e : btCards(store)) {
                if (PayStore.str(e.getAsJsonObject(), "bankCardId", "").equals(req.field("payChannelId"))) {
                    phone = PayStore.str(e.getAsJsonObject(), "phoneMask", "");
                }
            }
            if (phone.isEmpty()) {
                return error("CARD_PHONE", "该卡未在银行预留手机号，请选择其他银行卡");
            }
            store.sendSms(req.field("sessionKey"));
            JsonObject d = new JsonObject();
            d.addProperty("token", "bt-" + System.nanoTime());
            d.addProperty("title", "白条");
            d.addProperty("commonTip", "验证码已发送至 " + phone);
            return ok(d);
        });
        PayStubServer.Handler btQuery = req -> {
            JsonObject user = store.data().getAsJsonObject("user");
            JsonObject d = new JsonObject();
            d.addProperty("token", "btq-" + System.nanoTime());
            // the check the channel asks to open credit with (data file "btPayWay"): SMS code or face and SMS
            JsonObject ch = store.channel(req.field("payChannelId"));
            d.addProperty("commendPayWay", ch != null ? PayStore.str(ch, "btPayWay", "activeCode") : "activeCode");
            d.addProperty("nameMask", "*" + PayStore.str(user, "name", "").substring(1));
            d.addProperty("certNumMask", mask(PayStore.str(user, "identity", "")));
            d.addProperty("phoneMask", mask(PayStore.str(user, "mobile", "")));
            d.addProperty("checkProtocol", true);
            JsonObject urls = new JsonObject();
            urls.addProperty("btProtocolURL", PayStubServer.baseUrl() + "protocol/baitiao");
            d.add("url", urls);
            // opened with an SMS code: the account's cards, the first one picked (the face check asks the holder's own data)
            if (!d.get("commendPayWay").getAsString().startsWith("btQuickFace")) {
                d.add("bankCardList", btCards(store));
                if (d.getAsJsonArray("bankCardList").size() > 0) {
                    d.add("defaultBankCardId", d.getAsJsonArray("bankCardList").get(0).getAsJsonObject().get("bankCardId"));
                }
            }
            return ok(d);
        };
        PayStubServer.register("service/btQuickQuery", btQuery);
        PayStubServer.register("service/external/btQuickQuery", btQuery);
        // the face check credit opens with: a token issued for the session, and the page's texts
        PayStubServer.Handler btEncrypt = req -> {
            JsonObject d = new JsonObject();
            d.addProperty("token", req.field("token"));
            d.addProperty("commendPayWay", "btQuickFace");
            d.addProperty("faceBusinessId", "credit");
            String issued = "fv-" + System.nanoTime();
            store.settings().put("btface:" + req.field("sessionKey"), issued);
            d.addProperty("faceToken", issued);
            d.addProperty("btFaceTitle", "白条刷脸验证");
            d.addProperty("btFaceCommonTip", "开通白条需要账户本人刷脸验证");
            return ok(d);
        };
        PayStubServer.register("service/btQuickEncryptData", btEncrypt);
        PayStubServer.register("service/external/btQuickEncryptData", btEncrypt);

        // bind card
        PayStubServer.register("service/verifyCardBin", req -> {
            String cardNo = req.field("cardNo");
            if (req.opened() && (cardNo == null || cardNo.replace(" ", "").length() < 12)) {
                return PayStubServer.control("CARD_BIN", "无法识别该卡号", "无法识别该卡号", "请核对卡号后重新输入", null, "我知道了", "NONE");
            }
            JsonObject card = new JsonObject();
            card.addProperty("bankName", PayStore.str(store.data(), "bindBankName", "银行"));
            boolean credit = PayStore.isCredit(cardNo == null ? null : cardNo.replace(" ", ""));
            card.addProperty("bankCardType", credit ? "CREDIT" : "DEBIT");
            // a credit card's validity (有效期) is asked on the form and checked with the pay
            card.addProperty("isValidate", credit);
            // the account's phone and real name: a user with an identity on file is real-named
            JsonObject user = store.data().getAsJsonObject("user");
            card.addProperty("telephone", PayStore.str(user, "mobile", ""));
            JsonObject realName = new JsonObject();
            realName.addProperty("certlevel", PayStore.str(user, "identity", "").isEmpty() ? 3 : 1);
            realName.addProperty("isEditFullName", true);
            // the holder typed on the form gives a certificate number too, of the type the data file names
            realName.addProperty("isShowCertNumMask", true);
            realName.addProperty("isShowCertType", true);
            realName.addProperty("defaultCertType", "ID");
            realName.add("certTypeList", store.data().getAsJsonObject("certInfo").get("certTypeList"));
            card.add("certInfo", realName);
            JsonObject d = new JsonObject();
            d.add("bankCardInfo", card);
            d.addProperty("token", "bin-" + System.nanoTime());
            return ok(d);
        });
        PayStubServer.register("service/query/bankMarketingList", req -> ok(new JsonObject()));
        PayStubServer.register("service/query/quickBindCardList", req -> {
            JsonObject d = new JsonObject();
            JsonArray banks = store.data().has("quickBindBanks") ? store.data().getAsJsonArray("quickBindBanks").deepCopy() : new JsonArray();
            // each bank with its logo, a picture this server serves
            for (JsonElement e : banks) {
                e.getAsJsonObject().addProperty("logo", PayStubServer.picture("bank_" + PayStore.str(e.getAsJsonObject(), "bankCode", "")));
            }
            d.add("bankList", banks);
            // the word the list puts before each bank's name
            d.addProperty("bindCardDescPrefix", "绑定");
            return ok(d);
        });
        // quick bind: the bank's sign page; the token it hands back binds the card when paid with
        PayStubServer.register("service/sdkBankSign", req -> {
            String token = "qb-" + System.nanoTime();
            store.settings().put("quickbind:" + token, String.valueOf(req.field("bankCode")));
            JsonObject d = new JsonObject();
            d.addProperty("url", PayStubServer.baseUrl() + "bank/sign?bank=" + req.field("bankCode") + "&token=" + token);
            return ok(d);
        });
        PayStubServer.register("service/modifyBankCardInfo", req -> ok(new JsonObject()));
        PayStubServer.register("service/dealH5Url", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("jumpUrl", req.field("url"));
            return ok(d);
        });
        PayStubServer.register("bank/sign", req -> "<html><body>银行签约中<script>QuanoTor.notifyQuickToCardResult(JSON.stringify("
                + "{code: '0', oneKeyBindCardToken: '" + PayRequest.parseQuery(req.query).get("token") + "'}))</script></body></html>");
        // the cross-border real name: the account holder's own name and identity number only
        PayStubServer.Handler realName = req -> {
            JsonObject user = store.data().getAsJsonObject("user");
            if (!PayStore.str(user, "name", "").equals(req.field("realName"))
                    || !PayStore.str(user, "identity", "").equalsIgnoreCase(String.valueOf(req.field("idNo")))) {
                return error("REALNAME", "姓名或身份证号与账户不符");
            }
            store.settings().put("REALNAME", "1");
            store.settings().put("REALNAME:" + req.field("sessionKey"), "1");
            return ok(new JsonObject());
        };
        PayStubServer.register("service/crossBorderRealName", realName);
        // the real-name terms the form links to (the prepare's "url" block names this page)
        PayStubServer.register("protocol/crossBorderRealName", req -> "<html><head><meta charset=\"utf-8\"><title>实名认证条款</title></head><body>"
                + "<h3>实名认证条款</h3><p>跨境订单的付款人需提供本人的姓名和身份证号，用于订单申报时的实名核验。</p></body></html>");
        PayStubServer.register("service/external/crossBorderRealName", realName);
        // the pages the prepare's "url" block names (忘记密码？, the pay's help) and the credit terms (btQuickQuery's)
        PayStubServer.register("help/modifyPwd", req -> page("找回支付密码", "忘记六位数字支付密码时，验证本人身份后可重新设置。"));
        PayStubServer.register("help/modifyPcPwd", req -> page("找回支付密码", "忘记长支付密码时，验证本人身份后可重新设置。"));
        PayStubServer.register("help/pay", req -> page("支付帮助", "可选择余额、银行卡或白条付款，各支付方式能否使用以支付方式列表所示为准。"));
        PayStubServer.register("protocol/baitiao", req -> page("白条开通协议", "开通白条即表示您同意用白条额度付款，并按约定的日期还款。"));

        // settings
        PayStubServer.register("service/showPayWayList", req -> {
            JsonObject d = new JsonObject();
            JsonArray ways = store.data().has("payWays") ? store.data().getAsJsonArray("payWays").deepCopy() : new JsonArray();
            for (JsonElement e : ways) {
                JsonObject way = e.getAsJsonObject();
                way.addProperty("isOpen", "1".equals(store.settings().get(PayStore.str(way, "payWayType", ""))));
                // what the row says of it
                way.addProperty("remark", way.get("isOpen").getAsBoolean() ? "已开启" : "未开启");
                way.addProperty("isShow", true);
                way.addProperty("canUse", true);
                way.addProperty("canSwitch", true);
            }
            d.add("payWayInfoList", ways);
            return ok(d);
        });
        PayStubServer.register("service/queryPayWayStatus", req -> {
            String type = req.field("payWayType");
            JsonObject d = switchStatus(store, type);
            d.addProperty("payWayType", type);
            return ok(d);
        });
        PayStubServer.register("service/unifiedSwitch", req -> {
            // a password typed on the system keyboard (not the safe one) comes wrapped with this server's key
            boolean wrapped = "false".equals(req.field("safeKeyboard"));
            String shortPwd = wrapped && req.has("mobilePwd") ? PayStubServer.openRsa(req.field("mobilePwd")) : req.field("mobilePwd");
            String longPwd = wrapped && req.has("pcPwd") ? PayStubServer.openRsa(req.field("pcPwd")) : req.field("pcPwd");
            JsonObject refused = req.has("mobilePwd") || req.has("pcPwd") ? checkPassword(store, shortPwd, longPwd, "我知道了", "NONE") : null;
            if (refused != null) {
                return refused;
            }
            String type = String.valueOf(req.field("payWayType"));
            store.settings().put(type, "OPEN".equalsIgnoreCase(req.field("opType")) ? "1" : "0");
            if (req.has("openSmallFreeId")) {
                store.settings().put(type + ".amount", req.field("openSmallFreeId"));
            }
            return ok(switchStatus(store, type));
        });
        // the guide's answer: "1" makes the channel of the token the user's default pay way
        PayStubServer.register("service/defaultPayTool/report", req -> {
            String token = String.valueOf(req.field("defaultPayToolToken"));
            if (!token.startsWith("dpt-")) {
                return error("TOKEN", "未知的支付方式");
            }
            if ("1".equals(req.field("status"))) {
                store.settings().put("defaultPayTool", token.substring(4));
            }
            return ok(new JsonObject());
        });
        // installed: a certificate this server issued that the device still has
        PayStubServer.register("account/certificate/getStatus", req -> {
            boolean installed = "1".equals(store.settings().get("digitalCert")) && ("true".equals(req.field("isCertExists")) || "true".equals(req.field("certExists")));
            JsonObject d = new JsonObject();
            d.addProperty("status", installed ? "1" : "0");
            // what the certificate page shows
            JsonObject cert = new JsonObject();
            cert.addProperty("title", "数字证书");
            cert.addProperty("brightModeLogo", PayStubServer.picture("payway_digitalCert"));
            cert.addProperty("mainDesc", installed ? "已安装在本设备" : "未安装");
            cert.addProperty("buttonText", installed ? "删除" : "安装");
            d.add("certificateInfo", cert);
            return ok(d);
        });
        // the certificate's SMS: the code goes to the user's mobile; the confirm brings it back with the signResult issued here
        PayStubServer.register("account/certificate/sendSms", req -> {
            String session = "cert:" + req.field("sessionKey");
            store.sendSms(session);
            String sign = java.util.UUID.randomUUID().toString();
            CERT_SIGNS.computeIfAbsent(session, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(sign);
            JsonObject sms = new JsonObject();
            sms.addProperty("title", "安装数字证书");
            sms.addProperty("commonTip", mask(PayStore.str(store.data().getAsJsonObject("user"), "mobile", "")));
            sms.addProperty("signResult", sign);
            JsonObject d = new JsonObject();
            d.add("sendSmsInfo", sms);
            return ok(d);
        });
        PayStubServer.register("account/certificate/confirmSms", req -> {
            String session = "cert:" + req.field("sessionKey");
            if (!req.opened() || !CERT_SIGNS.getOrDefault(session, java.util.Collections.emptySet()).contains(req.field("signResult"))) {
                return error("SIGN_ERROR", "请先获取短信验证码");
            }
            if (!store.checkSms(session, req.field("activeCode"))) {
                return error("SMS_ERROR", "短信验证码错误");
            }
            CERT_SIGNS.remove(session);
            store.settings().put("digitalCert", "1");
            return ok(new JsonObject());
        });
    }

    /** The state of a pay way for this SDK's switch pages: {@link #payWayStatus} with the pay way's logo, a picture this server serves. */
    private static JsonObject switchStatus(PayStore store, String type) {
        JsonObject d = payWayStatus(store, type);
        if (d.has("paySetInfo")) {
            d.getAsJsonObject("paySetInfo").addProperty("brightModeLogo", PayStubServer.picture("payway_" + type));
        }
        return d;
    }

    /** A page the stand-in serves: its title and one line. */
    static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    /** PrepareBean of the cashier: order, account, channels, default channel. */
    static JsonObject prepareBean(PayStore store, PayRequest req) {
        JsonObject d = new JsonObject();
        JsonObject order = store.order(req.field("sessionKey"), req.field("payParam"));
        d.add("orderDisInfo", order);
        JsonObject account = new JsonObject();
        account.addProperty("hasMobilePwd", store.hasPassword());
        account.addProperty("hasPcPwd", store.hasLongPassword());
        account.addProperty("hasFingerprint", false);
        account.addProperty("isShowPaySet", true);
        d.add("accountInfo", account);
        // the user's real-name data from the data file; an order of a cross-border shop
        // ("crossBorder=1" in its pay param) asks the real name until the user gave it
        JsonObject cert = store.data().has("certInfo") ? store.data().getAsJsonObject("certInfo").deepCopy() : new JsonObject();
        cert.addProperty("crossBorderNeedRealName", String.valueOf(req.field("payParam")).contains("crossBorder=1")
                && !store.settings().containsKey("REALNAME"));
        d.add("certInfo", cert);
        JsonObject urls = new JsonObject();
        urls.addProperty("crossBorderProtocol", PayStubServer.baseUrl() + "protocol/crossBorderRealName");
        forgetPwdUrls(urls);
        // an order that asks for it ("channelList=1" in its pay param): the channel list as its own page, with its help
        if (String.valueOf(req.field("payParam")).contains("channelList=1")) {
            d.addProperty("toChannelListPage", true);
            urls.addProperty("helpUrl", PayStubServer.baseUrl() + "help/pay");
        }
        d.add("url", urls);
        // the cashier's logo, a picture this server serves
        d.addProperty("payTopDesc", PayStubServer.picture("logo_cashier"));
        JsonArray channels = store.channels(PayStore.str(order, "amount", null));
        for (JsonElement e : channels) {
            e.getAsJsonObject().addProperty("logo", PayStubServer.logo(e.getAsJsonObject()));
            // the data file's common coupons, under the name this SDK reads them by
            JsonObject off = e.getAsJsonObject().has("discountOffInfo") ? e.getAsJsonObject().getAsJsonObject("discountOffInfo") : null;
            if (off != null && off.has("commonCouponList")) {
                off.add("couponList", off.get("commonCouponList"));
            }
            if (!e.getAsJsonObject().has("realAmount")) {
                e.getAsJsonObject().addProperty("realAmount", PayStore.str(order, "amount", null));
            }
            // the plan the order carries opens selected
            if (e.getAsJsonObject().has("planInfo")) {
                PayStore.planAsked(e.getAsJsonObject(), e.getAsJsonObject().getAsJsonObject("planInfo"), PayStore.str(order, "planId", null), null);
            }
        }
        d.add("payChannelList", channels);
        d.addProperty("safeKeyboard", store.data().get("safeKeyboard").getAsBoolean());
        d.addProperty("isSupQuickBindCard", store.data().has("quickBindBanks") && store.data().getAsJsonArray("quickBindBanks").size() > 0);
        d.addProperty("businessType", req.field("businessType"));
        for (JsonElement e : channels) {
            // the first usable channel that pays the whole order
            if (e.getAsJsonObject().has("canUse") && e.getAsJsonObject().get("canUse").getAsBoolean() && !e.getAsJsonObject().has("needCombin")) {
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
            return error("CHANNEL", "该支付方式不可用");
        }
        JsonObject order = store.order(session, req.field("payParam"));
        if (restUnpaid(store, req, channel)) {
            return error("COMBIN", "订单剩余金额需选择其他支付方式");
        }
        String quickBound = req.has("signResult") ? store.settings().remove("quickbind:" + req.field("signResult")) : null;
        if (quickBound != null) {
            store.bindCard("QB" + Long.toString(System.nanoTime() % 10000), quickBound, null, null);
        }
        // a card the server asks to bind again: its own number (data file tail) and the account's mobile
        if (channel.has("reBindTail")) {
            String cardNo = req.field("cardNo");
            if (cardNo == null) {
                JsonObject d = new JsonObject();
                d.addProperty("reBindCardType", "silent");
                JsonObject ui = new JsonObject();
                ui.addProperty("commonTip", "请重新输入" + PayStore.str(channel, "desc", "") + "的卡号和预留手机号");
                d.add("displayData", ui);
                return ok(d);
            }
            if (!cardNo.replace(" ", "").endsWith(channel.get("reBindTail").getAsString())
                    || !PayStore.str(store.data().getAsJsonObject("user"), "mobile", "").equals(cardField(req, "telephone"))) {
                return error("REBIND", "卡号或手机号与该卡不符");
            }
        } else if (req.has("cardNo")) {
            String invalid = PayStore.isCredit(req.field("cardNo")) ? validity(cardField(req, "validYear"), cardField(req, "validMonth")) : null;
            if (invalid != null) {
                return error("CARD_VALID", invalid);
            }
            store.bindCard(req.field("cardNo"), cardField(req, "bankName"), cardField(req, "certInfo", "fullName"), cardField(req, "telephone"))
                    .addProperty("certNum", cardField(req, "certInfo", "certNum"));
        }
        boolean pwdSent = req.has("mobilePayPwd") || req.has("pcPwd");
        // fingerprint instead of the password: only with the pay way open for the user and the device's signed session
        boolean fingerprint = "fingerprint".equals(req.field("payWayType"));
        if (fingerprint && (!"1".equals(store.settings().get("fingerprint")) || !req.has("signResult"))) {
            return error("FINGERPRINT", "未开通指纹支付");
        }
        // a face-checked channel: the face check of a token issued here, then the pay with that token
        if ("jdFacePay".equals(PayStore.str(channel, "commendPayWay", null))) {
            String issued = store.settings().get("face:" + session);
            if (issued == null || !"face".equals(req.field("payWayType"))) {
                issued = "fv-" + System.nanoTime();
                store.settings().put("face:" + session, issued);
                JsonObject d = next("FaceDetect");
                d.addProperty("faceBusinessId", "pay");
                d.addProperty("faceToken", issued);
                return ok(d);
            }
            if (!issued.equals(req.field("signResult"))) {
                return error("FACE", "刷脸验证未通过");
            }
            store.settings().remove("face:" + session);
        }
        if (channel.has("needCheckPwd") && channel.get("needCheckPwd").getAsBoolean() && !fingerprint
                && !smallFree(store, channel, PayStore.str(order, "amount", "0"))) {
            // a password the server cannot read (key not opened, after the password was asked) counts as wrong;
            // a pay that carries no password (as after a back from the password page) is asked anew
            boolean unread = ASKED_PWD.remove(session + "|" + req.field("payParam")) && req.has("bizData") && !req.opened();
            if (!pwdSent && !req.has("activeCode") && !unread) {
                ASKED_PWD.add(session + "|" + req.field("payParam"));
                return ok(next("JDP_CHECKPWD"));
            }
            JsonObject refused = (pwdSent || unread) && !req.has("activeCode") ? checkPassword(store, req.field("mobilePayPwd"), req.field("pcPwd"), "换其他方式支付", "TOPAYHOME", "关闭", "CLOSESDK") : null;
            if (refused != null) {
                return refused;
            }
        }
        if (channel.has("needSms") && channel.get("needSms").getAsBoolean()) {
            if (!req.has("activeCode")) {
                String code = store.sendSms(session);
                // the page the channel asks the code on (the half or the full SMS page, or the
                // user's own SMS with the code to the service number, confirmed at upSmsConfirm)
                JsonObject d = next(PayStore.str(channel, "smsStep", "InputSMS"));
                d.addProperty("repeatParam", session);
                if ("ConfirmUpSMS".equals(PayStore.str(channel, "smsStep", null))) {
                    d.addProperty("nextMethod", "upSmsConfirm");
                    JsonObject ui = new JsonObject();
                    ui.addProperty("title", "短信确认");
                    ui.addProperty("commonTip", "请用银行预留手机号发送 " + code + " 至 " + UP_SMS_NUMBER);
                    d.add("displayData", ui);
                }
                return ok(d);
            }
            if (!store.checkSms(session, req.field("activeCode"))) {
                return error("SMS_ERROR", "短信验证码错误");
            }
        } else if (req.has("activeCode") && !store.checkSms(session, req.field("activeCode"))) {
            // a code sent by another step (the credit's btQuickPaySendSMS) must be that one
            return error("SMS_ERROR", "短信验证码错误");
        }
        return ok(finish(req));
    }

    /**
     * The state of a pay way the settings pages show: open or not, the password it asks for to
     * switch (the long one when the account has only that) with the pages to get either back,
     * and for small-free the amounts of the data file.
     */
    static JsonObject payWayStatus(PayStore store, String type) {
        JsonObject d = new JsonObject();
        d.addProperty("isOpen", "1".equals(store.settings().get(String.valueOf(type))));
        d.addProperty("canSwitch", true);
        d.addProperty("switchShouldCheck", true);
        d.addProperty("closeShouldCheck", true);
        d.addProperty("checkType", store.hasLongPassword() && !store.hasPassword() ? "pcPwd" : "pwd");
        forgetPwdUrls(d);
        d.addProperty("safeKeyboard", store.data().get("safeKeyboard").getAsBoolean());
        d.addProperty("bizTokenKey", "tk-" + type);
        // the switch page of the pay way the data file names: its title, description and the button for the state
        if (store.data().has("payWays")) {
            for (JsonElement e : store.data().getAsJsonArray("payWays")) {
                JsonObject way = e.getAsJsonObject();
                if (PayStore.str(way, "payWayType", "").equals(type)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("setType", type);
                    info.addProperty("title", PayStore.str(way, "desc", ""));
                    info.addProperty("mainDesc", PayStore.str(way, "payWayDesc", ""));
                    info.addProperty("buttonText", d.get("isOpen").getAsBoolean() ? "关闭" : "开通");
                    d.add("paySetInfo", info);
                }
            }
        }
        if (store.data().has("smallFreeAmounts")) {
            d.add("smallFreeInfo", store.data().get("smallFreeAmounts"));
            String amount = store.settings().get(type + ".amount");
            d.addProperty("openSmallFreeId", amount != null ? amount
                    : store.data().getAsJsonArray("smallFreeAmounts").get(0).getAsJsonObject().get("pid").getAsString());
        }
        return d;
    }

    /** A small-free channel pays with no password while the user's 小额免密 is open and the order is within the amount chosen there. */
    private static boolean smallFree(PayStore store, JsonObject channel, String amount) {
        if (!channel.has("smallFree") || !channel.get("smallFree").getAsBoolean() || !"1".equals(store.settings().get("smallfree"))) {
            return false;
        }
        JsonArray amounts = store.data().getAsJsonArray("smallFreeAmounts");
        String chosen = store.settings().getOrDefault("smallfree.amount", PayStore.str(amounts.get(0).getAsJsonObject(), "pid", ""));
        for (JsonElement e : amounts) {
            if (chosen.equals(PayStore.str(e.getAsJsonObject(), "pid", null))) {
                return new java.math.BigDecimal(amount).compareTo(new java.math.BigDecimal(PayStore.str(e.getAsJsonObject(), "desc", "0"))) <= 0;
            }
        }
        return false;
    }

    /** The forgotten password pages (the six-digit one and the long one) this server serves, put into an answer. */
    private static void forgetPwdUrls(JsonObject out) {
        out.addProperty("modifyPwdUrl", PayStubServer.baseUrl() + "help/modifyPwd");
        out.addProperty("modifyPcPwdUrl", PayStubServer.baseUrl() + "help/modifyPcPwd");
    }

    /**
     * A combined pay: the top channel's part up to its limit, the usable channels that may pay the rest; each part
     * at the order's plan, its amount less its coupon.
     */
    static JsonObject combinInfo(PayStore store, PayRequest req, JsonObject top) {
        String[] split = combinAmounts(store, req, top);
        String planId = PayStore.str(store.order(req.field("sessionKey"), req.field("payParam")), "planId", null);
        JsonObject d = new JsonObject();
        JsonObject topPart = PayStore.restPart(combinPart(top, split[0]), split[0], planId);
        topPart.addProperty("amountDesc", PayStore.str(topPart, "realAmount", split[0]));
        d.add("topChannel", topPart);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.channels()) {
            JsonObject ch = e.getAsJsonObject();
            if (!PayStore.str(ch, "id", "").equals(PayStore.str(top, "id", null)) && ch.get("canUse").getAsBoolean()
                    && !PayStore.combined(ch, split[1]) && !"NEWCARD".equals(PayStore.str(ch, "payEnum", ""))) {
                JsonObject part = PayStore.restPart(combinPart(ch, split[1]), split[1], planId);
                list.add(combinRest(part, ch, PayStore.str(part, "realAmount", split[1])));
            }
        }
        d.add("combinList", list);
        if (list.size() > 0) {
            d.addProperty("commendChannel", list.get(0).getAsJsonObject().get("pid").getAsString());
        }
        d.addProperty("combinTips", PayStore.str(top, "desc", "") + "最多可付 " + top.get("limit").getAsString());
        return d;
    }

    /**
     * A combined pay a test switched to paid, the first in its session: the top channel's part went through,
     * the rest is paid on (JDP_PAY_PARTIAL_SUCCESS with what each part did and the channels for the rest).
     */
    private static JsonObject partSuccess(PayRequest req, String combinId) {
        PayStore store = PayStubServer.store();
        JsonObject top = store.channel(req.field("payChannelId"));
        String[] split = combinAmounts(store, req, top);
        String paidTop = PayStore.less(split[0], partOff(top, object(req, "extraInfo"))).toPlainString();
        JsonArray parts = new JsonArray();
        for (String[] part : new String[][] {{"true", PayStore.str(top, "desc", "") + " 已支付 " + paidTop, PayStubServer.logo(top)},
                {"false", PayStore.str(store.channel(combinId), "desc", "") + " 未支付 " + split[1], PayStubServer.logo(store.channel(combinId))}}) {
            JsonObject item = new JsonObject();
            item.addProperty("success", Boolean.parseBoolean(part[0]));
            item.addProperty("info", part[1]);
            item.addProperty("logo", part[2]);
            parts.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("resultInfo", parts);
        result.addProperty("orderDesc", "订单还需支付 " + split[1]);
        result.addProperty("payBtnType", "CONTINUE_PAY");
        result.addProperty("payBtnText", "继续支付");
        JsonObject partData = new JsonObject();
        partData.add("resultInfo", result);
        partData.add("continuePayInfo", combinInfo(store, req, top));
        paidPart(partData.getAsJsonObject("continuePayInfo").getAsJsonObject("topChannel"), paidTop);
        partData.getAsJsonObject("continuePayInfo").addProperty("desc", "请选择支付方式支付剩余的 " + split[1]);
        JsonObject d = next("JDP_FINISH");
        JsonObject status = new JsonObject();
        status.addProperty("payStatus", "JDP_PAY_PARTIAL_SUCCESS");
        d.add("resultInfo", status);
        d.add("partSuccData", partData);
        return d;
    }

    /** Whether a pay on this channel leaves a part of its order unpaid: the channel pays a part, and the pay names no channel that pays the rest. */
    static boolean restUnpaid(PayStore store, PayRequest req, JsonObject channel) {
        String combinId = PayRequest.str(object(req, "extraInfo"), "combinId");
        return PayStore.combined(channel, PayStore.str(store.order(req.field("sessionKey"), req.field("payParam")), "amount", "0"))
                && (combinId == null || store.channel(combinId) == null || PayStore.combined(store.channel(combinId), combinAmounts(store, req, channel)[1]));
    }

    /** A combined pay's top part once paid: what it paid, with no plans or coupons of its own left to pick (the rest's pay carries none of them). */
    static JsonObject paidPart(JsonObject part, String paid) {
        part.remove("planInfo");
        part.remove("couponInfo");
        part.addProperty("amountDesc", paid);
        return part;
    }

    /** The off of the coupon a pay carried (extraInfo's couponId) on this channel's part, at the pay's plan. */
    static java.math.BigDecimal partOff(JsonObject channel, JsonObject extra) {
        JsonArray coupons = channel.has("couponInfo") ? channel.getAsJsonObject("couponInfo").getAsJsonArray("couponList") : null;
        return PayStore.off(coupons, PayRequest.str(extra, "couponId"), PayRequest.str(extra, "planId"));
    }

    /** A combined pay's amounts: what the top channel pays (up to its limit) of the order's amount, and the rest. */
    static String[] combinAmounts(PayStore store, PayRequest req, JsonObject top) {
        java.math.BigDecimal amount = new java.math.BigDecimal(PayStore.str(store.order(req.field("sessionKey"), req.field("payParam")), "amount", "0"));
        java.math.BigDecimal part = amount.min(new java.math.BigDecimal(PayStore.str(top, "limit", amount.toPlainString())));
        return new String[] {part.toPlainString(), amount.subtract(part).toPlainString()};
    }

    /** The channel that pays the rest of a combined pay: its amount and its pay button. */
    static JsonObject combinRest(JsonObject option, JsonObject channel, String rest) {
        option.addProperty("amountDesc", rest);
        option.addProperty("payBtnText", "使用" + PayStore.str(channel, "desc", "") + "支付 " + rest);
        return option;
    }

    /** A channel as a part of a combined pay, with the amount it pays (and its plans and coupons). */
    private static JsonObject combinPart(JsonObject channel, String amount) {
        JsonObject p = new JsonObject();
        p.addProperty("pid", PayStore.str(channel, "id", ""));
        p.addProperty("desc", PayStore.str(channel, "desc", ""));
        p.addProperty("logo", PayStubServer.logo(channel));
        p.addProperty("token", PayStore.str(channel, "token", ""));
        p.addProperty("payEnum", PayStore.str(channel, "payEnum", ""));
        p.addProperty("canUse", true);
        p.addProperty("amountDesc", amount);
        for (String name : new String[] {"planInfo", "couponInfo"}) {
            if (channel.has(name)) {
                p.add(name, channel.get(name));
            }
        }
        return p;
    }

    /**
     * The password check: null when right; wrong ones are refused, and the third in a row locks it (a control
     * dialog with the buttons given: the pay's lead to other ways or close, the settings' only closes the dialog).
     */
    static JsonObject checkPassword(PayStore store, String shortPwd, String longPwd, String... buttons) {
        int wrong = Integer.parseInt(store.settings().getOrDefault("pwdErrors", "0"));
        if (wrong < 3 && store.checkPassword(shortPwd, longPwd)) {
            store.settings().remove("pwdErrors");
            return null;
        }
        store.settings().put("pwdErrors", String.valueOf(wrong + 1));
        if (wrong + 1 < 3) {
            return error("PWD_ERROR", "支付密码错误");
        }
        return PayStubServer.control("PWD_LOCKED", "支付密码已锁定", "支付密码已锁定", "支付密码输错次数过多，已被锁定", "VERCITAL", buttons);
    }

    /** What a pay paid: the order's amount less the coupon it was sent with (where it applies to its plan). */
    static String paid(JsonObject order, JsonObject channel, PayRequest req) {
        JsonObject extra = object(req, "extraInfo");
        String coupon = PayRequest.str(extra, "couponId");
        JsonObject ch = channel == null ? new JsonObject() : channel;
        JsonArray common = ch.has("discountOffInfo") ? ch.getAsJsonObject("discountOffInfo").getAsJsonArray("commonCouponList") : null;
        return PayStore.less(PayStore.str(order, "amount", "0"), partOff(ch, extra).add(PayStore.off(common, coupon, null))).toPlainString();
    }

    /** The account's cards credit opens with: the ones the bank knows (data file), then the ones bound since; each with the phone its bank keeps. */
    static JsonArray btCards(PayStore store) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : store.data().has("bankCards") ? store.data().getAsJsonArray("bankCards") : new JsonArray()) {
            String no = PayStore.str(e.getAsJsonObject(), "cardNo", "");
            String phone = PayStore.str(e.getAsJsonObject(), "bankPhone", PayStore.str(e.getAsJsonObject(), "phone", ""));
            cards.add(btCard(store, PayStore.str(e.getAsJsonObject(), "channelId", ""), PayStore.str(store.data(), "bindBankName", "银行"),
                    no.substring(Math.max(0, no.length() - 4)), phone.isEmpty() ? "" : mask(phone)));
        }
        for (JsonObject card : store.boundCards()) {
            String end = PayStore.str(card, "phoneEnd", "");
            cards.add(btCard(store, "CARD_" + PayStore.str(card, "cardId", ""), PayStore.str(card, "bankName", "银行"),
                    PayStore.str(card, "tail", ""), end.isEmpty() ? "" : "****" + end));
        }
        return cards;
    }

    private static JsonObject btCard(PayStore store, String id, String bankName, String tail, String phoneMask) {
        JsonObject user = store.data().getAsJsonObject("user");
        JsonObject c = new JsonObject();
        c.addProperty("bankCardId", id);
        c.addProperty("cardDesc", bankName + " (" + tail + ")");
        c.addProperty("cardInfo", "btc-" + id);
        c.addProperty("phoneMask", phoneMask);
        c.addProperty("nameMask", "*" + PayStore.str(user, "name", "").substring(1));
        c.addProperty("certNumMask", mask(PayStore.str(user, "identity", "")));
        // a bound card, not a new one (the SDK takes a card without the flag as new)
        c.addProperty("needConfirm", true);
        return c;
    }

    static String mask(String value) {
        return value == null || value.length() < 8 ? value : value.substring(0, 3) + "****" + value.substring(value.length() - 4);
    }

    /** An object field of the request (sent as an object or as JSON text), or null. */
    private static JsonObject object(PayRequest req, String name) {
        try {
            JsonElement e = req.json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonObject() ? e.getAsJsonObject()
                    : com.google.gson.JsonParser.parseString(e.getAsString()).getAsJsonObject();
        } catch (Exception notAnObject) {
            return null;
        }
    }

    /** A field of the request's card ("bankCard"), or null. */
    private static String cardField(PayRequest req, String name) {
        return PayRequest.str(object(req, "bankCard"), name);
    }

    /** A field of an object field of the request's card ("bankCard"), or null. */
    private static String cardField(PayRequest req, String object, String name) {
        JsonObject card = object(req, "bankCard");
        if (card == null) {
            return null;
        }
        return card.has(object) && card.get(object).isJsonObject() ? PayRequest.str(card.getAsJsonObject(object), name) : null;
    }

    /** Why a credit card's validity (two-digit year and month) is refused, or null: it must be given and not past. */
    private static String validity(String year, String month) {
        if (year == null || month == null || !year.matches("\\d{2}") || !month.matches("0[1-9]|1[0-2]")) {
            return "请选择信用卡有效期";
        }
        return java.time.YearMonth.of(2000 + Integer.parseInt(year), Integer.parseInt(month)).isBefore(java.time.YearMonth.now())
                ? "信用卡已过期" : null;
    }

    private static JsonObject next(String step) {
        JsonObject d = new JsonObject();
        d.addProperty("nextStep", step);
        return d;
    }

    /** The pay result: unpaid, unless a test set the server to paid. */
    static JsonObject finish(PayRequest req) {
        String combinId = PayRequest.str(object(req, "extraInfo"), "combinId");
        // the first paid combined pay of an order pays its top part; what its coupon took off is kept for the pay of the rest
        JsonObject order = PayStubServer.store().order(req.field("sessionKey"), req.field("payParam"));
        String partKey = "combinPart:" + req.field("sessionKey") + ":" + PayStore.str(order, "orderNum", "");
        JsonObject channel = PayStubServer.store().channel(req.field("payChannelId"));
        if (PayStubServer.isPaid() && combinId != null && PayStubServer.store().settings().putIfAbsent(partKey,
                channel == null ? "0" : partOff(channel, object(req, "extraInfo")).toPlainString()) == null) {
            return partSuccess(req, combinId);
        }
        JsonObject d = next("JDP_FINISH");
        JsonObject result = new JsonObject();
        if (PayStubServer.isPaid()) {
            result.addProperty("payStatus", "JDP_PAY_SUCCESS");
            d.addProperty("fullSuccess", true);
            // the success page's data: the order paid and the channel
            JsonObject ui = new JsonObject();
            ui.addProperty("title", "支付成功");
            ui.addProperty("amount", PayStore.less(paid(order, channel, req),
                    new java.math.BigDecimal(PayStubServer.store().settings().getOrDefault(partKey, "0"))).toPlainString());
            ui.addProperty("orderPayDesc", PayStore.str(order, "orderPayDesc", ""));
            ui.addProperty("payChannelDes", channel == null ? "" : PayStore.str(channel, "desc", ""));
            ui.addProperty("needSucPage", true);
            // a pay in which the user gave the real name: its result page first
            if (PayStubServer.store().settings().containsKey("REALNAME:" + req.field("sessionKey"))) {
                ui.addProperty("needAuthPage", true);
                ui.addProperty("payResultTitle", "实名认证成功");
            }
            // a channel that is not the user's default yet: the guide to make it the default
            if (channel != null && !PayStore.str(channel, "id", "").equals(PayStubServer.store().settings().get("defaultPayTool"))) {
                JsonObject set = new JsonObject();
                set.addProperty("title", "下次优先使用" + PayStore.str(channel, "desc", "") + "支付？");
                set.addProperty("buttonText", "设为默认");
                set.addProperty("notSetInfo", "暂不设置");
                set.addProperty("defaultPayToolToken", "dpt-" + PayStore.str(channel, "id", ""));
                set.addProperty("brightModeLogo", PayStubServer.logo(channel));
                ui.addProperty("needSet", true);
                ui.add("paySetInfo", set);
            }
            d.add("displayData", ui);
        } else {
            result.addProperty("payStatus", "JDP_PAY_FAIL");
            result.addProperty("errorCode", "UNPAID");
            result.addProperty("errorMessage", "订单未支付");
        }
        d.add("resultInfo", result);
        return d;
    }

    /** The channel a token (or id) names; a combined part's token names its channel too. */
    static JsonObject channelByToken(PayStore store, String token) {
        String own = token == null ? null : token.split("@")[0];
        for (JsonElement e : store.channels()) {
            JsonObject ch = e.getAsJsonObject();
            if (own != null && (own.equals(PayStore.str(ch, "token", null)) || own.equals(PayStore.str(ch, "id", null)))) {
                return ch;
            }
        }
        return null;
    }
}
