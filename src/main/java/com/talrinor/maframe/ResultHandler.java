package com.talrinor.maframe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runs a result's callbacks on the main thread: each notify becomes a message of mHandler, handled
 * there by the on... methods; the typed handler adds its own messages (handleExternalMessage).
 */
public abstract class ResultHandler<DataType> implements ResultNotifier<DataType> {
    private static final int MESSAGE_FAILURE = 1;
    private static final int MESSAGE_VERIFY_FAILURE = 2;
    private static final int MESSAGE_FINISH = 3;

    private boolean mFinished;

    /** The handlers whose results may still arrive (see {@link #cancel(Object)}). */
    private static final Set<ResultHandler<?>> LIVE = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<ResultHandler<?>, Boolean>()));

    {
        LIVE.add(this);
    }

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FAILURE:
                    onFailure(msg.arg1, (String) msg.obj);
                    break;
                case MESSAGE_VERIFY_FAILURE:
                    onVerifyFailure((String) msg.obj);
                    break;
                case MESSAGE_FINISH:
                    finish();
                    break;
                default:
                    handleExternalMessage(msg);
                    break;
            }
        }
    };

    protected void onFailure(int code, String message) {
    }

    protected void onVerifyFailure(String message) {
        onFailure(1, message);
    }

    /** The end of the result (once). */
    protected void onFinish() {
    }

    /** Messages of the subclasses. */
    protected void handleExternalMessage(Message message) {
    }

    protected final void finish() {
        LIVE.remove(this);
        if (!mFinished) {
            mFinished = true;
            onFinish();
        }
    }

    @Override
    public void notifyFailure(int code, String message) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_FAILURE, code, 0, message));
    }

    @Override
    public void notifyVerifyFailure(String message) {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_VERIFY_FAILURE, message));
    }

    @Override
    public void notifyFinish() {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_FINISH));
    }

    /**
     * The user left the screen in front (owner) while results were on their way: the results
     * still waiting are dropped, so none reaches the screen.
     */
    public static void cancel(Object owner) {
        for (ResultHandler<?> handler : new ArrayList<>(LIVE)) {
            handler.mHandler.removeCallbacksAndMessages(null);
            handler.mFinished = true;
            LIVE.remove(handler);
        }
    }
}
