/*
 * Abstract step base keeping an ordered list of child steps of any types, filled by the
 * constructor and read by index.
 */
package com.branorio.usercase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CompositeStep<I, O> implements Step<I, O> {

    protected final List<Step<?, ?>> steps;

    public CompositeStep() {
        this.steps = new ArrayList<>();
    }

    public CompositeStep(int len) {
        this.steps = new ArrayList<>(len);
    }

    public CompositeStep(Step<?, ?>... steps) {
        this.steps = new ArrayList<>(steps.length);
        Collections.addAll(this.steps, steps);
    }

    protected Step<?, ?> stepAt(int idx) {
        // Throws IndexOutOfBoundsException for an idx outside the list.
        return this.steps.get(idx);
    }
}
