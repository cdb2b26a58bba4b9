package com.talrinor.maframe;

/**
 * Turns a result into notifier calls: a result without an internal error is dispatched, anything
 * else fails; the notifier hears the end either way.
 */
public abstract class ResultCallbackAdapter<DataType> {
    protected ResultNotifier<DataType> mResultNotifier;

    public ResultCallbackAdapter(ResultNotifier<DataType> notifier) {
        mResultNotifier = notifier;
    }

    /** The result came. */
    public void callback(Result<DataType> result) {
        if (result == null || result.existInternalError()) {
            fail(result);
            return;
        }
        dispatchResult(result);
        notifyFinish();
    }

    /** The result failed: its code and message (or the internal error's), then the end. */
    public void fail(Result<?> result) {
        if (mResultNotifier != null) {
            int code = result == null ? -1 : result.code;
            String message = result == null ? null
                    : result.message != null ? result.message
                    : result.error != null ? result.error.getMessage() : null;
            mResultNotifier.notifyFailure(code == 0 ? -1 : code, message);
        }
        notifyFinish();
    }

    protected void notifyFinish() {
        if (mResultNotifier != null) {
            mResultNotifier.notifyFinish();
        }
    }

    protected abstract void dispatchResult(Result<DataType> result);
}
