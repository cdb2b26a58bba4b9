/*
 * Main-thread Handler that turns the status codes posted by BackgroundTask into calls on that
 * task's hooks. Messages whose obj is not a TaskMessage holding a task are ignored. Codes outside
 * the six built-in ones go to onCustomMessage together with the message data.
 */
package com.jd.jrapp.library.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class TaskHandler extends Handler {

    public static final int MSG_PRE_EXECUTE = 501;
    public static final int MSG_BACKGROUND_START = 502;
    public static final int MSG_SUCCESS = 503;
    public static final int MSG_ERROR = 504;
    public static final int MSG_CANCEL = 506;
    public static final int MSG_FINISHED = 507;

    TaskHandler() {
        // Bound to the main looper, so every hook runs on the UI thread whichever thread posted
        // the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj == null) return;
        TaskMessage taskMessage = null;
        if (msg.obj instanceof TaskMessage) {
            taskMessage = (TaskMessage) msg.obj;
        }
        if (taskMessage == null) return;
        BackgroundTask task = taskMessage.task;
        if (task == null) return;
        try {
            switch (msg.what) {
                case MSG_PRE_EXECUTE:
                    task.onPreExecute();
                    break;
                case MSG_BACKGROUND_START:
                    task.onBackgroundStart();
                    break;
                case MSG_SUCCESS:
                    task.onSuccess(task.getResult());
                    break;
                case MSG_ERROR:
                    Throwable throwable = task.getError();
                    // A null stored error is replaced, so onError never receives null.
                    task.onError(throwable == null ? new RuntimeException("uncaught error") : throwable);
                    break;
                case MSG_CANCEL:
                    if (task.isCancelled()) {
                        task.onCancelled();
                    }
                    break;
                case MSG_FINISHED:
                    task.onFinished();
                    break;
                default:
                    task.onCustomMessage(msg.what, taskMessage.data);
                    break;
            }
        } catch (Throwable e) {
            // A hook that throws is reported through onError, except when onError itself threw;
            // this avoids calling onError for its own failure, and that exception is dropped.
            if (msg.what != MSG_ERROR) {
                task.onError(e);
            }
        }
    }
}
