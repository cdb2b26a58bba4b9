/*
 * Runs steps on the main thread: inline when execute is called there, so the step finishes before
 * execute returns, and otherwise posted to a main-looper handler.
 */
package com.branorio.usercase.core;

import android.os.Handler;
import android.os.Looper;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.executor.DefaultStepExecutor;
import com.branorio.usercase.executor.StepExecutor;

/**
 * Runs steps on the main thread: at once when called there, else posted to it.
 */
public class UserCaseManager implements StepExecutor {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void execute(final Flow flow, final Step step, final Step prev) {
        // The looper check spares a main-thread caller a message turn; either way a step's error
        // goes to Flow#onError through DefaultStepExecutor.run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DefaultStepExecutor.run(flow, step, prev);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    DefaultStepExecutor.run(flow, step, prev);
                }
            });
        }
    }
}
