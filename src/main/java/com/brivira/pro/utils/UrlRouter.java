package com.brivira.pro.utils;

import android.graphics.Bitmap;

import com.brivira.pro.MXXQApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's way into WeChat (WeChat OpenSDK): sign-in authorisation, sharing a page or a mini
 * program card, and opening the app's mini program at a path. Each call returns whether WeChat
 * took the request (false when WeChat is not installed).
 */
public final class UrlRouter {

    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    /** Share index 0: a chat; any other: Moments. */
    private static final int SHARE_TO_SESSION = 0;

    private static UrlRouter instance;
    private final IWXAPI api;

    private UrlRouter() {
        api = WXAPIFactory.createWXAPI(MXXQApplication.getAppContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static synchronized UrlRouter getInstance() {
        if (instance == null) {
            instance = new UrlRouter();
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mxxq_wx_login";
        return api.sendReq(req);
    }

    public boolean openShare(String url, String title, String content, Bitmap thumb, int index) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        return share(page, title, content, thumb, "webpage",
                index == SHARE_TO_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
    }

    public boolean openMiniProgramShare(String title, String content, String path, String pageUrl, Bitmap thumb) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = pageUrl;
        program.userName = MINI_PROGRAM_ID;
        program.path = path;
        program.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        return share(program, title, content, thumb, "miniProgram", SendMessageToWX.Req.WXSceneSession);
    }

    /** Sends the object as a message (title, text, the thumb when there is one) to the scene. */
    private boolean share(WXMediaMessage.IMediaObject object, String title, String content, Bitmap thumb,
                          String kind, int scene) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = content;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }

    /** Opens the app's mini program at path (e.g. "?source=app&body={..}" for the cashier). */
    public boolean navigate(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }
}
