package com.talrinor.payment.quanotor.widget;

import java.util.Observer;

/**
 * An input whose content can be checked: an observer hears of each change, verify says whether
 * the content is acceptable and isBlank whether there is none.
 */
public interface Verifiable {

    void addObserver(Observer observer);

    boolean verify();

    boolean isBlank();
}
