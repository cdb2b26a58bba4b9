package com.branorio.usercase.executor;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;

/**
 * Runs the step on the calling thread.
 */
public class DefaultStepExecutor implements StepExecutor {

    @Override
    public void execute(Flow flow, Step step, Step prev) {
        run(flow, step, prev);
    }

    /**
     * Runs the step; whatever it throws ends the flow through Flow#onError.
     */
    @SuppressWarnings("unchecked")
    public static void run(Flow flow, Step step, Step prev) {
        try {
            step.onExecute(flow, prev);
        } catch (Throwable throwable) {
            flow.onError(throwable);
        }
    }
}
