/*
 * Runs each step of a flow on a thread of the given pool. execute returns before the step starts,
 * and a step's error reaches Flow#onError on that pool thread through DefaultStepExecutor.run.
 */
package com.branorio.usercase.core;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.executor.DefaultStepExecutor;
import com.branorio.usercase.executor.StepExecutor;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs steps on a worker thread of the given pool (requests and other blocking work).
 */
public class UserCaseExecutor implements StepExecutor {

    private final ThreadPoolExecutor executor;

    public UserCaseExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(final Flow flow, final Step step, final Step prev) {
        // When the pool has more than one thread, steps handed over in order may run at the same
        // time or out of order.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DefaultStepExecutor.run(flow, step, prev);
            }
        });
    }
}
