/*
 * Wraps a face identity verification engine behind one shared instance with two entry points.
 * identity builds a JSON request from the business id, the verify token and a fixed app name and
 * key. It then maps the engine's integer result code onto one of the caller's callback methods.
 * identityH5 passes a JSON string supplied by the caller straight through and returns only the raw
 * content string. Both entry points go through checkIdentityVerity, which turns any Throwable
 * thrown while starting the check into onException, and both drop results when the outer callback
 * is null.
 */
package com.talrinor.payment.quanotor.face;

import android.content.Context;
import android.os.Bundle;

import com.selroza.risk.identity.verify.IdentityVerityCallback;
import com.selroza.risk.identity.verify.IdentityVerityEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 刷脸管理器
 * 封装对接刷脸相关方法
 */
public class FaceManager {

    /**
     * Sent as appName and appAuthorityKey in every request that getFaceParam builds.
     */
    private static final String FACE_APP_NAME = "YOUR_FACE_APP_NAME";
    private static final String FACE_APP_KEY = "YOUR_FACE_APP_KEY";

    /**
     * The constructor is private, so the only instance comes from Holder.
     */
    private FaceManager() {

    }

    /**
     * Holder is initialised on the first call, so the single instance is created lazily and
     * exactly once, as Java class initialisation guarantees.
     */
    public static FaceManager getInstance() {
        return Holder.FACE_MANAGER;
    }

    public void identity(Context context, String businessId, String verifyToken, final FaceCallback callback) {
        //封装回调
        WrapCallback wrapCallback = new WrapCallback() {
            @Override
            public void onVerifyResult(int resultCode, String status, String responseCode, Bundle extData, String content) {
                if (callback == null) return;

                // Codes 1, 2, 5, 6, 7 and any unlisted value go to the default branch. For
                // example, code 6 with status "busy" gives onFailure(6, "busy", "busy",
                // responseCode), while code 1 gets CodeInfo's fixed default message whatever the
                // status is.
                switch (resultCode) {
                    case CodeInfo.SUCCESS://成功
                        // The argument passed to onSuccess is responseCode, not the engine's
                        // content string.
                        callback.onSuccess(responseCode);
                        break;
                    case CodeInfo.CANCEL://取消
                        callback.onCancel();
                        break;
                    case CodeInfo.NO_PERMISSION://无权限
                        callback.onNoPermission();
                        break;
                    default://失败
                        int code = resultCode;
                        String msg = CodeInfo.getMsg(code, status);
                        callback.onFailure(code, msg, status, responseCode);
                        break;
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback == null) return;

                callback.onException(throwable);
            }
        };

        checkIdentityVerity(context, getFaceParam(businessId, verifyToken), wrapCallback);
    }

    //H5集成入口
    public void identityH5(Context context, String jsonStr, final H5FaceCallback callback) {
        //封装回调
        WrapCallback wrapCallback = new WrapCallback() {
            @Override
            public void onVerifyResult(int resultCode, String status, String responseCode, Bundle extData, String content) {
                if (callback == null) return;

                // Only content reaches the H5 caller. The result code, status, response code and
                // extras are dropped, so the H5 side has to read the outcome from content.
                callback.onVerifyResult(content);
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback == null) return;

                callback.onException(throwable);
            }
        };

        checkIdentityVerity(context, jsonStr, wrapCallback);
    }

    private void checkIdentityVerity(Context context, String jsonStr, final WrapCallback callback) {
        try {
            // The try block catches only what checkIdentityVerity throws while being called. The
            // result arrives later through this engine callback, which forwards all five values
            // unchanged.
            IdentityVerityEngine.getInstance().checkIdentityVerity(context, null, jsonStr, new IdentityVerityCallback() {
                @Override
                public void onVerifyResult(int resultCode, String status, String responseCode, Bundle extData, String content) {
                    callback.onVerifyResult(resultCode, status, responseCode, extData, content);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            //回调异常
            callback.onException(throwable);
        }
    }


    /**
     * 封装JSON
     */
    private String getFaceParam(String businessId, String verifyToken) {
        // Produces
        // {"IdentityParams":{"businessId":…,"appName":…,"appAuthorityKey":…,"verifyToken":…}}.
        // IdentityParams is put on the outer object last, so a JSONException returns "{}".
        JSONObject params = new JSONObject();
        try {
            JSONObject identityParams = new JSONObject();
            identityParams.put("businessId", businessId);
            identityParams.put("appName", FACE_APP_NAME); //集成的应用名称
            identityParams.put("appAuthorityKey", FACE_APP_KEY); //集成的应用权限Key
            identityParams.put("verifyToken", verifyToken); //验证key
            params.put("IdentityParams", identityParams);
            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    /**
     * Neither identity nor identityH5 calls release, so callers decide when to free the engine.
     */
    public void release() {
        IdentityVerityEngine.getInstance().release();
    }

    //集成方使用
    public interface FaceCallback {
        /**
         * 成功
         *
         * @param content content
         */
        void onSuccess(String content);

        /**
         * 失败
         *
         * @param errCode errCode
         * @param errMsg  errMsg
         * @param status  status
         * @param content content
         */
        void onFailure(int errCode, String errMsg, String status, String content);

        /**
         * 取消
         */
        void onCancel();

        /**
         * 无权限
         */
        void onNoPermission();

        /**
         * 异常
         */
        void onException(Throwable throwable);
    }

    //H5集成方使用
    public interface H5FaceCallback {

        /**
         * 回调
         *
         * @param content content
         */
        void onVerifyResult(String content);

        /**
         * 异常
         *
         * @param throwable throwable
         */
        void onException(Throwable throwable);
    }

    //回调标识码和回调描述信息
    private static final class CodeInfo {
        /**
         * identity matches only SUCCESS, CANCEL and NO_PERMISSION. Among the failure codes, only
         * FAILURE_6 and FAILURE_7 change the result of getMsg.
         */
        static final int SUCCESS = 0; //成功
        static final int FAILURE_1 = 1; //失败
        static final int FAILURE_2 = 2; //失败
        static final int CANCEL = 3; //取消
        static final int NO_PERMISSION = 4; //无权限
        static final int FAILURE_5 = 5; //失败
        static final int FAILURE_6 = 6; //失败
        static final int FAILURE_7 = 7; //失败

        /**
         * Returns the engine's status text for codes 0, 3, 4 and 6, an empty string for code 7,
         * and a fixed default message for every other code. identity calls it only for codes other
         * than 0, 3 and 4.
         */
        static String getMsg(int code, String msg) {
            String result = "服务器繁忙，请稍后再试...";
            switch (code) {
                case SUCCESS:
                    result = msg;
                    break;
                case CANCEL:
                    result = msg;
                    break;
                case NO_PERMISSION:
                    result = msg;
                    break;
                case FAILURE_6:
                    result = msg;
                    break;
                case FAILURE_7:
                    result = "";
                    break;
            }
            return result;
        }
    }

    //回调接口封装 对外回调时判空使用
    private interface WrapCallback {

        /**
         * Inner callback that lets identity and identityH5 each adapt the engine's raw result,
         * including the null check on the outer callback, before anything reaches the caller.
         */
        void onVerifyResult(int resultCode, String status, String responseCode, Bundle extData, String content);

        void onException(Throwable throwable);
    }

    //单例
    private static final class Holder {
        /**
         * Created when Holder is first touched, which happens only inside getInstance.
         */
        private static final FaceManager FACE_MANAGER = new FaceManager();
    }


}
