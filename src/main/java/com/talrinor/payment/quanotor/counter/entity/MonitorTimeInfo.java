/*
 * Collects string time stamps for the steps of one flow: entrance, splash start, biometric,
 * checkFingerTiem, dispatch, tdsign, prepare and prepare finish. Each field has a setter and no
 * getter, so callers fill the steps one by one as they happen. A step that is never set stays
 * null. The setters store the string as given and do no parsing, ordering or checking.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class MonitorTimeInfo implements Serializable {
    private String entranceTime;
    private String startSplashTime;
    private String biometricTime;
    /**
     * Named checkFingerTiem; the setter uses the same spelling.
     */
    private String checkFingerTiem;
    private String dispatchTime;
    private String tdsignTime;
    private String prepareTime;
    private String prepareFinishTime;
    public void setEntranceTime(String entranceTime) { this.entranceTime = entranceTime; }
    public void setStartSplashTime(String startSplashTime) { this.startSplashTime = startSplashTime; }
    public void setBiometricTime(String biometricTime) { this.biometricTime = biometricTime; }
    public void setCheckFingerTiem(String checkFingerTiem) { this.checkFingerTiem = checkFingerTiem; }
    public void setDispatchTime(String dispatchTime) { this.dispatchTime = dispatchTime; }
    public void setTdsignTime(String tdsignTime) { this.tdsignTime = tdsignTime; }
    public void setPrepareTime(String prepareTime) { this.prepareTime = prepareTime; }
    public void setPrepareFinishTime(String prepareFinishTime) { this.prepareFinishTime = prepareFinishTime; }
}
