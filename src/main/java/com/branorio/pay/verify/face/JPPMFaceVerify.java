package com.branorio.pay.verify.face;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.branorio.pay.base.BasePayFlow;
import com.branorio.usercase.Flow;

/**
 * Two entry points. onFaceVerify launches the engine at once. showFaceVerify first shows an intro
 * screen and launches on the user's action. Both report through a JPRequestEvent carrying
 * requestCode.
 */
public interface JPPMFaceVerify {

    /**
     * 模块中处理刷脸
     *
     * @param activity          当前Activity，展示刷脸引擎用
     * @param requestCode       当前刷脸请求编码，响应处理用
     * @param businessId        交易ID
     * @param verifyToken       交易认证标识
     * @param appName           App Name
     * @param appAuthorityKey   App Key
     */
    void onFaceVerify(Activity activity, int requestCode, String businessId, String verifyToken, String appName, String appAuthorityKey);

    /**
     * 模块中处理刷脸
     *
     * @param controller        UI控制上下文
     * @param requestCode       当前刷脸请求编码，响应处理用
     * @param businessId        交易ID
     * @param verifyToken       交易认证标识
     * @param appName           App Name
     * @param appAuthorityKey   App Key
     * @param title             界面标题
     * @param description       刷脸说明
     * @param brand             刷脸引擎品牌商户
     */
    <H extends AppCompatActivity, UC extends Flow> void showFaceVerify(BasePayFlow<H, UC> controller, int requestCode, String businessId, String verifyToken, String appName, String appAuthorityKey, String title, String description, String brand);

}
