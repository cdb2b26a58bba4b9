package com.branorio.net;

import com.branorio.v2.lib.Cancelable;

/**
 * A request of the net library that can be cancelled.
 */
public interface Request extends Cancelable {

    boolean isCanceled();
}
