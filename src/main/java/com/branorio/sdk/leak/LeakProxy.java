package com.branorio.sdk.leak;

/**
 * Wraps an object into a stand-in that reaches it through an {@link ILeakProxy}.
 */
public final class LeakProxy {

    private LeakProxy() {
    }

    public interface Create<T, R> {
        R create(ILeakProxy<T> proxy);
    }

    /**
     * A null object gives null; otherwise the factory builds the stand-in around a
     * {@link LeakPrevent} of it.
     */
    public static <T, R> R create(T real, Create<T, R> factory) {
        if (real == null) {
            return null;
        }
        return factory.create(new LeakPrevent<T>(real));
    }
}
