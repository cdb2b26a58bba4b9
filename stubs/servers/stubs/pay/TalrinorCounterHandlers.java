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
 * the cross-border real name, the quick-bind bank list and the bank's sign page, the credit quick pay's bound cards and SMS,
 * the default pay tool report, the credit upgrade, the digital certificate SMS and the face check tokens (a pay's
 * FaceDetect, face pay's switch, the credit quick pay with the face). Payments these lead to stay unpaid (see TalrinorPayHandlers).
 */
final class TalrinorCounterHandlers {

    private static final String P = TalrinorPayHandlers.PREFIX + "service/";

    private TalrinorCounterHandlers() {
    }

    static void register() {
        PayStubServer.register(P + "setPayPassword", req -> {
            String pwd = req.field("mobilePwd");
            if (pwd == null || pwd.isEmpty()) {
                return error("PARAM_ERROR", "请输入支付密码");
            }
            PayStubServer.store().setPassword(pwd);
            return ok(null);
        });
        PayStubServer.register(P + "checkJdLongPwd", req ->
                PayStubServer.store().checkPassword(null, req.field("payPwd")) ? ok(null)
                        : error("PWD_ERROR", "支付密码错误"));
        PayStubServer.register(P + "getCombinInfo", req -> {
            JsonObject top = PayStubServer.store().channel(req.field("channelId"));
            if (top == null) {
                return error("CHANNEL_ERROR", "未知的支付方式");
            }
            String[] split = BranorioPayHandlers.combinAmounts(PayStubServer.store(), req, top);
            JsonObject order = PayStubServer.store().order(req.field("sessionKey"), req.field("payParam"));
            JsonObject data = new JsonObject();
            // the top's part priced from what it pays (up to its limit) as a rest part is
            JsonObject topPart = PayStore.restPart(part(top), split[0], PayStore.str(order, "planId", null));
            data.add("topChannel", topPart);
            topPart.addProperty("amountDesc", PayStore.str(topPart, "realAmount", split[0]));
            JsonArray rest = new JsonArray();
            restParts(top, split[1], PayStore.str(order, "planId", null)).forEach(rest::add);
            data.add("combinList", rest);
            if (rest.size() > 0) {
                data.addProperty("commendChannel", rest.get(0).getAsJsonObject().get("pid").getAsString());
            }
            data.addProperty("combineTips", "剩余金额请选择其他支付方式");
            return ok(data);
        });
        PayStubServer.register(P + "fetchCommonCoupon", req -> {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("pid", req.field("couponId"));
            coupon.addProperty("canUse", true);
            // the order's amount less the coupon asked ("not use": the whole amount)
            JsonObject ch = PayStubServer.store().channel(req.field("payChannelId"));
            JsonArray offs = ch != null && ch.has("discountOffInfo") ? ch.getAsJsonObject("discountOffInfo").getAsJsonArray("commonCouponList") : null;
            coupon.addProperty("realAmount", PayStore.less(PayStubServer.store().amount(req), PayStore.off(offs, req.field("couponId"), null)).toPlainString());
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
                return error("REAL_NAME_ERROR", "请填写姓名和证件号");
            }
            // the name given is the one the order's pay then verifies (its result page shows it)
            PayStubServer.store().settings().put("crossBorderRealName:" + req.field("payParam"), req.field("cardHolder"));
            JsonObject data = new JsonObject();
            data.addProperty("realNameResult", true);
            return ok(data);
        });
        // the offer to upgrade the user's credit after a pay: the credit account the offer named is upgraded
        PayStubServer.register(P + "baitiaoAccount/upgrade", req -> {
            if (!req.has("accountParam")) {
                return error("PARAM_ERROR", "缺少白条账户");
            }
            PayStubServer.store().settings().put("BT_UPGRADED", req.field("accountParam"));
            return ok(new JsonObject());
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
            data.addProperty("title", "快捷绑卡");
            return ok(data);
        });
        // quick bind: the chosen bank's sign page (the stand-in's bank page); the token it hands back binds the card
        PayStubServer.register(P + "sdkBankSign", req -> {
            String bank = null;
            for (JsonElement e : PayStubServer.store().data().has("quickBindBanks") ? PayStubServer.store().data().getAsJsonArray("quickBindBanks") : new JsonArray()) {
                if (PayStore.str(e.getAsJsonObject(), "bankCode", "").equals(req.field("bankCode"))) {
                    bank = PayStore.str(e.getAsJsonObject(), "desc", null);
                }
            }
            if (bank == null || req.field("cardType") == null) {
                return error("BANK_ERROR", "该银行不支持快捷绑卡");
            }
            String token = "qb-" + System.nanoTime();
            PayStubServer.store().settings().put("quickbind:" + token, bank);
            JsonObject data = new JsonObject();
            data.addProperty("url", PayStubServer.baseUrl() + "bank/sign?bank=" + req.field("bankCode") + "&token=" + token);
            return ok(data);
        });
        // a card number to bind (the front counter's check too): a number that fails the check digit is refused, else the bank it belongs to
        PayStubServer.Handler cardBin = req -> {
            String no = req.field("cardNo");
            if (!luhn(no)) {
                return error("CARD_ERROR", "卡号无效");
            }
            JsonObject cert = new JsonObject();
            cert.addProperty("isShowCertInfo", true);
            cert.addProperty("isEditFullName", true);
            cert.addProperty("isEditCertNumMask", true);
            cert.addProperty("defaultCertType", "ID");
            cert.addProperty("certType", "ID");
            JsonObject card = new JsonObject();
            card.addProperty("bankName", PayStore.str(PayStubServer.store().data(), "bindBankName", "银行"));
            boolean credit = PayStore.isCredit(no);
            card.addProperty("bankCardType", credit ? "CREDIT" : "DEBIT");
            // a credit card is bound with its CVV and validity
            card.addProperty("isCVV", credit);
            card.addProperty("isValidate", credit);
            card.addProperty("bankCodeEn", "SIB");
            card.add("certInfo", cert);
            JsonObject data = new JsonObject();
            data.addProperty("token", "bind-" + no.substring(no.length() - 4));
            data.add("bankCardInfo", agreements(card));
            JsonObject url = new JsonObject();
            url.addProperty("protocolUrl", card.get("protocolUrl").getAsString());
            data.add("url", url);
            return ok(data);
        };
        PayStubServer.register(P + "verifyCardBin", cardBin);
        PayStubServer.register(P + "preVerifyCardBin", cardBin);
        // the front counter: the channels of the data file and the cards bound, priced for the order; a checked card number is bound
        PayStubServer.register(P + "getPrePayChannel", req -> {
            JsonObject data = new JsonObject();
            data.add("payChannelList", PayStubServer.store().channels(PayStubServer.store().amount(req)));
            return ok(data);
        });
        PayStubServer.register(P + "bindCard", req -> {
            if (!luhn(req.field("cardNo"))) {
                return error("CARD_ERROR", "卡号无效");
            }
            JsonObject card = PayStubServer.store().bindCard(req.field("cardNo"), PayStore.str(PayStubServer.store().data(), "bindBankName", null),
                    req.field("fullName"), req.field("mobile"));
            return ok(PayStubServer.store().channel("CARD_" + card.get("cardId").getAsString()));
        });
        // the details of a card the bank knows, for the page that completes them (its phone)
        PayStubServer.register(P + "modifyBankCardInfo", req -> {
            JsonObject known = knownCard(req.field("payChannelId"));
            if (known == null) {
                return error("CARD_ERROR", "未知的银行卡");
            }
            JsonObject cert = PayStubServer.store().data().has("certInfo")
                    ? PayStubServer.store().data().getAsJsonObject("certInfo").deepCopy() : new JsonObject();
            // the holder is the real-named account: its identity, masked
            cert.addProperty("isCertNumMask", true);
            cert.addProperty("certNumMask", BranorioPayHandlers.mask(PayStore.str(PayStubServer.store().data().getAsJsonObject("user"), "identity", null)));
            // the card's number shown (the number field keeps digits only, so not masked), with the sign that changes it for another card
            String no = PayStore.str(known, "cardNo", "");
            cert.addProperty("isShowCardNo", true);
            cert.addProperty("isEditCardNo", true);
            JsonObject card = new JsonObject();
            card.addProperty("bankName", PayStore.str(PayStubServer.store().data(), "bindBankName", "银行"));
            card.addProperty("bankCardNum", no);
            // a credit card is completed with its validity
            card.addProperty("bankCardType", PayStore.cardType(no));
            card.addProperty("isValidate", PayStore.isCredit(no));
            card.addProperty("bankCodeEn", "SIB");
            card.add("certInfo", cert);
            JsonObject data = new JsonObject();
            data.addProperty("token", "modify-" + req.field("payChannelId"));
            data.add("bankCardInfo", agreements(card));
            return ok(data);
        });
        // an outside merchant's order (open pay): a user with no session logs in inside the counter first
        PayStubServer.register(P + "visitControl", req -> {
            if (!req.has("merchant") || !req.has("orderId")) {
                return error("VISIT_ERROR", "缺少商户订单");
            }
            JsonObject data = new JsonObject();
            if (!req.has("sessionKey")) {
                data.addProperty("nextStep", "TOLOGINPAGE");
                return ok(data);
            }
            data.addProperty("nextStep", "TOPAYINDEX");
            data.addProperty("appId", "open_" + req.field("merchant"));
            data.addProperty("payParam", TalrinorPayHandlers.merchantPayParam(req.field("orderId")));
            return ok(data);
        });
        // the login inside the counter: the account's phone and the SMS code sent to it
        PayStubServer.register(P + "login", req -> {
            String mobile = PayStore.str(PayStubServer.store().data().getAsJsonObject("user"), "mobile", "");
            JsonObject data = new JsonObject();
            if (!mobile.equals(req.field("phoneNum"))) {
                return error("LOGIN_ERROR", "该手机号未注册账户");
            }
            if (!PayStubServer.store().checkSms(mobile, req.field("activeCode"))) {
                data.addProperty("isSuccess", false);
                data.addProperty("commonTip", "短信验证码错误");
                return ok(data);
            }
            data.addProperty("isSuccess", true);
            data.addProperty("nextStep", "TOPAYINDEX");
            data.addProperty("appId", "open_" + req.field("merchant"));
            data.addProperty("payParam", TalrinorPayHandlers.merchantPayParam(req.field("orderId")));
            return ok(data);
        });
        // the prize a made payment won: none is on offer
        PayStubServer.register(P + "prizeAfterPayQuery", req -> ok(new JsonObject()));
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
                return error("QR_ERROR", "无法识别该二维码");
            }
            JsonObject data = new JsonObject();
            data.addProperty("nextStep", "TOPAYINDEX");
            data.addProperty("appId", "qr_pay");
            data.addProperty("payParam", "orderId=QR-" + token + "&amount=1.00");
            return ok(data);
        });
        // the digital certificate: its state (as the other SDK's settings ask it), an SMS code sent to the user, the right code installs it
        String cert = TalrinorPayHandlers.PREFIX + "account/certificate/";
        PayStubServer.register(cert + "getStatus", req -> PayStubServer.handler("account/certificate/getStatus").handle(req));
        PayStubServer.register(cert + "sendSms", req -> {
            PayStubServer.store().sendSms("cert:" + req.field("sessionKey"));
            JsonObject info = new JsonObject();
            info.addProperty("title", "安装数字证书");
            info.addProperty("smsDesc", "验证码已发送至账户绑定的手机号");
            info.addProperty("signResult", "cert-" + req.field("sessionKey"));
            JsonObject data = new JsonObject();
            data.add("sendSmsInfo", info);
            return ok(data);
        });
        PayStubServer.register(cert + "confirmSms", req -> {
            if (!PayStubServer.store().checkSms("cert:" + req.field("sessionKey"), req.field("activeCode"))) {
                return error("SMS_ERROR", "短信验证码错误");
            }
            PayStubServer.store().settings().put("digitalCert", "1");
            return ok(new JsonObject());
        });
        PayStubServer.register(P + "btQuickEncryptData", req -> {
            JsonObject data = new JsonObject();
            JsonArray cards = new JsonArray();
            // the cards the bank knows (data file), then the ones bound since
            JsonArray known = PayStubServer.store().data().has("bankCards") ? PayStubServer.store().data().getAsJsonArray("bankCards") : new JsonArray();
            for (JsonElement e : known) {
                JsonObject card = e.getAsJsonObject();
                String no = PayStore.str(card, "cardNo", "");
                String phone = PayStore.str(card, "phone", "");
                JsonObject c = new JsonObject();
                c.addProperty("bankCardId", PayStore.str(card, "channelId", ""));
                c.addProperty("cardDesc", PayStore.str(PayStubServer.store().data(), "bindBankName", "银行") + " " + no.substring(Math.max(0, no.length() - 4)));
                c.addProperty("phoneMask", phone.isEmpty() ? "" : "****" + phone.substring(phone.length() - 4));
                cards.add(c);
            }
            for (JsonObject card : PayStubServer.store().boundCards()) {
                JsonObject c = new JsonObject();
                c.addProperty("bankCardId", PayStore.str(card, "cardId", ""));
                c.addProperty("cardDesc", PayStore.str(card, "bankName", "") + " " + PayStore.str(card, "tail", ""));
                c.addProperty("phoneMask", "****" + PayStore.str(card, "phoneEnd", ""));
                cards.add(c);
            }
            data.add("bankCardList", cards);
            data.addProperty("token", req.field("token"));
            JsonObject bt = null;
            for (JsonElement e : PayStubServer.store().channels()) {
                if (req.has("token") && req.field("token").equals(PayStore.str(e.getAsJsonObject(), "token", null))) {
                    bt = e.getAsJsonObject();
                }
            }
            // the credit line is opened with an SMS code to the account's phone, or the check the channel names ("btPayWay")
            data.addProperty("commendPayWay", bt != null ? PayStore.str(bt, "btPayWay", "activeCode") : "activeCode");
            // a channel whose bank checks the face with the SMS (the counter then asks an address it lacks)
            data.addProperty("faceSms", bt != null && bt.has("faceSms") && bt.get("faceSms").getAsBoolean());
            String mobile = PayStore.str(PayStubServer.store().data().getAsJsonObject("user"), "mobile", "");
            data.addProperty("phoneMask", mobile.isEmpty() ? "" : "****" + mobile.substring(mobile.length() - 4));
            // a channel opened with the face check (btPayWay btQuickFace) is confirmed with a face token of the session;
            // one opened with the face and an SMS (btQuickFaceSms) first asks the holder's name, identity and phone
            for (JsonElement e : PayStubServer.store().channels()) {
                JsonObject ch = e.getAsJsonObject();
                String way = PayStore.str(ch, "btPayWay", "");
                if (way.startsWith("btQuickFace") && PayStore.str(ch, "token", "").equals(req.field("token"))) {
                    data.addProperty("btFaceTitle", "刷脸开通白条");
                    data.addProperty("btFaceCommonTip", "开通白条需要账户本人刷脸验证");
                    if (way.equals("btQuickFaceSms")) {
                        data.addProperty("faceSms", true);
                        data.add("bankCardList", new JsonArray());
                        JsonObject card = req.json.has("bankCard") && req.json.get("bankCard").isJsonObject() ? req.json.getAsJsonObject("bankCard") : null;
                        if (card == null) {
                            data.addProperty("commendPayWay", "btQuickFace");
                            data.addProperty("editName", true);
                            data.addProperty("nameMask", "姓名");
                            data.addProperty("editCertNo", true);
                            data.addProperty("certNumMask", "身份证号");
                            data.addProperty("editPhone", true);
                            data.addProperty("phoneMask", "手机号");
                            continue;
                        }
                        JsonObject user = PayStubServer.store().data().getAsJsonObject("user");
                        JsonObject holder = card.has("certInfo") && card.get("certInfo").isJsonObject() ? card.getAsJsonObject("certInfo") : new JsonObject();
                        if (!PayStore.str(user, "name", "").equals(PayStore.str(holder, "fullName", null))
                                || !PayStore.str(user, "identity", "").equals(PayStore.str(holder, "certNum", null))
                                || !PayStore.str(user, "mobile", "").equals(PayStore.str(card, "telephone", null))) {
                            return error("ID_ERROR", "姓名、身份证号或手机号与账户本人不符");
                        }
                    }
                    String token = issueFaceToken("tface:" + req.field("sessionKey"));
                    data.addProperty("commendPayWay", "btQuickFace");
                    data.addProperty("faceBusinessId", "credit");
                    data.addProperty("faceToken", token);
                    data.addProperty("faceRequestId", "fr-" + token);
                }
            }
            return ok(data);
        });
        PayStubServer.register(P + "btQuickPaySendSMS", req -> {
            // a session given a face token sends the code only with the checked token
            String face = "tface:" + req.field("sessionKey");
            if (PayStubServer.store().settings().containsKey(face)
                    && (!("fr-" + PayStubServer.store().settings().get(face)).equals(req.field("faceRequestId"))
                    || !faceChecked(face, req.field("faceVerifyToken")))) {
                return error("FACE_ERROR", "刷脸验证未通过");
            }
            PayStubServer.store().sendSms(req.has("token") ? req.field("token") : req.field("payChannelId"));
            JsonObject data = new JsonObject();
            data.addProperty("token", req.field("token"));
            return ok(data);
        });
        PayStubServer.register(P + "btQuickPayConfirm", req -> {
            String key = req.has("token") ? req.field("token") : req.field("payChannelId");
            if (!PayStubServer.store().checkSms(key, req.field("activeCode"))) {
                return error("SMS_ERROR", "短信验证码错误");
            }
            if (!PayStubServer.isPaid()) {
                // the counter takes an answer with a next step as a made payment: unpaid is a refusal
                return error("UNPAID", "支付未完成");
            }
            JsonObject result = new JsonObject();
            result.addProperty("payStatus", "JDP_PAY_SUCCESS");
            JsonObject response = new JsonObject();
            response.addProperty("nextStep", "JDP_FINISH");
            response.add("resultInfo", result);
            return ok(response);
        });
    }

    /**
     * What the counter shows after a made payment: the paid amount and channel; a user without a
     * short pay password is offered to set one (after the long one, if the user has that), a
     * cross-border order whose real name was given gets the real name page, else an order that asks
     * for it ("successPage=1" in its payParam) gets the success page.
     */
    static JsonObject displayAfterPay(PayRequest req, JsonObject ch) {
        JsonObject order = PayStubServer.store().order(req.field("sessionKey"), req.field("payParam"));
        JsonObject d = new JsonObject();
        d.addProperty("payChannelDes", PayStore.str(ch, "desc", ""));
        d.addProperty("amount", PayStore.str(order, "amount", ""));
        d.addProperty("orderPayDesc", PayStore.str(order, "orderPayDesc", ""));
        if (!PayStubServer.store().hasPassword()) {
            JsonObject set = new JsonObject();
            set.addProperty("setType", "pwd");
            set.addProperty("needGuide", true);
            set.addProperty("title", "设置支付密码");
            set.addProperty("desc", "设置6位数字支付密码，下次支付更快捷");
            set.addProperty("buttonText", "立即设置");
            set.addProperty("notSetInfo", "暂不设置");
            if (PayStubServer.store().hasLongPassword()) {
                // a user with a long (computer) pay password gives it before setting the short one
                set.addProperty("needCheckType", "pcPwd");
            }
            d.addProperty("needSet", true);
            d.add("paySetInfo", set);
        } else if (PayStubServer.store().settings().get("crossBorderRealName:" + req.field("payParam")) != null) {
            // a cross-border order's pay verified the buyer's real name: its result page
            d.addProperty("authResult", true);
            d.addProperty("needAuthPage", true);
            d.addProperty("title", "实名认证成功");
            d.addProperty("authName", PayStubServer.store().settings().get("crossBorderRealName:" + req.field("payParam")));
            d.addProperty("authDesc", "本账户的跨境订单将以此姓名申报");
        } else if (PayRequest.parseQuery(req.field("payParam")).get("paySet") != null
                && !"1".equals(PayStubServer.store().settings().get(PayRequest.parseQuery(req.field("payParam")).get("paySet")))) {
            // an order that offers a pay way after the pay (paySet=fingerprint|jdFacePay|defaultPayTool|tasteBaiTiao): its guide, while the user has it off
            JsonObject set = new JsonObject();
            set.addProperty("setType", PayRequest.parseQuery(req.field("payParam")).get("paySet"));
            set.addProperty("needGuide", true);
            set.addProperty("title", "支付更快捷");
            set.addProperty("desc", "下次支付无需输入密码");
            set.addProperty("buttonText", "立即开通");
            set.addProperty("notSetInfo", "暂不开通");
            if ("tasteBaiTiao".equals(set.get("setType").getAsString())) {
                set.addProperty("accountParam", "bt-" + PayStore.str(order, "pin", ""));
            }
            if ("fingerprint".equals(set.get("setType").getAsString())) {
                // fingerprint pay opens with this token of the pay (its password was checked), with the device's registration
                set.addProperty("accountParam", issueFaceToken("tfinger:" + PayStore.str(order, "pin", "")));
            }
            if ("jdFacePay".equals(set.get("setType").getAsString())) {
                // face pay opens with a face check of this token, after the user agrees to its terms
                set.addProperty("faceToken", issueFaceToken("tfaceway:" + req.field("sessionKey")));
                set.addProperty("faceBusinessId", "facepay");
                set.addProperty("showDesc", "同意《刷脸支付协议》");
                set.addProperty("protocalUrl", PayStubServer.baseUrl() + "talrinor/terms/facepay");
            }
            d.addProperty("needSet", true);
            d.add("paySetInfo", set);
        } else if ("1".equals(PayRequest.parseQuery(req.field("payParam")).get("successPage"))) {
            d.addProperty("needSucPage", true);
            d.addProperty("title", "支付成功");
        }
        return d;
    }

    /** The agreements a card is bound under, named with their pages: the pay's own and its bank's. */
    static JsonObject agreements(JsonObject card) {
        card.addProperty("protocolName", "《快捷支付服务协议》");
        card.addProperty("protocolUrl", PayStubServer.baseUrl() + "talrinor/terms/quickpay");
        card.addProperty("bankProtocolName", "《" + PayStore.str(card, "bankName", "") + "用户服务协议》");
        card.addProperty("bankProtocolURL", PayStubServer.baseUrl() + "talrinor/terms/bank");
        return card;
    }

    /** A new face check token for a key (kept until a request brings it back). */
    static String issueFaceToken(String key) {
        String token = "tf-" + System.nanoTime();
        PayStubServer.store().settings().put(key, token);
        return token;
    }

    /** The token is the one issued for the key (used once). */
    static boolean faceChecked(String key, String token) {
        String issued = PayStubServer.store().settings().get(key);
        if (issued == null || !issued.equals(token)) {
            return false;
        }
        PayStubServer.store().settings().remove(key);
        return true;
    }

    /**
     * The face check of a pay: an order whose data asks it ("faceCheck=1" in its payParam), or a
     * session that was given a face token (the credit quick pay with the face), is first answered
     * FaceDetect with a new token; the pay that comes back must carry the checked token and its
     * request id. Null when the pay may go on.
     */
    static Object checkFace(PayRequest req) {
        String key = "tface:" + req.field("sessionKey");
        boolean asked = "1".equals(PayRequest.parseQuery(req.field("payParam")).get("faceCheck"))
                || PayStubServer.store().settings().containsKey(key);
        if (!asked) {
            return null;
        }
        if (!req.has("faceVerifyToken")) {
            String token = issueFaceToken(key);
            JsonObject display = new JsonObject();
            display.addProperty("title", "请确认是本人操作");
            display.addProperty("commonTip", "本次支付需要账户本人刷脸验证");
            JsonObject d = new JsonObject();
            d.addProperty("nextStep", "FaceDetect");
            d.addProperty("faceBusinessId", "pay");
            d.addProperty("faceToken", token);
            d.addProperty("faceRequestId", "fr-" + token);
            d.add("displayData", display);
            return ok(d);
        }
        if (!("fr-" + PayStubServer.store().settings().get(key)).equals(req.field("faceRequestId"))
                || !faceChecked(key, req.field("faceVerifyToken"))) {
            return error("FACE_ERROR", "刷脸验证未通过");
        }
        return null;
    }

    /** The card a quick bind's token (from the bank's page) binds, once; null for a token no bank page gave. */
    static JsonObject quickBound(String token) {
        String bank = PayStubServer.store().settings().remove("quickbind:" + token);
        if (bank == null) {
            return null;
        }
        JsonObject user = PayStubServer.store().data().getAsJsonObject("user");
        return PayStubServer.store().bindCard(null, bank, null, null, PayStore.str(user, "mobile", null));
    }

    /**
     * A combined pay of an order that is paid in part ("partPaid=1" in its payParam): the first
     * time, the part of the channel with a limit is paid and the rest (of the channel the pay named) is not;
     * the answer offers to pay the rest with that channel first, among those that can pay it. Null for any other pay (then paid in full).
     */
    static JsonObject partlyPaid(PayRequest req) {
        String extra = req.field("extraInfo");
        if (extra == null || !extra.contains("combinId") || !"1".equals(PayRequest.parseQuery(req.field("payParam")).get("partPaid"))
                || PayStubServer.store().settings().put("partPaid:" + req.field("payParam"), "1") != null) {
            return null;
        }
        JsonObject top = null;
        for (JsonElement e : PayStubServer.store().channels()) {
            if (top == null && PayStore.combined(e.getAsJsonObject(), PayStubServer.store().amount(req))) {
                top = e.getAsJsonObject();
            }
        }
        // the top paid its part less the coupon the pay carried for it (at the pay's plan); the rest goes on with the channels that can pay it
        String[] split = BranorioPayHandlers.combinAmounts(PayStubServer.store(), req, top);
        String paidAmount = PayStore.less(split[0], BranorioPayHandlers.partOff(top, com.google.gson.JsonParser.parseString(extra).getAsJsonObject())).toPlainString();
        // the rest's amount, plans priced from it (at the order's plan), and pay button on each channel that can pay it
        String planId = PayStore.str(PayStubServer.store().order(req.field("sessionKey"), req.field("payParam")), "planId", null);
        java.util.List<JsonObject> others = restParts(top, split[1], planId);
        // the channel the pay named paid nothing: its row and 继续付款 come first
        String named = req.field("payChannelId");
        others.sort(java.util.Comparator.comparing(p -> !PayStore.str(p, "pid", "").equals(named)));
        JsonArray rest = new JsonArray();
        others.forEach(rest::add);
        JsonObject paid = new JsonObject();
        paid.addProperty("info", PayStore.str(top, "desc", "") + " " + paidAmount);
        paid.addProperty("logo", PayStubServer.logo(top));
        paid.addProperty("success", true);
        paid.addProperty("remark", "已支付");
        JsonObject unpaid = new JsonObject();
        unpaid.addProperty("info", PayStore.str(rest.get(0).getAsJsonObject(), "desc", ""));
        unpaid.addProperty("logo", PayStore.str(rest.get(0).getAsJsonObject(), "logo", ""));
        unpaid.addProperty("success", false);
        unpaid.addProperty("remark", "未支付，请重新支付剩余金额");
        JsonArray parts = new JsonArray();
        parts.add(paid);
        parts.add(unpaid);
        JsonObject result = new JsonObject();
        result.add("resultInfo", parts);
        result.addProperty("orderDesc", PayStore.str(PayStubServer.store().order(req.field("sessionKey"), req.field("payParam")), "orderPayDesc", ""));
        result.addProperty("payBtnText", "支付剩余金额");
        result.addProperty("payBtnType", "CONTINUE_PAY");
        JsonObject cont = new JsonObject();
        cont.add("topChannel", BranorioPayHandlers.paidPart(part(top), paidAmount));
        cont.add("combinList", rest);
        cont.addProperty("commendChannel", PayStore.str(rest.get(0).getAsJsonObject(), "pid", ""));
        cont.addProperty("combineTips", "剩余金额请选择其他支付方式");
        JsonObject partData = new JsonObject();
        partData.add("resultInfo", result);
        partData.add("continuePayInfo", cont);
        JsonObject status = new JsonObject();
        status.addProperty("payStatus", "JDP_PAY_PARTIAL_SUCCESS");
        JsonObject response = new JsonObject();
        response.addProperty("nextStep", "JDP_FINISH");
        response.addProperty("fullSuccess", false);
        response.add("resultInfo", status);
        response.add("partSuccessData", partData);
        return response;
    }

    /** The user's card the bank knows for a channel (the data file's "bankCards"), or null. */
    static JsonObject knownCard(String channelId) {
        JsonObject data = PayStubServer.store().data();
        if (channelId != null && data.has("bankCards")) {
            for (JsonElement e : data.getAsJsonArray("bankCards")) {
                if (channelId.equals(PayStore.str(e.getAsJsonObject(), "channelId", null))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * A pay on a card the bank knows: a card the counter must confirm needs its whole number and
     * phone as the bank has them; a card without a phone, or whose phone the bank changed
     * (bankPhone), is refused with a button to the page that asks it, and the phone sent there
     * is kept. Null when the pay may go on.
     */
    static Object checkKnownCard(JsonObject ch, JsonObject sent) {
        JsonObject known = knownCard(PayStore.str(ch, "id", null));
        if (known == null) {
            return null;
        }
        String no = sent == null ? null : PayStore.str(sent, "bankCardNum", null);
        String tel = sent == null ? null : PayStore.str(sent, "telephone", null);
        JsonObject info = ch.has("bankCardInfo") ? ch.getAsJsonObject("bankCardInfo") : new JsonObject();
        JsonObject active = info.has("activeInfo") ? info.getAsJsonObject("activeInfo") : new JsonObject();
        if (flag(ch, "needCheckCardNumberAndPhone")
                && (flag(active, "needCheckCardNo") && !PayStore.str(known, "cardNo", "").equals(no)
                || flag(active, "needCheckPhoneNo") && !PayStore.str(known, "phone", "").equals(tel))) {
            return error("CARD_CHECK_ERROR", "卡号或手机号与该卡不符");
        }
        if (known.has("bankPhone")) {
            if (tel == null) {
                return control("CARD_PHONE_CHANGED", "该卡在银行预留的手机号已变更", "TOMODIFYPHONE");
            }
            if (!tel.equals(PayStore.str(known, "bankPhone", null))) {
                return error("CARD_CHECK_ERROR", "手机号与银行预留手机号不符");
            }
            known.addProperty("phone", tel);
            known.remove("bankPhone");
        } else if (!known.has("phone")) {
            if (tel == null || !tel.matches("1\\d{10}")) {
                return control("CARD_INFO_MISSING", "请补充该卡的银行预留手机号", "TOMODIFYCARDINFO");
            }
            known.addProperty("phone", tel);
        }
        return null;
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    /** A refusal whose dialog has a button to the page that mends it (btnLink) and one that closes it. */
    private static JsonObject control(String code, String message, String link) {
        return PayStubServer.control(code, message, "完善银行卡信息", message, null, "去完善", link, "取消", "");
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

    /**
     * The parts that may pay a combined pay's rest: each channel but the top that pays the rest whole, with its plans (the
     * order's plan selected) and its amount priced from the rest, less the coupon it carries at that plan, and its pay button.
     */
    private static java.util.List<JsonObject> restParts(JsonObject top, String rest, String planId) {
        java.util.List<JsonObject> parts = new java.util.ArrayList<>();
        for (JsonElement e : PayStubServer.store().channels()) {
            JsonObject ch = e.getAsJsonObject();
            if (!PayStore.str(ch, "id", "").equals(PayStore.str(top, "id", "")) && !PayStore.combined(ch, rest)) {
                JsonObject option = PayStore.restPart(part(ch), rest, planId);
                parts.add(BranorioPayHandlers.combinRest(option, ch, PayStore.str(option, "realAmount", rest)));
            }
        }
        return parts;
    }

    /** A channel as one part of a combined payment. */
    private static JsonObject part(JsonObject channel) {
        JsonObject p = new JsonObject();
        p.addProperty("pid", PayStore.str(channel, "id", ""));
        p.addProperty("desc", PayStore.str(channel, "desc", ""));
        p.addProperty("logo", PayStubServer.logo(channel));
        p.addProperty("token", PayStore.str(channel, "token", ""));
        p.addProperty("canUse", !channel.has("canUse") || channel.get("canUse").getAsBoolean());
        p.addProperty("payEnum", PayStore.str(channel, "payEnum", ""));
        p.addProperty("needCheckPwd", flag(channel, "needCheckPwd"));
        if (channel.has("planInfo")) {
            p.add("planInfo", channel.get("planInfo"));
        }
        if (channel.has("couponInfo")) {
            p.add("couponInfo", channel.get("couponInfo"));
        }
        return p;
    }
}
