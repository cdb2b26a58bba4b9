// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/** The answer to a request that gives back data. */
public abstract class OnDataCallback<T> {
    private final FailProcessor failProcessor;

    public OnDataCallback() {
        this(null);
    }

    public OnDataCallback(FailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    public abstract void onSuccess(T result);

    public void onError(ErrorResult errorResult) {
    }

    public void onFail(FailResult failResult) {
    }

    public void beforeHandleResult() {
    }

    public final void dispatchFail(FailResult failResult) {
        if (failProcessor != null) {
            failProcessor.handle(failResult);
        } else {
            onFail(failResult);
        }
    }
}
