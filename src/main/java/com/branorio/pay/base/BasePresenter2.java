package com.branorio.pay.base;

import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventObserver;

/**
 * Holds one value of type H and ignores every event by returning false. Subclasses read it as
 * view or host; the screens hand it over under the binder names below, all the same setter.
 */
public class BasePresenter2<H> implements JPEventObserver {

    public H value;
    public H view;
    public H host;

    public void setValue(H h) {
        this.value = h;
        this.view = h;
        this.host = h;
    }

    public void attach(H h) {
        setValue(h);
    }

    public void attachView(H h) {
        setValue(h);
    }

    public void setView(H h) {
        setValue(h);
    }

    public void setHost(H h) {
        setValue(h);
    }

    public void bindView(H h) {
        setValue(h);
    }

    public void setFragment(H h) {
        setValue(h);
    }

    @Override
    public boolean onJPEvent(JPEvent jpEvent) {
        return false;
    }
}
