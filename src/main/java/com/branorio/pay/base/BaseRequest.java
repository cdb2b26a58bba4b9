package com.branorio.pay.base;

import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;

/**
 * A server request as a flow step: execute() sends input and sets output; the flow then goes on
 * to the next step, which reads this step's output. What execute() throws ends the flow with that
 * error.
 *
 * @param <I> request bean
 * @param <O> response bean
 */
public abstract class BaseRequest<I, O> implements Step<I, O> {

    protected I input;
    protected O output;

    public abstract void execute() throws Throwable;

    @Override
    public void onExecute(Flow flow, Step prev) {
        try {
            execute();
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable throwable) {
            throw new RequestException(throwable);
        }
        flow.proceed();
    }

    @Override
    public void setInput(I input) {
        this.input = input;
    }

    @Override
    public I getInput() {
        return input;
    }

    @Override
    public O getOutput() {
        return output;
    }

    /**
     * A checked failure of execute(), carried to the flow's error callback.
     */
    public static class RequestException extends RuntimeException {
        public RequestException(Throwable cause) {
            super(cause.getMessage(), cause);
        }
    }
}
