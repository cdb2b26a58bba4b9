package com.branorio.pay.base;

import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventObserver;

/**
 * Holds one value of type H and ignores every event by returning false.
 */
public class BasePresenter2<H> implements JPEventObserver {

    public H value;

    public void setValue(H h) {
        this.value = h;
    }

    @Override
    public boolean onJPEvent(JPEvent jpEvent) {
        return false;
    }
}
