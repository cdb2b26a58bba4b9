package com.branorio.sdk.leak;

/**
 * Reaches an object without holding it strongly; {@link #getReal()} is null once it is gone.
 */
public interface ILeakProxy<T> {

    T getReal();
}
