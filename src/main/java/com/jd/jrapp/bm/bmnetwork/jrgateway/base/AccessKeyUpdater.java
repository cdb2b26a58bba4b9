/*
 * Handles the reply to a gateway key-update request and consumes every outcome itself, so
 * GatewayCallback's normal dispatch through GatewayHandler never runs. A reply with resultCode 0
 * and a parseable resultData has its access and secret key stored through GatewayFacade, and then
 * onKeyUpdated is called. Any other reply, and every transport failure, calls onUpdateFailed. A
 * nonzero resultCode is then mapped to a user message and possibly to key expiry. Subclasses
 * override the two hooks, and saveCredentials separately writes a key pair to SharedPreferences.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.UpdateKeyResponse;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.bm.bmnetwork.jrgateway.utils.UrlHashUtils;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.Response2;

import org.json.JSONObject;

public class AccessKeyUpdater extends GatewayCallback implements GatewayConstants, com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayConstants {
    // Hash('JDJRAppConfig')
    public static final String PREFS_NAME = UrlHashUtils.hash("JDJRAppConfig");
    // Hash('access')
    public static final String KEY_ACCESS = UrlHashUtils.hash("access");
    // Hash('secret')
    public static final String KEY_SECRET = UrlHashUtils.hash("secret");

    Context appContext;
    boolean notifyUser;

    public AccessKeyUpdater(Context context, boolean notifyUser, Class responseType) {
        super(responseType);
        this.notifyUser = notifyUser;
        this.appContext = context;
    }

    @Override
    protected boolean interceptFailure(Cancelable req, int typeErrCode, String statusCode, Exception e) {
        // Returning true stops GatewayCallback.onFailure from posting to the handler, so onError
        // and onComplete are never called for this updater.
        onUpdateFailed();
        return true;
    }

    @Override
    public boolean interceptResponse(Cancelable req, Response2 resp) {
        if (resp == null) {
            onUpdateFailed();
            return true;
        }
        JSONObject jsonObject = null;
        try {
            // An unreadable or non-JSON body becomes an empty object, whose resultCode defaults to
            // 0 and resultData to "". Gson returns null for that empty string, so the case ends in
            // onUpdateFailed.
            jsonObject = new JSONObject(resp.getBodyMessage().string().trim());
        } catch (Throwable e) {
            jsonObject = new JSONObject();
        }
        int resultCode = jsonObject.optInt("resultCode", 0);
        if (resultCode == 0) {
            String resultData = jsonObject.optString("resultData", "");
            UpdateKeyResponse response = new Gson().fromJson(resultData, UpdateKeyResponse.class);

            // response为空时按更新失败处理
            if (response == null) {
                onUpdateFailed();
            } else {
                // Keys are stored before onKeyUpdated, so the hook already sees the new values
                // through GatewayFacade.
                storeKeys(response.accesskey, response.secretkey);
                onKeyUpdated(response);
            }
        } else {
            // onUpdateFailed runs before the error code is handled, so the hook fires even when
            // handleErrorCode later marks the key expired.
            onUpdateFailed();

            String errMsg = jsonObject.optString("resultMsg", "");
            handleErrorCode(appContext, resultCode, errMsg, notifyUser);
        }
        return true;
    }

    private void storeKeys(String access, String secret) {
        GatewayFacade.setAccessKey(access);
        GatewayFacade.setSecretKey(secret);
    }

    /***
     * 保存ACCESSKEY/SECRETKEY
     *
     * @param context
     * @param appAccessKey
     * @param appSecretKey
     */
    public void saveCredentials(Context context, String appAccessKey, String appSecretKey) {
        // Locks on the class so that saves from different instances do not interleave; commit
        // writes synchronously before the lock is released.
        synchronized (AccessKeyUpdater.class) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();

            ed.putString(KEY_ACCESS, appAccessKey);
            ed.putString(KEY_SECRET, appSecretKey);
            ed.commit();
        }
    }

    /**
     * Only code 3 keeps the server message; every other nonzero code shows the fixed re-login text
     * instead. For example, code 9 with message "x" shows the fixed text if notifyUser is set and
     * also marks the key expired. Code 5 only shows the text. Codes 3, 9 and -1 expire the key.
     */
    private void handleErrorCode(Context context, int errorCode, String errorMessage, boolean notifyUser) {
        if (errorCode == 0)
            return;

        if (3 != errorCode) {
            errorMessage = "为了您的账户安全,请重新登录";
        }
        if (notifyUser) {
            showMessage(context, errorMessage);
        }
        if (3 == errorCode || 9 == errorCode || -1 == errorCode) {
            GatewayFacade.setKeyExpire(context, errorMessage);
        }
    }

    /**
     * Uses the same GatewayFacade.refreshConfigFor call that GatewayHandler uses for its toast
     * messages.
     */
    final protected void showMessage(Context context, String message) {
        GatewayFacade.refreshConfigFor(context, message);
    }

    /**
     * No-op hooks for subclasses; both run on the thread that delivered the network callback,
     * because the handler is bypassed.
     */
    public void onKeyUpdated(UpdateKeyResponse keyResponse) {
    }

    public void onUpdateFailed() {
    }
}
