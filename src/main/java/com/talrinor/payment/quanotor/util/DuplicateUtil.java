/*
 * A serializable holder of one duplicate flag, read through isDuplicate; nothing here sets it.
 */
package com.talrinor.payment.quanotor.util;

import java.io.Serializable;

public class DuplicateUtil implements Serializable {
    private boolean duplicate;
    public boolean isDuplicate() { return duplicate; }
}
