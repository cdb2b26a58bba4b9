package com.branorio.auth;

import android.app.Activity;

import com.jd.jrapp.bm.auth.JrAppAuth;

public class JrAppAuthBridge {

    /**
     * Starts the authorization flow and forwards its result to the callback.
     *
     * @param activity current activity
     * @param callback receives the result
     */
    public static void startAuth(Activity activity, ResultCallback callback) {
        // Each JrAppAuth result is forwarded unchanged. A null callback throws
        // NullPointerException only when the first result arrives, not here.
        new JrAppAuth().authorize(activity, new JrAppAuth.Callback() {
            @Override
            public void onSuccess(String token, String signature, String orderId) {
                callback.onSuccess(token, signature, orderId);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }

    public interface ResultCallback {

        void onCancel();

        void onFailure(String error);

        /**
         * The argument order follows JrAppAuth.Callback.onSuccess: token, signature, orderId.
         */
        void onSuccess(String token, String signature, String orderId);
    }
}
