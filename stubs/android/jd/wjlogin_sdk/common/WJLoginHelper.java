// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;

/**
 * The sign-in service as the app sees it. Phone sign-in: a 6-digit code is "sent" (to SmsOutbox,
 * standing for the user's phone) at most once a minute and is good for 5 minutes and 5 tries; the
 * right code opens a session (pin + A2 token) kept in this app's preferences until logout.
 * Answers come back on the main thread, as from the network.
 */
public class WJLoginHelper {

    /** Reply codes of refused requests. */
    public static final byte REPLY_SEND_TOO_OFTEN = 31;
    public static final byte REPLY_CODE_WRONG = 6;
    public static final byte REPLY_CODE_EXPIRED = 7;
    public static final byte REPLY_SESSION_INVALID = 13;
    public static final byte REPLY_BAD_INPUT = 2;
    public static final byte REPLY_NO_HOST_APP = 9;
    public static final byte REPLY_HISTORY_WRONG = 8;

    static final int RESEND_INTERVAL_SECONDS = 60;
    static final long CODE_VALID_MS = 5 * 60 * 1000L;
    static final int CODE_MAX_TRIES = 5;

    private static WJLoginHelper instance;

    private final Context context;
    private final ClientInfo clientInfo;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private final Map<String, PendingCode> pendingCodes = new HashMap<>();
    private WJLoginExtendProxy extendProxy;
    private int develop;

    private static final class PendingCode {
        final String code;
        final long sentAt;
        int tries;

        PendingCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.context = context.getApplicationContext();
        this.clientInfo = clientInfo;
    }

    public static synchronized WJLoginHelper createInstance(Context context, ClientInfo clientInfo, Object jmaProvider) {
        if (instance == null) {
            instance = new WJLoginHelper(context, clientInfo);
        }
        return instance;
    }

    public void setWJLoginExtendProxy(WJLoginExtendProxy proxy) {
        this.extendProxy = proxy;
    }

    public void setDevelop(int develop) {
        this.develop = develop;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("wjlogin_sdk_" + clientInfo.getDwAppID(), Context.MODE_PRIVATE);
    }

    // ---- session ----

    public boolean hasLogin() {
        return !TextUtils.isEmpty(getA2());
    }

    public String getPin() {
        return prefs().getString("pin", "");
    }

    public String getA2() {
        return prefs().getString("a2", "");
    }

    private void openSession(String pin) {
        // The A2 token is random hex made here on the device, while the real sign-in SDK receives
        // its A2 from its sign-in server.
        prefs().edit().putString("pin", pin).putString("a2", randomHex(32)).apply();
    }

    public void clearLocalOnlineState() {
        prefs().edit().remove("pin").remove("a2").apply();
    }

    public void exitLogin() {
        clearLocalOnlineState();
    }

    public void refreshA2(final OnCommonCallback callback) {
        if (!hasLogin()) {
            fail(callback, REPLY_SESSION_INVALID, "登录状态已失效，请重新登录");
            return;
        }
        // Refreshing only writes a new random token to the preferences here, while the real SDK
        // asks its server for the new A2.
        prefs().edit().putString("a2", randomHex(32)).apply();
        success(callback);
    }

    /** A one-time token that hands the session to a web page (url?wjmpkey=token&to=..). */
    public void reqJumpToken(String content, final OnDataCallback callback) {
        if (!hasLogin()) {
            failData(callback, REPLY_SESSION_INVALID, "登录状态已失效，请重新登录");
            return;
        }
        final ReqJumpTokenResp resp = new ReqJumpTokenResp(randomHex(16),
                System.getProperty("wjlogin.jumpUrl", "https://wjlogin.example/jump"));
        dataSuccess(callback, resp);
    }

