package com.branorio.sdk.cache;

/**
 * An object that an {@link ObjectPool} reuses; {@link #release()} clears it before reuse.
 */
public interface Poolable {

    void release();
}
