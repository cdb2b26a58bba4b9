/*
 * Parses a JSON request string, picks a route by its "router" field and reports through the
 * callback with a JSON string built by answer. Unparsable input, a non-Activity context for
 * "bankcardScan", or an unknown router are answered at once, on the calling thread. The
 * "bankcardScan" route instead hands the "params" object to BankCardManager, flattened to string
 * extras by toBundle. It answers later from the scan listener: the card number as data on success,
 * or the listener's own code and message on failure.
 */
package com.fenrelin.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fenrelin.biz.client.BankCardManager;
import com.fenrelin.biz.client.BankCardResult;
import com.fenrelin.biz.client.BankCardScanListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Runs a page's request {"router": name, "params": {...}} and answers with a JSON string
 * {"code": 0 | error, "msg": ..., "data": {...}}. Routes: "bankcardScan" (params: token,
 * businessId, appName, appAuthorityKey; needs an Activity) answers the scanned card.
 */
public class RouterDispatcher {
    public interface ResultCallback {
        void onResult(String result);
    }

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_PARAM = 1003;
    public static final int CODE_UNKNOWN_ROUTER = 1404;

    public static void dispatch(Context context, String param, final ResultCallback callback) {
        JSONObject request;
        try {
            request = new JSONObject(param);
        } catch (JSONException e) {
            // Malformed text ends here with 1003 and no data, since the callback is the only way a
            // result leaves this method.
            callback.onResult(answer(CODE_BAD_PARAM, "param is not JSON", null));
            return;
        }
        // optString gives "" when "router" is missing, so such a request falls through to the
        // unknown-router answer with the message "unknown router: ".
        String router = request.optString("router");
        // Null when "params" is absent or not an object; toBundle then yields an empty Bundle.
        JSONObject params = request.optJSONObject("params");
        if ("bankcardScan".equals(router)) {
            // An application or service context is rejected with 1003 before the manager is
            // touched.
            if (!(context instanceof Activity)) {
                callback.onResult(answer(CODE_BAD_PARAM, "bankcardScan needs an Activity", null));
                return;
            }
            BankCardManager.startBankCardModeDetect((Activity) context, toBundle(params), new BankCardScanListener() {
                @Override
                public void onSuccess(BankCardResult result) {
                    JSONObject data = new JSONObject();
                    try {
                        // With no card info the value is null, and JSONObject.put with null
                        // removes the key, so data is then {}.
                        data.put("cardNumber", result.getBankCardInfo() == null ? null : result.getBankCardInfo().getCardNumber());
                    } catch (JSONException ignored) {
                    }
                    callback.onResult(answer(CODE_OK, "", data));
                }

                @Override
                public void onFail(int code, String msg) {
                    // The manager's failure code passes through unchanged, so callers may see
                    // codes other than the three constants.
                    callback.onResult(answer(code, msg, null));
                }
            });
            // Without this return the unknown-router answer would also be sent; the real answer
            // arrives later from the listener.
            return;
        }
        callback.onResult(answer(CODE_UNKNOWN_ROUTER, "unknown router: " + router, null));
    }

    private static Bundle toBundle(JSONObject params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value into text, e.g. 5 becomes "5" and a nested object
                // its JSON text, so each extra is a String.
                bundle.putString(key, params.optString(key));
            }
        }
        return bundle;
    }

    private static String answer(int code, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null msg becomes "", so "msg" is always present, while "data" is added only when
            // given.
            json.put("msg", msg == null ? "" : msg);
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
