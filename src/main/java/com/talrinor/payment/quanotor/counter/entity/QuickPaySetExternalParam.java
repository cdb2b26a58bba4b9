/*
 * Carries an outside caller's input for a quick pay setting: a session key, source, mode, setting
 * info string, screen height and extra info. All six fields have setters. extraInfo has no getter,
 * so nothing in this class reads it back after it is set.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class QuickPaySetExternalParam implements Serializable {
    private String sessionKey;
    private String source;
    private String mode;
    private String quickPaySetInfo;
    /**
     * As a float primitive, screenHeight reads 0 until setScreenHeight is called.
     */
    private float screenHeight;
    private String extraInfo;
    public String getSessionKey() { return sessionKey; }
    public String getSource() { return source; }
    public String getMode() { return mode; }
    public String getQuickPaySetInfo() { return quickPaySetInfo; }
    public float getScreenHeight() { return screenHeight; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setSource(String source) { this.source = source; }
    public void setMode(String mode) { this.mode = mode; }
    public void setQuickPaySetInfo(String quickPaySetInfo) { this.quickPaySetInfo = quickPaySetInfo; }
    public void setScreenHeight(float screenHeight) { this.screenHeight = screenHeight; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
}
