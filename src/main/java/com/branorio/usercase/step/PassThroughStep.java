/*
 * A step whose output is its own input and which, when run, moves the flow straight on.
 */
package com.branorio.usercase.step;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;

public class PassThroughStep<D> implements Step<D, D> {

    private D value;

    @Override
    public D getInput() {
        return value;
    }

    @Override
    public void setInput(D input) {
        value = input;
    }

    @Override
    public D getOutput() {
        return value;
    }

    @Override
    public void onExecute(Flow flow, Step<D, D> prevStep) {
        // Calls proceed rather than passing its value on, so the next step's input stays
        // unchanged.
        flow.proceed();
    }

    @Override
    public int getId() {
        return NO_ID;
    }
}
