package com.branorio.usercase;

/**
 * A Step that runs its own steps as a sub flow and then resumes the parent Flow
 */
public abstract class FlowStep<I, O> extends Flow implements Step<I, O>, FlowCallback {
    protected Flow flow;

    @Override
    public void onExecute(Flow flow, Step prev) {
        // Kept so that the end of the sub flow resumes the parent flow and its errors fail the
        // parent. Until this runs, both are dropped.
        this.flow = flow;
        start(this);
    }

    @Override
    public void onNext(Flow subFlow) {
        if (this.flow != null) {
            this.flow.proceed();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (this.flow != null) {
            this.flow.onError(throwable);
        }
    }
}
