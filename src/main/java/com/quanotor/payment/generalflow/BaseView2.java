package com.quanotor.payment.generalflow;

/**
 * A screen's view, bound to its presenter.
 */
public interface BaseView2<P> {
    void setPresenter(P presenter);
}
