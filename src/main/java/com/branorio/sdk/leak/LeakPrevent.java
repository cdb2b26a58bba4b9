package com.branorio.sdk.leak;

import java.lang.ref.WeakReference;

/**
 * Holds its object weakly when it belongs to an SDK package that can leak (see
 * {@link LeakUtil#addSdkPackage(Class, int)}), strongly otherwise.
 */
public class LeakPrevent<T> implements ILeakProxy<T> {

    private final WeakReference<T> weak;
    private final T strong;

    public LeakPrevent(T real) {
        if (real != null && LeakUtil.isWeakHeld(real.getClass())) {
            weak = new WeakReference<>(real);
            strong = null;
        } else {
            weak = null;
            strong = real;
        }
    }

    @Override
    public T getReal() {
        return weak != null ? weak.get() : strong;
    }
}
