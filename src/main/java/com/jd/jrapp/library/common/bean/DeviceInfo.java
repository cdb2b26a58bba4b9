/*
 * Holds the device facts the gateway sends as a fixed value: there are no setters, so the
 * no-argument constructor leaves the three strings empty and both screen sizes zero, while the
 * five-argument constructor sets every field at once.
 */
package com.jd.jrapp.library.common.bean;

/**
 * The device facts the gateway sends: id, app and system versions, screen size.
 */
public class DeviceInfo {
    private String deviceID = "";
    private String softVersion = "";
    private String systemVersion = "";
    private int screenWidth;
    private int screenHeight;

    public DeviceInfo() {
    }

    /**
     * Arguments are stored as given, so passing null replaces the empty-string default and the
     * matching getter then returns null.
     */
    public DeviceInfo(String deviceID, String softVersion, String systemVersion, int screenWidth, int screenHeight) {
        this.deviceID = deviceID;
        this.softVersion = softVersion;
        this.systemVersion = systemVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
