/*
 * Starts WebActivity for fixed help pages or for caller URLs, and starts MainActivity at a given
 * position. The Activity overloads for the agreement and privacy pages first ask the login SDK
 * config for a URL and fall back to a built-in constant when it is empty. The Context overloads
 * always use the constants. Most openers put the URL in a Bundle under "url", and each one except
 * openMainActivity returns quietly on a null argument.
 */
package com.brivira.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivira.pro.business.main.MainActivity;
import com.brivira.pro.view.webview.WebActivity;

import jd.wjlogin_sdk.common.WJLoginHelper;

import org.json.JSONObject;

public class WebNavigator {
    /**
     * Not final, so other code can replace this URL at run time.
     */
    public static   String ORDER_SHARING_URL = "https://in.m.jd.com/help/app/order_sharing_info.html";
    public static final String REGISTER_INFO_URL = "https://in.m.jd.com/help/app/register_info.html";
    public static final String PRIVATE_POLICY_URL = "https://in.m.jd.com/help/app/private_policy.html";
    public static final String MAIN_POSITION_EXTRA = "EXTRA_MAIN_ACTIVITY_POSITION";
    private static final String CMCC_CONTRACT_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    private static final String TELECOM_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    private static final String REGISTER_POLICY_KEY = "registerPolicyUrl";
    private static final String REGISTER_AGREEMENT_KEY = "registerAgreementUrl";

    /**
     * The agreement URL may come from the SDK config or UrlConfig, or be empty. An empty one falls
     * back to REGISTER_INFO_URL.
     */
    public static void openRegisterInfo(Activity activity) {
        if (activity == null) return;
        String registerAgreementUrl = getRegisterAgreementUrl();
        if (TextUtils.isEmpty(registerAgreementUrl)) {
            registerAgreementUrl = REGISTER_INFO_URL;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", registerAgreementUrl);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openPrivacyPolicy(Activity activity) {
        if (activity == null) return;
        Bundle bundle = new Bundle();
        String registerPolicyUrl = getRegisterPolicyUrl();
        // An empty config value, including one for a missing key, selects PRIVATE_POLICY_URL
        // instead.
        bundle.putString("url", TextUtils.isEmpty(registerPolicyUrl) ? PRIVATE_POLICY_URL : registerPolicyUrl);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openOrderSharing(Activity activity) {
        if (activity == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("url", ORDER_SHARING_URL);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * activity must not be null, because it is used without a check.
     */
    public static void openMainActivity(Activity activity, int position) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtra(MAIN_POSITION_EXTRA, position);
        // CLEAR_TOP closes the activities above an existing MainActivity in the task, so
        // MainActivity comes to the front with the new position extra.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainIntent);
    }

    /**
     * This Context overload always opens the built-in register page and never consults the SDK
     * config.
     */
    public static void openRegisterInfo(Context context) {
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("url", REGISTER_INFO_URL);
        Intent mainIntent = new Intent(context, WebActivity.class);
        mainIntent.putExtras(bundle);
        context.startActivity(mainIntent);
    }

    public static void openPrivacyPolicy(Context context) {
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("url", PRIVATE_POLICY_URL);
        Intent mainIntent = new Intent(context, WebActivity.class);
        mainIntent.putExtras(bundle);
        context.startActivity(mainIntent);
    }



    public static void openWebWithTitle(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        WebActivity.start(activity, url, "风控");
    }

    /**
     * type is stored in the bundle beside url.
     */
    public static void openWebUrl(Activity activity, String url, int type) {
        if (activity == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", type);
        Intent mainIntent = new Intent(activity, WebActivity.class);
        mainIntent.putExtras(bundle);
        activity.startActivity(mainIntent);
    }

    /**
     * Any exception from the SDK is printed and treated like a missing config, giving "".
     * optString also gives "" when the key is absent.
     */
    public static String getRegisterPolicyUrl() {
        try {
            WJLoginHelper helper = LoginUtils.getLoginHelper();
            JSONObject config = helper.getConfig();
            if (config != null) {
                return config.optString(REGISTER_POLICY_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts from UrlConfig's URL, then replaces it with the config value whenever a config
     * exists, even if that value is empty. For example, a config without the key yields "", and
     * openRegisterInfo then falls back to REGISTER_INFO_URL.
     */
    public static String getRegisterAgreementUrl() {
        String agreementUrl = "";
        try {
            agreementUrl = UrlConfig.getAgreementUrl();
            WJLoginHelper helper = LoginUtils.getLoginHelper();
            JSONObject config = helper.getConfig();
            if (config != null) {
                agreementUrl = config.optString(REGISTER_AGREEMENT_KEY);
            }
        } catch (Exception e) {
            // An exception raised after UrlConfig has returned keeps UrlConfig's value as the
            // result.
            e.printStackTrace();
        }
        return agreementUrl;
    }
}
