package com.branorio.usercase.error;

import com.branorio.usercase.Flow;

/**
 * Thrown by a step to cancel its flow (its host or SDK is gone); it ends the flow like an error.
 */
public class UserCaseCancelException extends RuntimeException {

    private final transient Flow flow;

    public UserCaseCancelException(Flow flow) {
        super("flow cancelled");
        this.flow = flow;
    }

    public UserCaseCancelException(String message) {
        super(message);
        this.flow = null;
    }

    public Flow getFlow() {
        return flow;
    }
}
