package com.branorio.usercase.step;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;

/**
 * A step that jumps to the step with the target id when executed
 *
 * @param <I> Input Data type
 * @param <O> Output Data type
 */
public class IdentifiedStep<I, O> implements Step<I, O> {

    private volatile I input;
    private volatile O output;

    private final int id;
    private final int target;

    /**
     * constructor
     *
     * @param id     the id of current step
     * @param target the id of the step to go to by calling {@link Flow#goTo(int)}
     */
    public IdentifiedStep(int id, int target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public I getInput() {
        return input;
    }

    @Override
    public void setInput(I input) {
        this.input = input;
    }

    @Override
    public O getOutput() {
        return output;
    }

    @Override
    public void onExecute(Flow flow, Step prevStep) {
        // Jumps instead of proceeding, so the flow continues from the target step. No data is
        // passed, so the target keeps its existing input. If no step has the target id, the flow
        // stops here.
        flow.goTo(target);
    }
}
