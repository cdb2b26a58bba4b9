package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** The answer to a cross-border real name: whether it matched. */
public class CPCrossBorderRealNameResultData implements Serializable {
    public boolean realNameResult;
}
