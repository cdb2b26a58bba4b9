// Stand-in answers of the pay server for the com.quanotor general-flow SDK: its requests come under "quanotor/" (tests set quanotor.pay.baseUrl to the server's base + "quanotor").
package stubs.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubs.pay.PayStubServer.error;
import static stubs.pay.PayStubServer.ok;

/**
 * The real-name check (identities are the holders of the bound cards, with the phone and certificate
 * number each was bound with), the payment-priority list
 * (kept in the store's settings), the card update, card binding and a channel's own auth with
 * their SMS step (codes in the store), the card-number check, and the signed pay with its result
 * polling. A payment is always answered unpaid unless a test set the server to paid.
 */
public final class QuanotorPayHandlers {

    public static final String PREFIX = "quanotor/";
    private static final String ORDER_KEY = "GENERAL_PAYWAY_ORDER";
    private static final String SIGN_KEY = "9%58/yz";
    /** Polls a pending payment takes before its result is final. */
    private static final int POLLS = 2;

    /** Tokens of card updates and SMS steps: the channel and the phone they belong to. */
    private static final Map<String, JsonObject> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> PENDING = new ConcurrentHashMap<>();

    private QuanotorPayHandlers() {
    }

    public static void register() {
        PayStubServer.register(PREFIX + "realName/queryUserInfo", req -> {
            JsonArray users = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject card : PayStubServer.store().boundCards()) {
                String holder = PayStore.str(card, "holder", null);
                if (holder == null || holder.isEmpty() || seen.contains(holder)) {
                    continue;
                }
                seen.add(holder);
                JsonObject user = new JsonObject();
                user.addProperty("name", holder);
                user.addProperty("certType", certTypeDesc("ID"));
                user.addProperty("certNum", BranorioPayHandlers.mask(PayStore.str(card, "certNum", null)));
                user.addProperty("mobile", BranorioPayHandlers.mask(PayStore.str(card, "mobile", null)));
                users.add(user);
            }
            JsonObject data = new JsonObject();
            data.add("userInfoList", users);
            return ok(data);
        });
        PayStubServer.register(PREFIX + "realName/authVerify", req -> {
            if (!req.opened()) {
                return error("DECRYPT_ERROR", "无法读取请求");
            }
            String name = req.field("name");
            for (JsonObject card : PayStubServer.store().boundCards()) {
                if (name != null && name.equals(PayStore.str(card, "holder", null))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("authName", name);
                    data.addProperty("realNameStatus", "REAL_NAME_SUCCESS");
                    return ok(data);
                }
            }
            return error("AUTH_FAIL", "未找到该身份信息");
        });
        PayStubServer.register(PREFIX + "payWay/getPayWays", req -> {
            JsonArray channels = PayStubServer.store().channels();
            List<String> order = savedOrder();
            List<JsonObject> ways = new ArrayList<>();
            for (JsonElement e : channels) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject way = new JsonObject();
                way.addProperty("payWayId", PayStore.str(ch, "id", ""));
                way.addProperty("desc", PayStore.str(ch, "desc", ""));
                way.addProperty("canUse", ch.has("canUse") && ch.get("canUse").getAsBoolean());
                ways.add(way);
            }
            ways.sort((a, b) -> rank(order, PayStore.str(a, "payWayId", "")) - rank(order, PayStore.str(b, "payWayId", "")));
            JsonArray list = new JsonArray();
            ways.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("payWayList", list);
            return ok(data);
        });
        PayStubServer.register(PREFIX + "payWay/setDefaultPayWay", req -> {
            JsonElement order = req.json.get("payWayOrder");
            if (order == null || !order.isJsonArray() || order.getAsJsonArray().size() == 0) {
                return error("PARAM_ERROR", "缺少支付方式顺序");
            }
            List<String> ids = new ArrayList<>();
            for (JsonElement e : order.getAsJsonArray()) {
                if (PayStubServer.store().channel(e.getAsString()) == null) {
                    return error("CHANNEL_ERROR", "未知的支付方式 " + e.getAsString());
                }
                ids.add(e.getAsString());
            }
            PayStubServer.store().settings().put(ORDER_KEY, String.join(",", ids));
            return ok(new JsonObject());
        });
        PayStubServer.register(PREFIX + "service/modifyBankCardInfo", req -> {
            if (!req.opened()) {
                return error("DECRYPT_ERROR", "无法读取请求");
            }
            JsonObject refused = channelRefusal(req);
            if (refused != null) {
                return refused;
            }
            JsonObject ch = PayStubServer.store().channel(req.field("payChannelId"));
            JsonObject card = ch.has("bankCardInfo") ? ch.getAsJsonObject("bankCardInfo") : new JsonObject();
            String type = PayStore.str(card, "bankCardType", "DEBIT");
            boolean credit = "CREDIT".equals(type);
            JsonObject info = new JsonObject();
            info.addProperty("bankName", PayStore.str(card, "bankName", PayStore.str(PayStubServer.store().data(), "bindBankName", "银行")));
            info.addProperty("bankCardType", type);
            info.addProperty("isCVV", credit);
            info.addProperty("isValidate", credit);
            info.addProperty("bankCardNum", "**** " + PayStore.str(card, "tail", ""));
            JsonObject cert = new JsonObject();
            cert.addProperty("fullName", holder(req, card));
            cert.addProperty("certType", "ID");
            info.add("certInfo", cert);
            String token = newToken(PayStore.str(ch, "id", ""), null);
            JsonObject data = new JsonObject();
            data.add("bankCardInfo", info);
            data.addProperty("token", token);
            return ok(data);
        });
        PayStubServer.register(PREFIX + "realName/verifyCardNo", req -> {
            if (!req.opened()) {
                return error("DECRYPT_ERROR", "无法读取请求");
            }
            String cardNo = req.field("cardNo");
            if (!luhn(cardNo)) {
                return error("CARD_ERROR", "请检查卡号");
            }
            boolean credit = PayStore.isCredit(cardNo);
            JsonObject info = new JsonObject();
            info.addProperty("bankName", PayStore.str(PayStubServer.store().data(), "bindBankName", "银行"));
            info.addProperty("bankCardType", credit ? "CREDIT" : "DEBIT");
            info.addProperty("isCVV", credit);
            info.addProperty("isValidate", credit);
            return ok(info);
        });
        PayStubServer.register(PREFIX + "realName/authBindCard", req -> {
            if (!req.opened()) {
                return error("DECRYPT_ERROR", "无法读取请求");
            }
            String phone = req.field("telephone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return error("MOBILE_ERROR", "请检查手机号");
            }
            String channelId = null;
            JsonObject card = new JsonObject();
            String token = req.field("token");
            if (token != null && !token.isEmpty()) {
                JsonObject session = TOKENS.remove(token);
                if (session == null) {
                    return error("TOKEN_ERROR", "银行卡信息更新已过期");
                }
                channelId = PayStore.str(session, "channelId", "");
            } else {
                String cardNo = req.field("bankCardNum");
                if (!luhn(cardNo)) {
                    return error("CARD_ERROR", "请检查卡号");
                }
                // a new card: bound by fastAuthConfirm once its SMS code is right
                for (String name : new String[] {"bankCardNum", "bankName", "fullName", "bankCardType"}) {
                    card.addProperty(name, req.field(name));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("payChannelId", channelId);
            String smsToken = newToken(channelId, phone);
            TOKENS.get(smsToken).add("card", card);
            data.addProperty("token", smsToken);
            data.addProperty("nextStep", "JDP_CHECKSMS");
            return ok(data);
        });
        PayStubServer.register(PREFIX + "realName/fastAuth", req -> {
            JsonObject refused = channelRefusal(req);
            if (refused != null) {
                return refused;
            }
            // the channel's token then stands for its SMS step (authConfirm sends, fastAuthConfirm checks)
            JsonObject session = new JsonObject();
            session.addProperty("channelId", req.field("payChannelId"));
            TOKENS.put(req.field("token"), session);
            JsonObject data = new JsonObject();
            data.addProperty("nextStep", "JDP_CHECKSMS");
            return ok(data);
        });
        PayStubServer.register(PREFIX + "realName/authSendMsg", req -> sendSms(req.field("token")));
        PayStubServer.register(PREFIX + "realName/authConfirm", req -> sendSms(req.field("token")));
        PayStubServer.register(PREFIX + "service/repeatActiveCode", req -> sendSms(req.field("repeatParam")));
        PayStubServer.register(PREFIX + "realName/fastAuthConfirm", req -> {
            if (!req.opened()) {
                return error("DECRYPT_ERROR", "无法读取请求");
            }
            String token = req.field("token");
            if (token == null || !TOKENS.containsKey(token)) {
                return error("TOKEN_ERROR", "短信验证已过期，请重新获取");
            }
            if (!PayStubServer.store().checkSms(token, req.field("activeCode"))) {
                return error("SMS_ERROR", "短信验证码错误");
            }
            JsonObject session = TOKENS.remove(token);
            JsonObject card = session.has("card") ? session.getAsJsonObject("card") : new JsonObject();
            if (card.has("bankCardNum")) {
                PayStubServer.store().bindCard(PayStore.str(card, "bankCardNum", null), PayStore.str(card, "bankName", null),
                        PayStore.str(card, "fullName", null), null, PayStore.str(session, "phone", null))
                        .addProperty("bankCardType", PayStore.str(card, "bankCardType", "DEBIT"));
            }
            JsonObject result = payResult();
            result.addProperty("realNameStatus", "REAL_NAME_SUCCESS");
            JsonObject data = new JsonObject();
            data.addProperty("nextStep", "JDP_FINISH");
            data.add("resultInfo", result);
            return ok(data);
        });
        PayStubServer.register(PREFIX + "counter/*", req -> {
            if (!req.path.endsWith("pay")) {
                return error("404", "no such service: " + req.path);
            }
            String text = req.field("payChannelId") + nz(req.field("payWayType")) + req.field("nonceStr") + req.field("timeStamp");
            if (!sign(text).equals(req.field("signData"))) {
                return error("SIGN_ERROR", "请求签名不符");
            }
            if (PayStubServer.store().channel(req.field("payChannelId")) == null) {
                return error("CHANNEL_ERROR", "未知的支付方式");
            }
            String query = "Q" + UUID.randomUUID();
            PENDING.put(query, new AtomicInteger());
            JsonObject data = new JsonObject();
            data.addProperty("nextStep", "JDP_CYCLE_CHECKRESULT");
            data.addProperty("checkResultParam", query);
            return ok(data);
        });
        PayStubServer.register(PREFIX + "service/asyncQueryStatus", req -> {
            AtomicInteger polls = PENDING.remove(String.valueOf(req.field("checkResultParam")));
            if (polls == null) {
                return error("QUERY_ERROR", "未找到该笔支付");
            }
            JsonObject data = new JsonObject();
            if (polls.incrementAndGet() < POLLS) {
                String next = "Q" + UUID.randomUUID();
                PENDING.put(next, polls);
                data.addProperty("nextStep", "JDP_CYCLE_CHECKRESULT");
                data.addProperty("checkResultParam", next);
            } else {
                data.addProperty("nextStep", "JDP_FINISH");
                data.add("resultInfo", payResult());
            }
            return ok(data);
        });
    }

    /** The refusal of a request whose payChannelId is unknown or whose token is not that channel's; null when both hold. */
    private static JsonObject channelRefusal(PayRequest req) {
        JsonObject ch = PayStubServer.store().channel(req.field("payChannelId"));
        if (ch == null) {
            return error("CHANNEL_ERROR", "未知的支付方式");
        }
        if (!PayStore.str(ch, "token", "").equals(req.field("token"))) {
            return error("TOKEN_ERROR", "支付方式凭证不符");
        }
        return null;
    }

    private static Object sendSms(String token) {
        JsonObject session = token == null ? null : TOKENS.get(token);
        if (session == null) {
            return error("TOKEN_ERROR", "短信验证已过期，请重新获取");
        }
        PayStubServer.store().sendSms(token);
        return ok(new JsonObject());
    }

    private static JsonObject payResult() {
        boolean paid = PayStubServer.isPaid();
        JsonObject result = new JsonObject();
        result.addProperty("payStatus", paid ? "JDP_PAY_SUCCESS" : "JDP_PAY_FAIL");
        if (!paid) {
            result.addProperty("errorCode", "UNPAID");
            result.addProperty("extraMsg", "支付未完成");
        }
        return result;
    }

    private static String newToken(String channelId, String phone) {
        String token = "T" + UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("channelId", channelId);
        session.addProperty("phone", phone);
        TOKENS.put(token, session);
        return token;
    }

    private static String holder(PayRequest req, JsonObject card) {
        JsonElement extra = req.json.get("extraInfo");
        if (extra != null && extra.isJsonObject() && PayStore.str(extra.getAsJsonObject(), "fullName", null) != null) {
            return PayStore.str(extra.getAsJsonObject(), "fullName", null);
        }
        String holder = PayStore.str(card, "holder", null);
        if (holder != null) {
            return holder;
        }
        return PayStore.str(PayStubServer.store().data().getAsJsonObject("user"), "pin", "");
    }

    /** The words pay-data's certTypeList names a certificate type with: the identity list shows its certType as it comes. */
    private static String certTypeDesc(String code) {
        for (JsonElement type : PayStubServer.store().data().getAsJsonObject("certInfo").getAsJsonArray("certTypeList")) {
            if (code.equals(PayStore.str(type.getAsJsonObject(), "certType", null))) {
                return PayStore.str(type.getAsJsonObject(), "certTypeDesc", code);
            }
        }
        return code;
    }

    private static List<String> savedOrder() {
        String saved = PayStubServer.store().settings().get(ORDER_KEY);
        return saved == null ? new ArrayList<>() : Arrays.asList(saved.split(","));
    }

    private static int rank(List<String> order, String id) {
        int i = order.indexOf(id);
        return i < 0 ? Integer.MAX_VALUE / 2 : i;
    }

    private static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
