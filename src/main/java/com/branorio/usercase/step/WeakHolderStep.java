/*
 * Base step with a fixed id and typed input and output fields that holds its holder only through a
 * weak reference, so the step does not keep the holder from being garbage collected.
 */
package com.branorio.usercase.step;

import com.branorio.usercase.Step;

import java.lang.ref.WeakReference;

public abstract class WeakHolderStep<I, O, H> implements HolderSource<H>, Step<I, O> {
    protected I input;
    protected O output;

    protected final int id;
    protected final WeakReference<H> holder;

    public WeakHolderStep(int id, H holder) {
        this.id = id;
        this.holder = new WeakReference<>(holder);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public H getHolder() {
        // Null once the holder has been collected.
        return holder.get();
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
}
