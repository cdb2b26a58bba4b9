/*
 * Bridges Net.Callback to BusinessCallback: onStart runs preCall then showLoading, onSuccess
 * routes the parsed Response by resultCode, onFailure reports NET_ERROR with the throwable, and
 * onFinish dismisses loading. With a null BusinessCallback every step does nothing, except that
 * onStart still returns true.
 */
package com.talrinor.payment.quanotor.netnew.callback;

import com.branorio.sdk.netlib.Net;
import com.talrinor.payment.quanotor.netnew.bean.response.Response;

/** Turns the net library's result into the business callback's calls by the answer's resultCode. */
public class DispatchCallback<DATA, CTRL> implements Net.Callback<Response<DATA, CTRL>> {

    static final String NET_ERROR = "Network error, please try again";

    private final BusinessCallback<DATA, CTRL> callback;

    public DispatchCallback(BusinessCallback<DATA, CTRL> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onStart() {
        if (callback == null) {
            return true;
        }
        // preCall runs before showLoading, so a call it refuses never shows loading.
        if (!callback.preCall()) {
            return false;
        }
        callback.showLoading();
        return true;
    }

    @Override
    public void onSuccess(Response<DATA, CTRL> response) {
        if (callback == null) {
            return;
        }
        // A null answer counts as a network failure; GsonResponseConverter returns null for an
        // empty body.
        if (response == null) {
            callback.onFailure(NET_ERROR, null);
            return;
        }
        // resultCode defaults to -1 in Response, so an answer without that key takes the default
        // failure branch. For example, 2 calls onSMS and 0 calls onSuccess.
        switch (response.getResultCode()) {
            case Response.CODE_SUCCESS:
                callback.onSuccess(response.getResultData(), response.getResultMsg(), response.getResultCtrl());
                break;
            case Response.CODE_SMS:
                callback.onSMS(response.getResultData(), response.getResultMsg(), response.getResultCtrl());
                break;
            default:
                callback.onFailure(response.getResultCode(), response.getErrorCode(), response.getResultMsg(),
                        response.getResultCtrl());
                break;
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (callback != null) {
            callback.onFailure(NET_ERROR, throwable);
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.dismissLoading();
        }
    }
}
