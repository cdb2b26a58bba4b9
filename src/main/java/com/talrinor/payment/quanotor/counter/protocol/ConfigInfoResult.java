/*
 * Result of a config call: two switch values kept as Strings and exposed through getters only.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import java.io.Serializable;

public class ConfigInfoResult implements Serializable {
    private String networkSwitch;
    private String encrypteSwitch;
    public String getNetworkSwitch() { return networkSwitch; }
    public String getEncrypteSwitch() { return encrypteSwitch; }
}
