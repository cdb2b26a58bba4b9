/*
 * Plain data holder for a device id, page name and event name, read and written through getters
 * and setters; it has no logic or checks, so any field may be null or empty.
 */
package com.jd.jr.autodata.network.bean;

public class ReportItem {
    private String deviceId;
    private String pageName;
    private String eventName;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
