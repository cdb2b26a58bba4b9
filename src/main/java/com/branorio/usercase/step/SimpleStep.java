/*
 * Base step with untyped input and output fields that subclasses fill, an id of NO_ID, and
 * onExecute left to subclasses.
 */
package com.branorio.usercase.step;

import com.branorio.usercase.Step;

public abstract class SimpleStep implements Step<Object,Object> {

    protected Object input;
    protected Object output;

    @Override
    public Object getInput() {
        return input;
    }

    @Override
    public void setInput(Object input) {
        this.input = input;
    }

    @Override
    public Object getOutput() {
        return output;
    }

    @Override
    public int getId() {
        return NO_ID;
    }
}
