package com.talrinor.payment.quanotor.biometric;

import com.selroza.risk.biometric.core.BiometricManager;
import com.selroza.risk.util.httputil.LorasHttpCallback;
import com.talrinor.payment.quanotor.core.RunningContext;

/**
 * The device token of the risk SDK for the signed-in user, sent along with pay requests.
 */
public class BiometricHelper {

    /** The token cached for this user (made once when there is none). */
    public static String getToken() {
        return BiometricManager.getInstance().getCacheTokenByBizId(RunningContext.sAppContext, RiskCodeManager.BIZ_ID, RunningContext.SERVER_PIN);
    }

    /** Makes a fresh token for this user at the counter's start. */
    public static void getInitToken(final TokenCallback callback) {
        BiometricManager.getInstance().getToken(RunningContext.sAppContext, RiskCodeManager.BIZ_ID, RunningContext.SERVER_PIN, new LorasHttpCallback() {
            @Override
            public void onSuccess(String token) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onFailInNetThread(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onFailInCurentThread(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
