package com.branorio.sdk.thread;

/**
 * A thread that hands an OutOfMemoryError of its task to {@link #onOutOfMemory(OutOfMemoryError)}
 * instead of dying with it.
 */
public class JDThread extends Thread {

    public JDThread() {
        super();
    }

    public JDThread(Runnable runnable) {
        super(runnable);
    }

    public JDThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    public JDThread(ThreadGroup group, Runnable runnable, String name, long stackSize) {
        super(group, runnable, name, stackSize);
    }

    public void onOutOfMemory(OutOfMemoryError error) {
        // default: nothing
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (OutOfMemoryError e) {
            onOutOfMemory(e);
        }
    }
}
