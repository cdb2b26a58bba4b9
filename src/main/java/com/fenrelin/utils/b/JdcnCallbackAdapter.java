/*
 * Splits the single JDCNCallback.callback into two methods: onSuccess receives the info bundle
 * only when resultCode is 0, and onFail receives the code and message for any other value.
 */
package com.fenrelin.utils.b;

import android.os.Bundle;

import com.fenrelin.live.biz.JDCNCallback;

public abstract class JdcnCallbackAdapter implements JDCNCallback {

    @Override
    public void callback(int resultCode, String msg, Bundle info) {
        if (resultCode == 0) {
            onSuccess(info);
        } else {
            onFail(resultCode, msg);
        }
    }

    public abstract void onSuccess(Bundle info);

    public abstract void onFail(int resultCode, String msg);
}
