package com.branorio.usercase;

/**
 * callback for the end of a flow and for its errors
 *
 */
public interface FlowCallback {

    /**
     * Called when the flow runs past its last step, and also by finish().
     */
    void onNext(Flow flow);

    void onError(Throwable throwable);
}
