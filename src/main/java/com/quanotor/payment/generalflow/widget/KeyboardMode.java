package com.quanotor.payment.generalflow.widget;

/**
 * The key sets of the security keyboard.
 */
public class KeyboardMode {
    public enum InputMode {
        /** digits only */
        NUMERIC,
        /** digits and the X of an ID-card number */
        ID_CARD,
        /** digits and letters */
        OTHER
    }
}
