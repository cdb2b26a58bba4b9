package com.jd.stat.security;

/**
 * Switches of the device-facts collection (cell towers on by default).
 */
public class SecurityManager {
    private static final SecurityManager INSTANCE = new SecurityManager();
    private volatile boolean stationEnabled = true;

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    public boolean isStationEnabled() {
        return stationEnabled;
    }

    public void setStationEnabled(boolean enabled) {
        stationEnabled = enabled;
    }
}
