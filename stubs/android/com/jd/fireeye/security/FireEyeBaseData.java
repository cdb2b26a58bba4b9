// Stand-in for the FireEye install-attribution SDK (vendor, no registry): the app's base data
// (device code, OAID, channel).
package com.jd.fireeye.security;

public class FireEyeBaseData {
    private String deviceCode = "";
    private String oaId = "";
    private String partner = "";
    private String installationId = "";

    public FireEyeBaseData setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
        return this;
    }

    public FireEyeBaseData setOaId(String oaId) {
        this.oaId = oaId;
        return this;
    }

    public FireEyeBaseData setPartner(String partner) {
        this.partner = partner;
        return this;
    }

    public FireEyeBaseData setInstallationId(String installationId) {
        this.installationId = installationId;
        return this;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getOaId() {
        return oaId;
    }

    public String getPartner() {
        return partner;
    }

    public String getInstallationId() {
        return installationId;
    }
}
