/*
 * Holds the four values the caller passes, fixed at construction, plus the nolight flag and a
 * local session id. The session id is a random UUID, set by the constructor and replaceable later.
 * Being Serializable, the object can travel in an Intent, and the trackers and the verify requests
 * read its token and session from it.
 */
package com.selroza.risk.identity.face.bean;

import java.io.Serializable;
import java.util.UUID;

/**
 * What the caller of a face check gave, handed to VerityFaceDialogActivity.
 */
public class IdentitySdkParams implements Serializable {
    private final String businessId;
    private final String appName;
    private final String appAuthorityKey;
    private final String verifyToken;
    private boolean nolight;
    private String localSessionId;

    public IdentitySdkParams(String businessId, String appName, String appAuthorityKey, String verifyToken) {
        this.businessId = businessId;
        this.appName = appName;
        this.appAuthorityKey = appAuthorityKey;
        this.verifyToken = verifyToken;
        // Setting the session here means a session id is present before any tracker or request
        // reads it.
        buildLocalSessionId();
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppAuthorityKey() {
        return appAuthorityKey;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public boolean isNolight() {
        return nolight;
    }

    public void setNolight(boolean nolight) {
        this.nolight = nolight;
    }

    public String getLocalSessionId() {
        return localSessionId;
    }

    /**
     * A new id for this try of the check.
     */
    public void buildLocalSessionId() {
        // Calling this again replaces the id, so every event or request built after the call
        // carries the new session.
        localSessionId = UUID.randomUUID().toString();
    }
}
