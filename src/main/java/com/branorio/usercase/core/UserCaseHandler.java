package com.branorio.usercase.core;

import android.os.Handler;
import android.os.Looper;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.executor.DefaultStepExecutor;
import com.branorio.usercase.executor.StepExecutor;

/**
 * Always posts steps to a looper (the main looper when given null), so a step runs after the
 * current message, even on that thread.
 */
public class UserCaseHandler implements StepExecutor {

    private final Looper looper;
    private Handler handler;

    public UserCaseHandler(Looper looper) {
        this.looper = looper;
    }

    @Override
    public void execute(final Flow flow, final Step step, final Step prev) {
        if (handler == null) {
            handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                DefaultStepExecutor.run(flow, step, prev);
            }
        });
    }
}