    public JSONObject getConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("registerPolicyUrl", System.getProperty("wjlogin.policyUrl", "https://wjlogin.example/policy"));
            config.put("registerAgreementUrl", System.getProperty("wjlogin.agreementUrl", "https://wjlogin.example/agreement"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return config;
    }

    // ---- phone number and SMS code ----

    /** No picture check is asked for on this service: the code can be sent right away. */
    public void getCaptchaSid(int type, JSONObject ext, OnCommonCallback callback) {
        success(callback);
    }

    public void sendMsgCodeForPhoneNumLogin4JD(String phone, String countryCode, String sid, String token,
                                               final OnDataCallback callback) {
        if (!isPhone(phone)) {
            failData(callback, REPLY_BAD_INPUT, "手机号格式不正确");
            return;
        }
        long now = System.currentTimeMillis();
        PendingCode last = pendingCodes.get(phone);
        if (last != null && now - last.sentAt < RESEND_INTERVAL_SECONDS * 1000L) {
            int wait = RESEND_INTERVAL_SECONDS - (int) ((now - last.sentAt) / 1000);
            failData(callback, new FailResult(REPLY_SEND_TOO_OFTEN, "发送过于频繁，请" + wait + "秒后再试").setIntVal(wait));
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(phone, new PendingCode(code, now));
        SmsOutbox.deliver(phone, "【登录验证】验证码" + code + "，5分钟内有效，请勿告诉他人。", code);
        Log.i("WJLogin", "SMS code sent to " + phone);
        dataSuccess(callback, new SuccessResult(RESEND_INTERVAL_SECONDS, ""));
    }

    public void checkMsgCodeForPhoneNumLogin4JD(String phone, String code, String countryCode,
                                                final OnLoginCallback callback) {
        PendingCode pending = pendingCodes.get(phone);
        if (pending == null || System.currentTimeMillis() - pending.sentAt > CODE_VALID_MS
                || pending.tries >= CODE_MAX_TRIES) {
            pendingCodes.remove(phone);
            fail(callback, REPLY_CODE_EXPIRED, "验证码已失效，请重新获取");
            return;
        }
        if (!pending.code.equals(code)) {
            pending.tries++;
            fail(callback, REPLY_CODE_WRONG, "验证码错误，请重新输入");
            return;
        }
        pendingCodes.remove(phone);
        openSession(pinFor("phone", phone));
        success(callback);
    }

    /** Sets the password of the account signed in with this phone number. */
    public void setPasswordForPhoneNumLogin4JD(String phone, String password, String countryCode,
                                               OnCommonCallback callback) {
        if (!hasLogin() || !getPin().equals(pinFor("phone", phone))) {
            fail(callback, REPLY_SESSION_INVALID, "请先完成短信验证");
            return;
        }
        if (password == null || password.length() < 6) {
            fail(callback, REPLY_BAD_INPUT, "密码至少6位");
            return;
        }
        prefs().edit().putString("pwd_" + getPin(), sha256(getPin() + ":" + password)).apply();
        success(callback);
    }

    /**
     * Confirms a past consignee of the account: the mobile on one of the addresses the account has at
     * the app's gateway (setting gateway.baseUrl, asked with the account's pin); the confirmed
     * account is signed in.
     */
    public void checkHistory4JDPhoneNumLoginNew(String phone, String countryCode, final String history,
                                                final OnCommonCallback callback) {
        if (!isPhone(phone) || TextUtils.isEmpty(history)) {
            fail(callback, REPLY_BAD_INPUT, "请填写完整的信息");
            return;
        }
        final String pin = pinFor("phone", phone);
        new Thread(() -> {
            List<String> consignees;
            try {
                consignees = consignees(pin);
            } catch (IOException | JSONException e) {
                main.post(() -> {
                    callback.beforeHandleResult();
                    callback.onError(new ErrorResult(-1, "网络异常，请稍后再试"));
                });
                return;
            }
            if (!consignees.contains(history.trim())) {
                fail(callback, REPLY_HISTORY_WRONG, "收货人信息不正确，请重新输入");
                return;
            }
            openSession(pin);
            success(callback);
        }, "wjlogin-history").start();
    }

    /** The consignee mobiles of the account's addresses (mxxq_address_list of the gateway, as that pin). */
    private static List<String> consignees(String pin) throws IOException, JSONException {
        Map<String, String> form = new TreeMap<>();
        form.put("appid", "wjlogin");
        form.put("functionId", "mxxq_address_list");
        form.put("body", "{}");
        form.put("t", String.valueOf(System.currentTimeMillis()));
        form.put("sign", com.weltetia.sdk.gatewaysign.b.a(form, "wjlogin"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gateway.baseUrl", "https://gateway.example/") + "api").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Cookie", "pin=" + pin);
        try (OutputStream out = c.getOutputStream()) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        JSONArray addresses = new JSONObject(answer.toString("UTF-8")).optJSONArray("data");
        List<String> mobiles = new ArrayList<>();
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            mobiles.add(addresses.getJSONObject(i).optString("mobile").trim());
        }
        return mobiles;
    }

    public void sendGetCountryCodeList(OnDataCallback callback) {
        String list = "{\"常用\":[{\"中国大陆\":\"86\"},{\"中国香港\":\"852\"},{\"中国澳门\":\"853\"},{\"中国台湾\":\"886\"}],"
                + "\"M\":[{\"马来西亚\":\"60\"},{\"美国\":\"1\"}],\"R\":[{\"日本\":\"81\"}],"
                + "\"H\":[{\"韩国\":\"82\"}],\"X\":[{\"新加坡\":\"65\"}],\"Y\":[{\"英国\":\"44\"}]}";
        dataSuccess(callback, new SuccessResult(0, list));
    }

    // ---- other accounts ----

    /** The mall app's package (setting wjlogin.mallAppPackage). */
    static String mallAppPackage() {
        return System.getProperty("wjlogin.mallAppPackage", "com.jingdong.app.mall");
    }

    /** Whether the device's PackageManager knows the mall app. */
    public boolean isJDAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(mallAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isJDAppSupportAPI() {
        return isJDAppInstalled();
    }

    /**
     * Opens the mall app's launcher screen with the link it answers to ("returnUrl"); the mall app
     * hands its login token back through that link (with "&token=").
     */
    public void openJDApp(Context context, String returnUrl, OnCommonCallback callback) {
        Intent open = isJDAppInstalled() ? context.getPackageManager().getLaunchIntentForPackage(mallAppPackage()) : null;
        if (open == null) {
            fail(callback, REPLY_NO_HOST_APP, "未安装商城APP");
            return;
        }
        open.putExtra("returnUrl", returnUrl);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
        success(callback);
    }

    /** Signs in with the token the mall app handed back. */
    public void loginWithToken(String token, OnCommonCallback callback) {
        if (TextUtils.isEmpty(token)) {
            fail(callback, REPLY_BAD_INPUT, "授权信息无效");
            return;
        }
        openSession(pinFor("app", token));
        success(callback);
    }

    public void wxLogin(WXTokenInfo info, OnCommonCallback callback) {
        if (info == null || TextUtils.isEmpty(info.getCode())) {
            fail(callback, REPLY_BAD_INPUT, "微信授权失败");
            return;
        }
        openSession(pinFor("wx", info.getCode()));
        success(callback);
    }

    /** Binds the pending other-account sign-in to the account the risk page confirmed. */
    public void bindAccountLogin(String token, OnCommonCallback callback) {
        if (TextUtils.isEmpty(token)) {
            fail(callback, REPLY_BAD_INPUT, "绑定信息无效");
            return;
        }
        openSession(pinFor("bind", token));
        success(callback);
    }

    // ---- helpers ----

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{6,15}");
    }

    /** A stable account name for an identity, the same on every sign-in. */
    private String pinFor(String kind, String identity) {
        String pin = "jd_" + sha256(kind + ":" + identity).substring(0, 12);
        if ("phone".equals(kind)) {
            AccountBook.open(pin, identity);
        }
        return pin;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void success(final OnCommonCallback callback) {
        main.post(() -> {
            callback.beforeHandleResult();
            callback.onSuccess();
        });
    }

    private void fail(final OnCommonCallback callback, byte code, String message) {
        final FailResult result = new FailResult(code, message);
        main.post(() -> {
            callback.beforeHandleResult();
            callback.dispatchFail(result);
        });
    }

    @SuppressWarnings("unchecked")
    private void dataSuccess(final OnDataCallback callback, final Object data) {
        main.post(() -> {
            callback.beforeHandleResult();
            callback.onSuccess(data);
        });
    }

    private void failData(final OnDataCallback callback, byte code, String message) {
        failData(callback, new FailResult(code, message));
    }

    private void failData(final OnDataCallback callback, final FailResult result) {
        main.post(() -> {
            callback.beforeHandleResult();
            callback.dispatchFail(result);
        });
    }
}
