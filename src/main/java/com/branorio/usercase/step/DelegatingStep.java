package com.branorio.usercase.step;

import com.branorio.usercase.Step;

/**
 * A step whose id, input and output are those of a wrapped step
 *
 * @param <I> Delegate Input Data type
 * @param <O> Delegate Output Data type
 */
public abstract class DelegatingStep<I, O, T extends Step<I, O>> implements Step<I, O> {

    /**
     * Id, input and output all live in the delegate. This class stores none of its own.
     */
    protected final T delegate;

    public DelegatingStep(T delegate) {
        this.delegate = delegate;
    }

    /**
     * The input is written to the delegate before it is stored, so a null delegate throws here.
     */
    public DelegatingStep(T delegate, I input) {
        delegate.setInput(input);
        this.delegate = delegate;
    }

    @Override
    public int getId() {
        return delegate.getId();
    }

    @Override
    public I getInput() {
        return delegate.getInput();
    }

    @Override
    public void setInput(I input) {
        delegate.setInput(input);
    }

    @Override
    public O getOutput() {
        return delegate.getOutput();
    }
}
