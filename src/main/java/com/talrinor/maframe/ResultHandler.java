package com.talrinor.maframe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs a result's callbacks on the main thread: each notify becomes a message of mHandler, handled
 * there by the on... methods; the typed handler adds its own messages (handleExternalMessage).
 */
public abstract class ResultHandler<DataType> implements ResultNotifier<DataType> {
    private static final int MESSAGE_FAILURE = 1;
    private static final int MESSAGE_VERIFY_FAILURE = 2;
    private static final int MESSAGE_FINISH = 3;

    /** The handlers of each owner (a screen), so the owner can cancel what it waits for. */
    private static final Map<Object, List<ResultHandler<?>>> OWNED = new WeakHashMap<>();

    private boolean mFinished;
    private boolean mCancelled;

    public ResultHandler() {
    }

    /** A handler whose results the owner can cancel ({@link #cancel(Object)}). */
    public ResultHandler(Object owner) {
        if (owner != null) {
            synchronized (OWNED) {
                List<ResultHandler<?>> list = OWNED.get(owner);
                if (list == null) {
                    list = new ArrayList<>();
                    OWNED.put(owner, list);
                }
                list.add(this);
            }
        }
    }

    /**
     * Drops the results still on their way to the owner's handlers; an owner that listens hears
     * the interruption.
     */
    public static void cancel(Object owner) {
        List<ResultHandler<?>> list;
        synchronized (OWNED) {
            list = OWNED.remove(owner);
        }
        if (list == null) {
            return;
        }
        for (ResultHandler<?> handler : list) {
            handler.mCancelled = true;
            handler.mHandler.removeCallbacksAndMessages(null);
        }
        if (owner instanceof OnResultInterruptListener) {
            ((OnResultInterruptListener) owner).onResultInterrupt(-1, "cancelled");
        }
    }

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mCancelled) {
                return;
            }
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
}
