package com.quanotor.payment.generalflow;

/**
 * A screen's presenter: start() runs when its view is shown.
 */
public interface BasePresenter2 {
    void start();
}
