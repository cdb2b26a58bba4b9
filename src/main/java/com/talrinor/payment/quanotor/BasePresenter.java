/*
 * Contract of a presenter, whose single method start begins its work.
 */
package com.talrinor.payment.quanotor;

public interface BasePresenter {
    void start();
}
