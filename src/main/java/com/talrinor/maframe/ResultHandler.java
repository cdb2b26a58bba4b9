package com.talrinor.maframe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs a result's callbacks on the main thread: each notify becomes a message of mHandler, handled
 * there by the on... methods; the typed handler adds its own messages (handleExternalMessage).
 * Each handler may belong to an owner (usually the activity that started the work);
 * {@link #cancel(Object)} drops every result still pending for that owner.
 */
public abstract class ResultHandler<DataType> implements ResultNotifier<DataType> {
    private static final int MESSAGE_FAILURE = 1;
    private static final int MESSAGE_VERIFY_FAILURE = 2;
    private static final int MESSAGE_FINISH = 3;

    private static final List<ResultHandler<?>> LIVE = new ArrayList<>();

    private final Object owner;
    private volatile boolean cancelled;
    private boolean mFinished;

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (cancelled) {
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

    public ResultHandler() {
        this(null);
    }

    public ResultHandler(Object owner) {
        this.owner = owner;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    /** Drops the pending results of every handler of this owner. */
    public static void cancel(Object owner) {
        synchronized (LIVE) {
            for (Iterator<ResultHandler<?>> it = LIVE.iterator(); it.hasNext(); ) {
                ResultHandler<?> h = it.next();
                if (h.owner == owner) {
                    h.cancelled = true;
                    h.mHandler.removeCallbacksAndMessages(null);
                    it.remove();
                }
            }
        }
    }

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
            synchronized (LIVE) {
                LIVE.remove(this);
            }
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
