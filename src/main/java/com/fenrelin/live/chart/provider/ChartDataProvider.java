/*
 * Sends chart image requests for a live room to a backend gateway and reports each outcome through
 * a JdcnCallbackAdapter. Each request method copies the app and room identifiers from a Bundle
 * into a JSON object and nests it as a string under "reqData". It posts that with HttpHelper.post2
 * to getBaseUrl() plus an endpoint name, then decodes the reply as a GwResponse. Success needs
 * both the gateway resultCode and the inner result.code to be 0; otherwise onFail gets whichever
 * code stopped it. All request methods except getUsedImage run on the shared static thread pool,
 * so their callbacks fire on a pool thread, and roomRequest builds the bundle they read.
 */
package com.fenrelin.live.chart.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenrelin.live.biz.WealthConstant;
import com.fenrelin.live.models.ChartConfigResult;
import com.fenrelin.live.models.ChartUsedInfo;
import com.fenrelin.live.models.EmptyResult;
import com.fenrelin.live.models.GwResponse;
import com.fenrelin.utils.AppConfig;
import com.fenrelin.utils.b.HttpHelper;
import com.fenrelin.utils.b.JsonUtil2;
import com.fenrelin.utils.b.JdcnCallbackAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getBaseUrl and the KEY_ constants are not declared in this class and are reached through
 * WealthConstant.
 */
public class ChartDataProvider extends WealthConstant {

