package com.branorio.sdk.thread;

/**
 * A task run under a time limit: {@link #limitedAction()} does the work, {@link #finalAction(int)}
 * gets how it ended (0 done, 1 timeout, 2 interrupted, 3 thread start failed, 4 skipped).
 */
public interface TimeLimited {

    void limitedAction();

    void finalAction(int state);
}
