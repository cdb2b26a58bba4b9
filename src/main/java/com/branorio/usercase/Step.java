package com.branorio.usercase;

/**
 * a usercase flow step
 *
 * @param <I> the Step Input Data type
 * @param <O> the Step Output Data type
 */
public interface Step<I, O> {

    /**
     * Id of steps that are not marked. Several steps can share it, and a lookup by this id finds
     * the first of them.
     */
    int NO_ID = 0;

    /**
     * optional, mark the specific step.
     * @return the id of this step
     */
    int getId();

    void setInput(I input);

    I getInput();

    O getOutput();

    void onExecute(Flow flow, Step<I, O> prev);

}
