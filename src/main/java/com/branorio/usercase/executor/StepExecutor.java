package com.branorio.usercase.executor;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;

/**
 * Runs one step of a flow (on a thread of its choice). An error the step throws goes to the flow.
 */
public interface StepExecutor {

    void execute(Flow flow, Step step, Step prev);
}
