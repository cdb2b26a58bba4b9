// Stand-in for the OAID SDK (com.jd.android.sdk.oaid, vendor, no registry): the device's advertising id and whether it is valid.
package com.jd.android.sdk.oaid;

public class OaidInfo {
    private volatile String oaid = "";
    private volatile boolean valid;

    public String getOAID() {
        return oaid;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }

    public boolean isOAIDValid() {
        return valid;
    }

    public void setOAIDValid(boolean valid) {
        this.valid = valid;
    }
}
