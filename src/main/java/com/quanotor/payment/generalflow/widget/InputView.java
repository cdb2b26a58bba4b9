package com.quanotor.payment.generalflow.widget;

import java.util.Observer;

/**
 * An input the next-step button watches: it reports whether it is filled, and tells the
 * observer when its content changes.
 */
public interface InputView {
    void setObserver(Observer o);

    boolean isFilled();

    boolean isEmpty();
}
