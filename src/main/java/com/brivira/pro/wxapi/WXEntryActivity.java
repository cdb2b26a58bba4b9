package com.brivira.pro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivira.pro.business.login.country.OnMessageListener;
import com.brivira.pro.business.login.country.OnRegisterCallback;
import com.brivira.pro.business.login.country.OnStringCallback;
import com.brivira.pro.utils.UrlRouter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's way back into the app: the answer to a sign-in authorisation goes to the callback the
 * login screen set (the code on success, WeChat's error code otherwise); a share's answer goes to
 * the message listener (the share's transaction), the mini program's answer (its extMsg, the pay
 * result code) to the result callback; other answers just close.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static OnRegisterCallback callback;
    private static OnMessageListener messageListener;
    private static OnStringCallback resultCallback;

    public static void setCallback(OnRegisterCallback registerCallback) {
        callback = registerCallback;
    }

    public static void setOnMessageListener(OnMessageListener listener) {
        messageListener = listener;
    }

    public static void setResultCallback(OnStringCallback stringCallback) {
        resultCallback = stringCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UrlRouter.getInstance().getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        UrlRouter.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && callback != null) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onSelected(auth.code, auth.state);
            } else {
                callback.onFailed(auth.errCode);
            }
        } else if (resp instanceof SendMessageToWX.Resp && messageListener != null) {
            messageListener.onMessage(resp.transaction);
        } else if (resp instanceof WXLaunchMiniProgram.Resp && resultCallback != null) {
            resultCallback.onResult(((WXLaunchMiniProgram.Resp) resp).extMsg);
        }
        finish();
    }
}
