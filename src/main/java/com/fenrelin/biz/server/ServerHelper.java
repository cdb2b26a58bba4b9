/*
 * Fetches the bank card recognition settings from a remote gateway and sends a card image for
 * server-side recognition, turning each JSON reply into an Android Bundle for a
 * ServerResponseListener. Both request methods first require the params Bundle to hold
 * appAuthorityKey, appName, businessId and token, then post JSON through the NetworkImpl singleton
 * and map replies or failures onto onResponse or onFail with numeric codes. The recognition path
 * keeps its listener in a static field that every call overwrites, so replies go to the most
 * recently registered listener. releaseRecognition clears that field, after which pending
 * recognition results are dropped.
 */
package com.fenrelin.biz.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.fenrelin.biz.common.AESUtils;
import com.fenrelin.biz.models.BankCardConfigRequest;
import com.fenrelin.biz.models.BankCardOCRRequest;
import com.fenrelin.biz.models.DeviceInfo;
import com.fenrelin.biz.models.Extra;
import com.fenrelin.biz.models.ImageItem;
import com.fenrelin.biz.ocrtools.BankCardAlgoConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerHelper {

    private static final String TAG = "ServerHelper";

    /**
     * Shared by every recognition request; set at the start of requestServerRecognition and read
     * only inside its callbacks, so a second request replaces the listener that the first
     * request's reply will reach.
     */
    private static ServerResponseListener sRecognitionListener;

    /**
     * Builds a config query from params and the device model, posts it, and on success hands back
     * a Bundle holding algo_config, downgrade_algo_config, other_config and allInOneVersion; every
     * failure goes to listener.onFail instead.
     */
    public static void getConfig(final Bundle params, final ServerResponseListener listener) {
        // A null params Bundle fails with 1003; present but incomplete params fail with 1011, and
        // in both cases no request is sent.
        if (params != null) {
            if (params.containsKey("appAuthorityKey") &&
                    params.containsKey("appName") &&
                    params.containsKey("businessId") &&
                    params.containsKey("token")) {
                BankCardConfigRequest request = new BankCardConfigRequest();
                DeviceInfo deviceReq = new DeviceInfo();
                deviceReq.setModel(Build.MODEL);
                request.setDeviceInfo(deviceReq);
                Extra extra = new Extra();
                extra.setToken(params.getString("token"));
                request.setExtra(extra);
                request.setConfigType("bankcardSDK");
                request.setAppName(params.getString("appName"));
                request.setAppAuthorityKey(params.getString("appAuthorityKey"));
                request.setBusinessId(params.getString("businessId"));
                // The base URL comes from a system property with a built-in default; both timeout
                // values passed to NetworkImpl are 5 * 1000 = 5000 ms.
                NetworkImpl.getInstance().startHttpPostUsingJsonString(request.toJson(), System.getProperty("fenrelin.ocr.baseUrl", "https://gateway.example") + "/api/v2/config/queryConfig", 5 * 1000, 5 * 1000, new NetworkInnerListener() {
                    @Override
                    public void onSuccess(String jsonString) {
                        try {
                            JSONObject result = new JSONObject(jsonString);
                            // Any non-zero code counts as a failure even when the body is valid
                            // JSON.
                            if (result.getInt("code") == 0) {
                                JSONObject data = result.getJSONObject("data");
                                JSONObject map = data.getJSONObject("configGroupMap");
                                // All three groups and their config objects are required: if any
                                // is missing, getJSONObject throws JSONException and the caller
                                // gets onFail(1010) with no partial result.
                                JSONObject bankcardAndLiAlgoDowngradedConfig = map.getJSONObject("bankcard_algo_sdk_downgraded").getJSONObject("config");
                                JSONObject bankcardAndLiAlgoConfig = map.getJSONObject("bankcard_algo_sdk").getJSONObject("config");
                                JSONObject bankcardConfig = map.getJSONObject("bankcard_sdk").getJSONObject("config");
                                Bundle bundle = new Bundle();
                                // originConfig() supplies the defaults and only keys present in
                                // the reply override them; e.g. bankcard_thBlur = "0.35" becomes
                                // putFloat("thBlur", 0.35f), while an absent bankcard_thCard
                                // leaves the default thCard untouched.
                                Bundle algoConfig = BankCardAlgoConfig.originConfig();
                                // Values arrive as JSON strings and are parsed here, so the server
                                // is expected to send numbers as text.
                                if (bankcardAndLiAlgoConfig.has("bankcard_thCard")) {
                                    algoConfig.putFloat("thCard", Float.parseFloat(bankcardAndLiAlgoConfig.getString("bankcard_thCard")));
                                }
                                if (bankcardAndLiAlgoConfig.has("bankcard_thDistance")) {
                                    algoConfig.putFloat("thDistance", Float.parseFloat(bankcardAndLiAlgoConfig.getString("bankcard_thDistance")));
                                }
                                if (bankcardAndLiAlgoConfig.has("bankcard_thBlur")) {
                                    algoConfig.putFloat("thBlur", Float.parseFloat(bankcardAndLiAlgoConfig.getString("bankcard_thBlur")));
                                }
                                if (bankcardAndLiAlgoConfig.has("bankcard_thBroken")) {
                                    algoConfig.putFloat("thBroken", Float.parseFloat(bankcardAndLiAlgoConfig.getString("bankcard_thBroken")));
                                }
                                if (bankcardAndLiAlgoConfig.has("bankcard_thRotateAngle")) {
                                    algoConfig.putFloat("thRotateAngle", Float.parseFloat(bankcardAndLiAlgoConfig.getString("bankcard_thRotateAngle")));
                                }
                                if (bankcardAndLiAlgoConfig.has("bankcard_thTiltAngle")) {
                                    algoConfig.putFloat("thTiltAngle", Float.parseFloat(bankcardAndLiAlgoConfig.getString("bankcard_thTiltAngle")));
                                }
                                if (bankcardAndLiAlgoConfig.has("bankcard_frameNum")) {
                                    // frameNum is the one integer in this group; "3" is stored as
                                    // putInt("frameNum", 3).
                                    algoConfig.putInt("frameNum", Integer.parseInt(bankcardAndLiAlgoConfig.getString("bankcard_frameNum")));
                                }
                                bundle.putBundle("algo_config", algoConfig);

                                // Applies the same seven key mappings, this time reading from the
                                // downgraded group, and stores the result under
                                // downgrade_algo_config.
                                Bundle downgradeConfig = BankCardAlgoConfig.originConfig();
                                if (bankcardAndLiAlgoDowngradedConfig.has("bankcard_thCard")) {
                                    downgradeConfig.putFloat("thCard", Float.parseFloat(bankcardAndLiAlgoDowngradedConfig.getString("bankcard_thCard")));
                                }
                                if (bankcardAndLiAlgoDowngradedConfig.has("bankcard_thDistance")) {
                                    downgradeConfig.putFloat("thDistance", Float.parseFloat(bankcardAndLiAlgoDowngradedConfig.getString("bankcard_thDistance")));
                                }
                                if (bankcardAndLiAlgoDowngradedConfig.has("bankcard_thBlur")) {
                                    downgradeConfig.putFloat("thBlur", Float.parseFloat(bankcardAndLiAlgoDowngradedConfig.getString("bankcard_thBlur")));
                                }
                                if (bankcardAndLiAlgoDowngradedConfig.has("bankcard_thBroken")) {
                                    downgradeConfig.putFloat("thBroken", Float.parseFloat(bankcardAndLiAlgoDowngradedConfig.getString("bankcard_thBroken")));
                                }
                                if (bankcardAndLiAlgoDowngradedConfig.has("bankcard_thRotateAngle")) {
                                    downgradeConfig.putFloat("thRotateAngle", Float.parseFloat(bankcardAndLiAlgoDowngradedConfig.getString("bankcard_thRotateAngle")));
                                }
                                if (bankcardAndLiAlgoDowngradedConfig.has("bankcard_thTiltAngle")) {
                                    downgradeConfig.putFloat("thTiltAngle", Float.parseFloat(bankcardAndLiAlgoDowngradedConfig.getString("bankcard_thTiltAngle")));
                                }
                                if (bankcardAndLiAlgoDowngradedConfig.has("bankcard_frameNum")) {
                                    downgradeConfig.putInt("frameNum", Integer.parseInt(bankcardAndLiAlgoDowngradedConfig.getString("bankcard_frameNum")));
                                }
                                bundle.putBundle("downgrade_algo_config", downgradeConfig);

                                // Unlike the algorithm bundles, this one starts empty, so any of
                                // the four keys the server omits is simply absent for the
                                // consumer.
                                Bundle otherConfig = new Bundle();
                                if (bankcardConfig.has("sdk_bankcard_detection_timeout")) {
                                    // The detection timeout, downgrade timeout and retry count are
                                    // passed on as the server sent them, with no unit conversion.
                                    otherConfig.putInt("otherMaxDetectTime", Integer.parseInt(bankcardConfig.getString("sdk_bankcard_detection_timeout")));
                                }
                                if (bankcardConfig.has("sdk_bankcard_downgrade_timeout")) {
                                    otherConfig.putInt("otherMaxDowngradeTime", Integer.parseInt(bankcardConfig.getString("sdk_bankcard_downgrade_timeout")));
                                }
                                if (bankcardConfig.has("sdk_bankcard_retry_count")) {
                                    otherConfig.putInt("otherRetryCount", Integer.parseInt(bankcardConfig.getString("sdk_bankcard_retry_count")));
                                }
                                if (bankcardConfig.has("sdk_bankcard_confirm_editor")) {
                                    // Boolean.parseBoolean yields true only for "true" ignoring
                                    // case; "1", "yes" or an empty string all become false.
                                    otherConfig.putBoolean("otherIsManualConfirm", Boolean.parseBoolean(bankcardConfig.getString("sdk_bankcard_confirm_editor")));
                                }
                                bundle.putBundle("other_config", otherConfig);
                                // allInOneVersion is required: a reply without it throws
                                // JSONException, and the already built bundle is never delivered.
                                bundle.putString("allInOneVersion", data.getString("allInOneVersion"));
                                if (listener != null) {
                                    listener.onResponse(bundle);
                                }
                            } else {
                                if (listener != null) {
                                    // The whole raw reply is passed as the message so the caller
                                    // can inspect the server's code.
                                    listener.onFail(1013, jsonString);
                                }
                            }
                        } catch (JSONException e) {
                            if (listener != null) {
                                // Covers unparseable bodies and any missing required field.
                                listener.onFail(1010, e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailInCurrentThread(int code, String response) {
                        if (listener != null) {
                            listener.onFail(code, response);
                        }
                    }

                    @Override
                    public void onFailInNetThread(int code, String errorMsg) {
                        if (listener != null) {
                            listener.onFail(code, errorMsg);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFail(1011, "");
                }
            }
        } else {
            if (listener != null) {
                listener.onFail(1003, "");
            }
        }
    }


    /**
     * Reports true only when a non-null context yields an active network that is both available
     * and connected; a null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            // Uses the application context so the system service lookup does not hold on to a
            // caller's Activity.
            Context appCtx = context.getApplicationContext();
            ConnectivityManager manager = (ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts one card image for recognition and reports the card fields through the static
     * listener. The params rules and the 1003/1011 codes match getConfig.
     */
    public static void requestServerRecognition(final Bundle params, byte[] cardImage, final ServerResponseListener listener) {
        // Assigned before validation, so even the 1003 and 1011 rejections below are reported
        // through the static field.
        sRecognitionListener = listener;
        if (params != null) {
            if (params.containsKey("appAuthorityKey") &&
                    params.containsKey("appName") &&
                    params.containsKey("businessId") &&
                    params.containsKey("token")) {
                BankCardOCRRequest request = new BankCardOCRRequest();
                request.setAppName(params.getString("appName"));
                request.setAppAuthorityKey(params.getString("appAuthorityKey"));
                request.setBusinessId(params.getString("businessId"));
                request.setToken(params.getString("token"));
                // cardImage must already hold the Base64 text of the JPEG; its bytes are decoded
                // as a string in the platform default charset and sent as-is, with no encoding
                // done here.
                String image = new String(cardImage);
                ImageItem item = new ImageItem();
                item.setEncryptionType("AKS");
                item.setImageType("jpg");
                item.setImgType("BC");
                item.setImgBase64(image);
                request.setImageItem(item);
                // Recognition uses 10 * 1000 = 10000 ms for both timeouts, double the config
                // query's values.
                NetworkImpl.getInstance().startHttpPostUsingJsonString(request.toJson(), System.getProperty("fenrelin.ocr.baseUrl", "https://gateway.example") + "/api/v2/sdkocr/bankcard", 10 * 1000, 10 * 1000, new NetworkInnerListener() {
                    @Override
                    public void onSuccess(String jsonString) {
                        try {
                            JSONObject result = new JSONObject(jsonString);
                            if (result.getInt("code") == 0) {
                                String decrypted;
                                try {
                                    // The data field is a string that AESUtils.decrypt turns into
                                    // JSON text. Its bytes use the platform default charset. Any
                                    // exception in decryption reports 1010 and returns early, so
                                    // no partial bundle is sent.
                                    byte[] jsonByte = result.getString("data").getBytes();
                                    decrypted = AESUtils.decrypt(jsonByte);
                                } catch (Exception e) {
                                    if (sRecognitionListener != null) {
                                        sRecognitionListener.onFail(1010, e.getMessage());
                                    }
                                    e.printStackTrace();
                                    return;
                                }
                                JSONObject data = new JSONObject(decrypted);
                                // bankcardInfo is required; without it JSONException leads to
                                // onFail(1010).
                                JSONObject bankcardInfo = data.getJSONObject("bankcardInfo");
                                Bundle bundle = new Bundle();
                                // Each card field is copied only when present, so the result
                                // Bundle can hold any subset of cardType, validDate, cardNumber,
                                // issuer and owner.
                                if (bankcardInfo.has("cardType")) {
                                    bundle.putString("cardType", bankcardInfo.getString("cardType"));
                                }
                                if (bankcardInfo.has("validDate")) {
                                    bundle.putString("validDate", bankcardInfo.getString("validDate"));
                                }
                                if (bankcardInfo.has("cardNumber")) {
                                    bundle.putString("cardNumber", bankcardInfo.getString("cardNumber"));
                                }
                                if (bankcardInfo.has("issuer")) {
                                    bundle.putString("issuer", bankcardInfo.getString("issuer"));
                                }
                                if (bankcardInfo.has("owner")) {
                                    bundle.putString("owner", bankcardInfo.getString("owner"));
                                }
                                // serialNo is read from the outer plaintext reply, not from the
                                // decrypted data.
                                if (result.has("serialNo")) {
                                    bundle.putString("serialNo", result.getString("serialNo"));
                                }
                                if (sRecognitionListener != null) {
                                    sRecognitionListener.onResponse(bundle);
                                }
                            } else {
                                if (sRecognitionListener != null) {
                                    // A non-zero code uses 1014 here, distinct from getConfig's
                                    // 1013, and passes the raw reply as the message.
                                    sRecognitionListener.onFail(1014, jsonString);
                                }
                            }
                        } catch (JSONException e) {
                            if (sRecognitionListener != null) {
                                sRecognitionListener.onFail(1010, e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailInCurrentThread(int code, String response) {
                        // As in getConfig, transport failures are forwarded with their original
                        // code and text.
                        if (sRecognitionListener != null) {
                            sRecognitionListener.onFail(code, response);
                        }
                    }

                    @Override
                    public void onFailInNetThread(int code, String errorMsg) {
                        if (sRecognitionListener != null) {
                            sRecognitionListener.onFail(code, errorMsg);
                        }
                    }
                });
            } else {
                if (sRecognitionListener != null) {
                    sRecognitionListener.onFail(1011, "");
                }
            }
        } else {
            if (sRecognitionListener != null) {
                sRecognitionListener.onFail(1003, "");
            }
        }
    }


    /**
     * After this call, a reply still in flight finds a null listener and is silently dropped;
     * getConfig is unaffected because it uses the listener passed to it directly.
     */
    public static void releaseRecognition() {
        sRecognitionListener = null;
    }
}
