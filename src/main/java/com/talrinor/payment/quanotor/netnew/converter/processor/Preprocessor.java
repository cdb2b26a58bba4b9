package com.talrinor.payment.quanotor.netnew.converter.processor;

/** Looks at (and may change) a parsed answer before the callback gets it. */
public interface Preprocessor<T> {
    T process(T msg);
}