    /**
     * Shared by every asynchronous call below. Tasks beyond the ten busy core threads wait in the
     * unbounded LinkedBlockingQueue.
     */
    private static ExecutorService mThreadPool = new ThreadPoolExecutor(10, 100, 60L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    public static final int ERROR_CODE_IMG_COUNT_FULL = 6001;

    public static void cancelUploadImageRequest(){
        // Cancels by URL, so the string must match exactly what uploadImage posts to: getBaseUrl()
        // + "uploadImage". What the upload's callback then receives depends on how post2 ends a
        // cancelled call.
        HttpHelper.cancelCalls(getBaseUrl() + "uploadImage");
    }

    public static void getImageList(final Bundle requestBundle, final JdcnCallbackAdapter jdcnCallbackAdapter ) {
        // Returns at once; the request, parsing and callback all happen on a pool thread. The
        // Future from submit is dropped, so the caller cannot wait on or cancel the task through
        // it.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    // A key missing from the bundle reads as null, and org.json's put with a null
                    // value leaves that key out, so the server receives only the fields that are
                    // present.
                    JSONObject reqData = new JSONObject();
                    reqData.put("appName", requestBundle.getString("appName"));
                    reqData.put("appAuthorityKey", requestBundle.getString("appAuthorityKey"));
                    reqData.put("businessId", requestBundle.getString("businessId"));
                    reqData.put("liveRoomId", requestBundle.getString("liveRoomId"));
                    reqData.put("userId", requestBundle.getString("userId"));

                    JSONObject jsonParam = new JSONObject();
                    // reqData is stored as a string rather than a nested object, so the body is
                    // double-encoded, for example {"reqData":"{\"appName\":\"x\",...}"}.
                    jsonParam.put("reqData", reqData.toString());
                    String result = HttpHelper.post2(getBaseUrl() + "getImageList", jsonParam.toString(), true);

                    // A cheap check before parsing. An empty body, or one without the substring
                    // "code" anywhere, fails with -1 and an empty message without any attempt to
                    // decode it.
                    if (TextUtils.isEmpty(result) || !result.contains("code")) {
                        jdcnCallbackAdapter.onFail(-1, "");
                        return;
                    }

                    // The raw reply is stored under "resultJson" before parsing, so every success
                    // callback carries the full JSON next to any parsed object.
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("resultJson", result);


                    // The anonymous TypeToken subclass keeps the generic argument
                    // ChartConfigResult at runtime, so Gson can decode resultData as that type.
                    GwResponse<ChartConfigResult> response = JsonUtil2.parseGwResponse(result, new TypeToken<GwResponse<ChartConfigResult>>(){}.getType());

                    // -1 and "" are what onFail receives when the reply cannot be parsed into a
                    // GwResponse at all.
                    int errorCode = -1;
                    String errorMsg = "";
                    if (response != null) {
                        errorCode = response.resultCode;
                        errorMsg = response.resultMsg;
                        // Status is checked at two levels: the gateway resultCode first, then the
                        // business result.code inside resultData. With resultCode 0 and
                        // result.code 6001, this ends in onFail(6001, result.msg). With resultCode
                        // 500, it ends in onFail(500, resultMsg). With resultCode 0 but a null
                        // resultData or result, it ends in onFail(0, resultMsg).
                        if (errorCode == 0 && response.resultData != null && response.resultData.result != null) {
                            errorCode = response.resultData.result.code;
                            errorMsg = response.resultData.result.msg;
                            if (errorCode == 0) {
                                // The whole ChartConfigResult goes under "response";
                                // putSerializable only accepts it because the type implements
                                // Serializable.
                                resultBundle.putSerializable("response", response.resultData);
                                jdcnCallbackAdapter.onSuccess(resultBundle);
                                return;
                            }
                        }
                    }

                    jdcnCallbackAdapter.onFail(errorCode, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    jdcnCallbackAdapter.onFail(-1, "");
                }
            }
        });
    }

    public static void getUsedImage(final Bundle requestBundle, final JdcnCallbackAdapter jdcnCallbackAdapter) {
        // Unlike the other requests, this one is not submitted to the pool. It runs on the
        // caller's thread, which waits for post2 and the callback before the method returns. A
        // null callback is allowed here because every call on it is guarded.
        try {

            JSONObject reqData = new JSONObject();
            reqData.put("appName", requestBundle.getString("appName"));
            reqData.put("appAuthorityKey", requestBundle.getString("appAuthorityKey"));
            reqData.put("businessId", requestBundle.getString("businessId"));
            reqData.put("liveRoomId", requestBundle.getString("liveRoomId"));
            reqData.put("userId", requestBundle.getString("userId"));

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("reqData", reqData.toString());
            String result = HttpHelper.post2(getBaseUrl() + "getUsedImage", jsonParam.toString(), true);
            if (TextUtils.isEmpty(result) || !result.contains("code")) {
                if (jdcnCallbackAdapter != null)
                    jdcnCallbackAdapter.onFail(-1, "");
                return;
            }
            Bundle resultBundle = new Bundle();
            resultBundle.putString("resultJson", result);
            GwResponse<ChartUsedInfo> response = JsonUtil2.parseGwResponse(result, new TypeToken<GwResponse<ChartUsedInfo>>(){}.getType());
            int errorCode = -1;
            String errorMsg = "";
            if (response != null) {
                errorCode = response.resultCode;
                errorMsg = response.resultMsg;
                if (errorCode == 0 && response.resultData != null && response.resultData.result != null) {
                    errorCode = response.resultData.result.code;
                    errorMsg = response.resultData.result.msg;
                    if (errorCode == 0) {
                        // On success only resultData.image goes under "response", not the whole
                        // ChartUsedInfo; "resultJson" still carries the rest of the reply.
                        resultBundle.putSerializable("response", response.resultData.image);
                        if (jdcnCallbackAdapter != null)
                            jdcnCallbackAdapter.onSuccess(resultBundle);
                        return;
                    }
                }
            }
            if (jdcnCallbackAdapter != null)
                jdcnCallbackAdapter.onFail(errorCode, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
            if (jdcnCallbackAdapter != null)
                jdcnCallbackAdapter.onFail(-1, "");
        }
    }
    /**
     * Sends the same identity fields plus orderList and deleteList. Each is read from a string
     * ArrayList in the bundle and sent as a JSON array of strings.
     */
    public static void updateImageList(final Bundle requestBundle, final JdcnCallbackAdapter jdcnCallbackAdapter) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject reqData = new JSONObject();
                    reqData.put("appName", requestBundle.getString("appName"));
                    reqData.put("appAuthorityKey", requestBundle.getString("appAuthorityKey"));
                    reqData.put("businessId", requestBundle.getString("businessId"));
                    reqData.put("liveRoomId", requestBundle.getString("liveRoomId"));
                    reqData.put("userId", requestBundle.getString("userId"));
                    // For example, an orderList of ["b","a"] becomes "orderList":["b","a"] inside
                    // the reqData string, keeping the list's order.
                    reqData.put("orderList", new JSONArray(requestBundle.getStringArrayList("orderList")));
                    reqData.put("deleteList", new JSONArray(requestBundle.getStringArrayList("deleteList")));

                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("reqData", reqData.toString());
                    String result = HttpHelper.post2(getBaseUrl() + "updateImageList", jsonParam.toString(), true);
                    if (TextUtils.isEmpty(result) || !result.contains("code")) {
                        jdcnCallbackAdapter.onFail(-1, "");
                        return;
                    }
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("resultJson", result);
                    // With EmptyResult only the status fields matter; nothing parsed is handed
                    // back.
                    GwResponse<EmptyResult> response = JsonUtil2.parseGwResponse(result, new TypeToken<GwResponse<EmptyResult>>(){}.getType());
                    int errorCode = -1;
                    String errorMsg = "";
                    if (response != null) {
                        errorCode = response.resultCode;
                        errorMsg = response.resultMsg;
                        if (errorCode == 0 && response.resultData != null && response.resultData.result != null) {
                            errorCode = response.resultData.result.code;
                            errorMsg = response.resultData.result.msg;
                            if (errorCode == 0) {
                                // Unlike getImageList and getUsedImage, no "response" entry is
                                // added, so callers read "resultJson" if they need the reply body.
                                jdcnCallbackAdapter.onSuccess(resultBundle);
                                return;
                            }
                        }
                    }
                    jdcnCallbackAdapter.onFail(errorCode, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    jdcnCallbackAdapter.onFail(-1, "");
                }
            }
        });
    }
    /**
     * Adds imageId to the identity fields. Otherwise it follows the same flow and two-level status
     * check as updateImageList.
     */
    public static void updateUsedImage(final Bundle requestBundle, final JdcnCallbackAdapter jdcnCallbackAdapter) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject reqData = new JSONObject();
                    reqData.put("appName", requestBundle.getString("appName"));
                    reqData.put("appAuthorityKey", requestBundle.getString("appAuthorityKey"));
                    reqData.put("businessId", requestBundle.getString("businessId"));
                    reqData.put("liveRoomId", requestBundle.getString("liveRoomId"));
                    reqData.put("userId", requestBundle.getString("userId"));
                    reqData.put("imageId", requestBundle.getString("imageId"));

                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("reqData", reqData.toString());
                    String result = HttpHelper.post2(getBaseUrl() + "updateUsedImage", jsonParam.toString(), true);
                    if (TextUtils.isEmpty(result) || !result.contains("code")) {
                        jdcnCallbackAdapter.onFail(-1, "");
                        return;
                    }
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("resultJson", result);
                    GwResponse<EmptyResult> response = JsonUtil2.parseGwResponse(result, new TypeToken<GwResponse<EmptyResult>>(){}.getType());
                    int errorCode = -1;
                    String errorMsg = "";
                    if (response != null) {
                        errorCode = response.resultCode;
                        errorMsg = response.resultMsg;
                        if (errorCode == 0 && response.resultData != null && response.resultData.result != null) {
                            errorCode = response.resultData.result.code;
                            errorMsg = response.resultData.result.msg;
                            if (errorCode == 0) {
                                jdcnCallbackAdapter.onSuccess(resultBundle);
                                return;
                            }
                        }
                    }
                    jdcnCallbackAdapter.onFail(errorCode, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    jdcnCallbackAdapter.onFail(-1, "");
                }
            }
        });
    }
    public static void uploadImage(final Bundle requestBundle, final JdcnCallbackAdapter jdcnCallbackAdapter) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject reqData = new JSONObject();
                    reqData.put("appName", requestBundle.getString("appName"));
                    reqData.put("appAuthorityKey", requestBundle.getString("appAuthorityKey"));
                    reqData.put("businessId", requestBundle.getString("businessId"));
                    reqData.put("liveRoomId", requestBundle.getString("liveRoomId"));
                    reqData.put("userId", requestBundle.getString("userId"));
                    // The image data travels as a string inside reqData, so it is encoded a second
                    // time when reqData is nested into the body.
                    reqData.put("base64", requestBundle.getString("base64"));

                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("reqData", reqData.toString());
                    // The only post2 call in this class that passes false as the third argument.
                    // This URL is the one cancelUploadImageRequest targets.
                    String result = HttpHelper.post2(getBaseUrl() + "uploadImage", jsonParam.toString(), false);
                    if (TextUtils.isEmpty(result) || !result.contains("code")) {
                        jdcnCallbackAdapter.onFail(-1, "");
                        return;
                    }
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("resultJson", result);
                    GwResponse<EmptyResult> response = JsonUtil2.parseGwResponse(result, new TypeToken<GwResponse<EmptyResult>>(){}.getType());
                    int errorCode = -1;
                    String errorMsg = "";
                    if (response != null) {
                        errorCode = response.resultCode;
                        errorMsg = response.resultMsg;
                        if (errorCode == 0 && response.resultData != null && response.resultData.result != null) {
                            errorCode = response.resultData.result.code;
                            errorMsg = response.resultData.result.msg;
                            if (errorCode == 0) {
                                jdcnCallbackAdapter.onSuccess(resultBundle);
                                return;
                            }
                        }
                    }
                    jdcnCallbackAdapter.onFail(errorCode, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    jdcnCallbackAdapter.onFail(-1, "");
                }
            }
        });
    }
    public static void uploadImageEvent(final Bundle requestBundle, final JdcnCallbackAdapter jdcnCallbackAdapter) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject reqData = new JSONObject();
                    reqData.put("appName", requestBundle.getString("appName"));
                    reqData.put("appAuthorityKey", requestBundle.getString("appAuthorityKey"));
                    reqData.put("businessId", requestBundle.getString("businessId"));
                    reqData.put("liveRoomId", requestBundle.getString("liveRoomId"));
                    reqData.put("userId", requestBundle.getString("userId"));
                    reqData.put("imageId", requestBundle.getString("imageId"));
                    // Sends imageId and eventCode with the identity fields; reply handling is the
                    // same as in uploadImage.
                    reqData.put("eventCode", requestBundle.getString("eventCode"));

                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("reqData", reqData.toString());
                    String result = HttpHelper.post2(getBaseUrl() + "uploadImageEvent", jsonParam.toString(), true);
                    if (TextUtils.isEmpty(result) || !result.contains("code")) {
                        jdcnCallbackAdapter.onFail(-1, "");
                        return;
                    }
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("resultJson", result);
                    GwResponse<EmptyResult> response = JsonUtil2.parseGwResponse(result, new TypeToken<GwResponse<EmptyResult>>(){}.getType());
                    int errorCode = -1;
                    String errorMsg = "";
                    if (response != null) {
                        errorCode = response.resultCode;
                        errorMsg = response.resultMsg;
                        if (errorCode == 0 && response.resultData != null && response.resultData.result != null) {
                            errorCode = response.resultData.result.code;
                            errorMsg = response.resultData.result.msg;
                            if (errorCode == 0) {
                                jdcnCallbackAdapter.onSuccess(resultBundle);
                                return;
                            }
                        }
                    }
                    jdcnCallbackAdapter.onFail(errorCode, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    jdcnCallbackAdapter.onFail(-1, "");
                }
            }
        });
    }

    /** A request bundle with the SDK's keys (AppConfig) and the room's ids, as the calls above read it. */
    public static Bundle roomRequest(String liveRoomId, String userId) {
        // AppConfig's static fields are read when this runs, so a bundle already built does not
        // see later changes to them.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APP_NAME, AppConfig.appName);
        // The authority key slot is filled from AppConfig.secretKey, and the business id from
        // AppConfig.appCode.
        bundle.putString(KEY_APP_KEY, AppConfig.secretKey);
        bundle.putString(KEY_BUSINESS_ID, AppConfig.appCode);
        bundle.putString(KEY_LIVE_ROOM_ID, liveRoomId);
        bundle.putString(KEY_USER_ID, userId);
        return bundle;
    }
}
