/*
 * Handles the face-verify SDK result for ModuleImpl.onFaceVerify, which runs without a fragment.
 * It filters the SDK message, wraps code, token, message and detail in a FaceVerifyResultBean, and
 * posts a JPRequestEvent carrying the original requestCode so the requester can match the reply.
 */
package com.branorio.pay.verify.face;

import android.os.Bundle;

import com.selroza.risk.identity.verify.IdentityVerityCallback;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPLog;

class FaceVerifyCallback implements IdentityVerityCallback {

    /**
     * Returned unchanged in the posted event.
     */
    final int requestCode;

    FaceVerifyCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    //region 刷脸回调
    @Override
    public void onVerifyResult(int resultCode, String message, String token, Bundle bundle, String detail) {
        //抽取刷脸结果
        JPLog.i("Face verify Code:" + resultCode + " Message:" + message + " Detail:" + detail);

        // 过滤错误标识
        String filterMessage = FaceVerifyUtils.filterResultMessage(resultCode, message);
        // 构造刷脸结果
        FaceVerifyResultBean resultBean = new FaceVerifyResultBean(resultCode, token, filterMessage, detail);
        // Unlike FaceVerifyPresenter, this posts for every result code, including cancel and
        // no-permission. It names its target with the simple class name instead of the full name,
        // and passes the filtered message through even when it is null.
        JPEventManager.post(new JPRequestEvent(32, JPPFaceVerifyFragment.class.getSimpleName(), resultBean, requestCode));
    }
    //endregion

}
