/*
 * Wraps a login SDK helper as a lazily created singleton and uses it to check login state, refresh
 * the session and open web pages with a jump token. openJumpUrl skips the token request while the
 * two-hour window from lastLoginTime is open. Otherwise it requests a token, builds the page URL
 * from the reply and records the time. getLoginHelper must have run before openJumpUrl or logout,
 * because both read the loginHelper field directly. Failures that drop the login call logout,
 * which also resets lastLoginTime to zero.
 */
package com.brivira.pro.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jd.sec.LogoManager;
import com.brivira.pro.MXXQApplication;
import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.view.webview.WebActivity;

import java.util.HashMap;
import java.util.Map;

import jd.wjlogin_sdk.common.WJLoginExtendProxy;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    //账号相关
    public static final short APP_ID = 1319;
    private static WJLoginHelper loginHelper;
    /**
     * Gives the SDK device data when it asks for it: the uuid, a JSON string holding a fingerprint
     * and a logo value, a fixed area string, and an empty JMA finger.
     */
    private static WJLoginExtendProxy loginProxy = new WJLoginExtendProxy() {
        public String getUuid() {
            return DeviceUtils2.getUuid();
        }

        public String getDeviceFinger() {
            JSONObject dataFinger = new JSONObject();
            // A JSONException leaves only the keys already put, so a JSON string is still
            // returned, possibly "{}".
            try {
                dataFinger.put("unionwsws", DeviceFingerprint.getFingerprint(MXXQApplication.getAppContext()));
                dataFinger.put("eid", LogoManager.getInstance(MXXQApplication.getAppContext()).getLogo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return dataFinger.toString();
        }

        public String getArea() {
            return "123.2333_67.099990";
        }

        public String getJMAFinger() {
            return "";
        }
    };
    //京东相关
    public static final String LOGIN_URL = "https://plogin.m.jd.com/user/login.action";
    /**
     * 120 minutes in milliseconds: 120 × 60 × 1000 = 7,200,000.
     */
    public static final long SESSION_VALID_MS = 120 * 60 * 1000;
    /**
     * Zero means no token login has been recorded, so isSessionValid returns false.
     */
    public static long lastLoginTime = 0;

    public static final String APP_SCHEME = "openapp.mxxq.jdmobile";

    /**
     * synchronized so that two threads cannot both see null and create two helpers. The proxy and
     * the develop flag are set once, right after creation.
     */
    public static synchronized WJLoginHelper getLoginHelper() {
        if (loginHelper == null) {
            Log.i("LoginSDK.UserUtil", "getWJLoginHelper");
            loginHelper = WJLoginHelper.createInstance(MXXQApplication.getInstance(), createClientInfo(), com.weltetia.app.mall.bundle.libjma.a_2.a);
            loginHelper.setWJLoginExtendProxy(loginProxy);
            loginHelper.setDevelop(0);
        }
        return loginHelper;
    }

    public static ClientInfo createClientInfo() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setDwAppID(APP_ID);
        clientInfo.setAppName("WJLoginAndroidDemo");
        clientInfo.setDwGetSig(1);
        return clientInfo;
    }

    /**
     * True while less than SESSION_VALID_MS has passed since lastLoginTime. A token received 119
     * minutes ago still counts, but one received 120 minutes ago does not.
     */
    public static boolean isSessionValid() {
        return System.currentTimeMillis() - lastLoginTime < SESSION_VALID_MS;
    }

    /**
     * Asks the SDK to refresh its A2 signature. Success and error are shown as toasts, and a fail
     * result is ignored.
     */
    public static void refreshA22() {
        getLoginHelper().refreshA2(new OnCommonCallback() {

            public void onSuccess() {
                Toast.makeText(MXXQApplication.getInstance(), "刷新A2成功", Toast.LENGTH_SHORT).show();
            }

            public void onFail(FailResult failResult) {

            }

            public void onError(ErrorResult errorResult) {
                Toast.makeText(MXXQApplication.getInstance(), errorResult + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inside the session window the page opens directly, with no token request.
     */
    public static void openJumpUrl(String url, boolean needEncode, Context context, final String title) {
        if (LoginUtils.isSessionValid()) {
            openWebUrl(context, url, url, title);
            return;
        }

        // With needEncode the URL is encoded once. The same targetUrl goes into the request params
        // and into the final "to=" value.
        final String targetUrl = needEncode ? EncodeUtils.urlEncode(url) : url;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "to");
        params.put("to", targetUrl);
        params.put("app", "mxxq");
        JSONObject clearJson = new JSONObject(params);
        String content = clearJson.toString();

        loginHelper.reqJumpToken(content, new OnDataCallback() {

            public void onSuccess(Object result) {
                onTokenReceived((ReqJumpTokenResp) result);
            }

            public void onFail(FailResult result) {
                // these reply codes drop the local login and ask for a new one
                if (11 == result.getReplyCode() || 12 == result.getReplyCode() || 13 == result.getReplyCode()
                        || 14 == result.getReplyCode() || -91 == result.getReplyCode() || -90 == result.getReplyCode()) {
                    LoginUtils.getLoginHelper().clearLocalOnlineState();
                    LoginUtils.logout();
                    JDPhoneNumLoginActivity.start(context);
                }
                // Shown for every fail result, including those that also started the login screen.
                ToastUtils.make().setMode("dark").show(result.getMessage());
            }

            public void onError(ErrorResult result) {
                ToastUtils.make().setMode("dark").show(result.getErrorMsg());
                LoginUtils.logout();
            }

            public void onTokenReceived(ReqJumpTokenResp resp) {
                String token = resp.getToken();
                // Builds base?wjmpkey=TOKEN&to=targetUrl. The original url, not this one, is
                // passed on so that openWebUrl picks the screen from it.
                String jdUrl = resp.getUrl() + "?wjmpkey=" + token + "&to=" + targetUrl;
                Log.i("==url==", "==加密后的===" + resp.getUrl());
                LoginUtils.openWebUrl(context, url, jdUrl, title);
                // Stamped only after a token arrives, which opens the window that lets later calls
                // skip the request.
                LoginUtils.lastLoginTime = System.currentTimeMillis();
            }

        });
    }

    /**
     * url decides the screen, immersive for active URLs, while targetUrl is the page that loads.
     */
    private static void openWebUrl(Context context, final String url, String targetUrl, String title) {
        if (ActiveUrlUtils.isActiveUrl(url)) {
            WebActivity.startImmersive(context, targetUrl, true);
        } else {
            WebActivity.start(context, targetUrl, title);
        }
    }

    /**
     * Starts the login screen as a side effect when there is no login, so a false result means
     * that screen is already opening.
     */
    public static boolean checkLogin(Context context) {
        boolean islogin = getLoginHelper().hasLogin();
        if (!islogin) {
            JDPhoneNumLoginActivity.start(context);
        }
        return islogin;
    }

    /**
     * Resetting lastLoginTime to zero ends the session window, so the next openJumpUrl requests a
     * new token.
     */
    public static void logout() {
        loginHelper.exitLogin();
        loginHelper.clearLocalOnlineState();
        lastLoginTime = 0;
    }

    public static void showToast(String content) {
        ToastUtils.make().show(content);
    }
}
