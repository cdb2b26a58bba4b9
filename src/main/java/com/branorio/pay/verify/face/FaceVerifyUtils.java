/*
 * Provides two helpers for the face-verify SDK: one builds the JSON parameter string passed to
 * checkIdentityVerity, and one decides which SDK messages reach the user.
 */
package com.branorio.pay.verify.face;

import com.branorio.v2.lib.util.JPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerifyUtils {

    /**
     * 刷脸参数配置
     *
     * @param faceServerUid       用户userId
     * @param verifyToken       交易认证标识
     * @param appName           App Name
     * @param appAuthorityKey   App Key
     * @return 刷脸配置信息
     */
    public static String buildVerifyParams(String faceServerUid, String verifyToken, String appName, String appAuthorityKey) {
        //配置刷脸数据
        final JSONObject fullParams = new JSONObject();
        // Produces
        // {"IdentityParams":{"businessId":…,"appName":…,"appAuthorityKey":…,"verifyToken":…}}.
        // org.json drops a key whose value is null. On JSONException the error is only logged, and
        // whatever fullParams holds is returned.
        try {
            final JSONObject params = new JSONObject();
            // The faceServerUid argument is sent under the key "businessId".
            params.put("businessId", faceServerUid);
            params.put("appName", appName);
            params.put("appAuthorityKey", appAuthorityKey);
            params.put("verifyToken", verifyToken);

            fullParams.put("IdentityParams", params);
        } catch (JSONException e) {
            JPLog.e(e);
        }

        return fullParams.toString();
    }

    /**
     * 过滤刷脸结果错误提示
     *
     * @param resultCode 刷脸结果标识
     * @param message    刷脸结果提示
     * @return 刷脸结果提示
     */
    public static String filterResultMessage(int resultCode, String message) {
        // Codes 0, 4 and 6 return the SDK message unchanged; codes 1, 2, 3 and 5, and any other
        // code such as 7, return null. FaceVerifyPresenter replaces a null result with
        // jpp_err_risk_unknown, while FaceVerifyCallback posts it as is.
        switch (resultCode) {
            // 以下情况直接展示刷脸提供方的错误信息
            case FaceVerifyResultBean.CODE_SUCCESS:
            case FaceVerifyResultBean.CODE_NO_PERMISSION:
            case FaceVerifyResultBean.CODE_RISK:
                return message;

            // 以下情况不主动提示错误信息
            case FaceVerifyResultBean.CODE_FAILURE_1:
            case FaceVerifyResultBean.CODE_FAILURE_2:
            case FaceVerifyResultBean.CODE_CANCEL:
            case FaceVerifyResultBean.CODE_FAILURE_5:
                return null;
        }
        return null;
    }

}
