/*
 * Plain holder of one signal reading, with a getter and setter for each field. It does no checks,
 * so fields stay null, 0 or false until set.
 */
package com.fenrelin.utils.device.signal;

/**
 * One reading of the network signal: type, strength (dBm and level 0-4), proxy and wifi state.
 */
public class SignalBean {
    private String type;
    private int rssi;
    private int level;
    private boolean proxy;
    private String proxyAddress;
    /**
     * The port is kept as text, as given, not as a number.
     */
    private String proxyPort;
    /**
     * The wifi connection state, kept as text.
     */
    private String supplicantState;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getSupplicantState() {
        return supplicantState;
    }

    public void setSupplicantState(String supplicantState) {
        this.supplicantState = supplicantState;
    }
}
