/*
 * Receives a login callback as a deep link, pulls a token and an action out of it and, when the
 * action matches the expected login action, broadcasts the token inside the app. All work happens
 * in onResume, which handles the launching intent and then finishes at once, so no screen of its
 * own stays open. The token is sought first in the params query value, as JSON or comma-separated
 * key=value pairs, then in the raw URI text, and last in plain token and action query parameters.
 */
package com.brivira.pro.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivira.pro.MXXQApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceActivity extends Activity {

    private static final String VIRTUAL_HOST = "virtual";

    public static final String LOGIN_RECEIVER_ACTION = "com.jd.wjloginclient.jdloginreceiver";
    public static final String LOGIN_SCHEME_URL = "jdlogin.mxxq.jdmobile://virtual?action=mxxqProLogin";

    private static final String LOGIN_ACTION = "mxxqProLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleIntent(this, getIntent());
        finish();
    }

    public void handleIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        // Only URIs with host "virtual" on an intent carrying some action count as login
        // callbacks; anything else is ignored and the activity just closes.
        if (null != uri && !TextUtils.isEmpty(intent.getAction())
                && VIRTUAL_HOST.equals(uri.getHost())) {
            handleLoginUri(uri);
        }
    }

    /**
     * 处理登录回调的uri
     */
    private void handleLoginUri(Uri uri) {
        String token = null;
        String action = null;

        String serverInfo = uri.getQueryParameter("params");
        JSONObject jsonObjectList = null;

        try {
            jsonObjectList = parseLoginParams(serverInfo);
            // An empty result means the decoded params value yielded nothing, so the raw URI text
            // after "params=" is tried, URL-decoding it first when it begins with a brace followed
            // by an encoded quote.
            if (jsonObjectList == null || jsonObjectList.length() < 1) {
                // 从原始uri字符串中截取params部分再解析
                String uriStr = uri.toString();
                int index = uriStr.indexOf("params=") + "params=".length();
                serverInfo = uriStr.substring(index, uriStr.length());
                if (serverInfo.startsWith("{%22")) {
                    serverInfo = URLDecoder.decode(serverInfo, "utf-8");
                }
                jsonObjectList = parseLoginParams(serverInfo);
            }
        } catch (Exception e) {
            // Any exception in either attempt, including a missing params value passed on as null,
            // sends control to the plain query parameters below.
            jsonObjectList = null;
        }

        if (jsonObjectList == null) {
            token = uri.getQueryParameter("token");
            action = uri.getQueryParameter("action");
        } else {
            token = jsonObjectList.optString("token");
            action = jsonObjectList.optString("action");
        }
        // optString gives an empty string for a missing key, so JSON lacking token or action fails
        // here just like absent query parameters.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(action) && action
                .equalsIgnoreCase(LOGIN_ACTION)) {
            Context appContext = MXXQApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(LOGIN_RECEIVER_ACTION);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("thirdToken", token);
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * @param params json数据，或者是以逗号分隔的 key=value 集合
     */
    private static JSONObject parseLoginParams(String params) {
        JSONObject jsonObj = new JSONObject();

        if (params.startsWith("{")) {
            try {
                jsonObj = new JSONObject(params);
            } catch (JSONException e) {
            }
            return jsonObj;
        }

        try {
            if (TextUtils.isEmpty(params)) {
                return jsonObj;
            }

            // Splits on commas, then each pair on "=", keeping the first two pieces:
            // "token=abc,action=mxxqProLogin" gives token abc and action mxxqProLogin, a pair
            // without "=" is dropped, and "k=a=b" keeps only "a".
            String[] parts = params.trim().split(",");
            for (String pair : parts) {
                String[] keyValue = pair.trim().split("=");
                if (keyValue.length >= 2) {
                    try {
                        jsonObj.put(keyValue[0], keyValue[1]);
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (Exception e) {
        }
        return jsonObj;
    }
}
