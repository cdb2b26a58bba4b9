package com.branorio.common.bury.request;

/**
 * The account part of a bury report: the user's identifier, the device token of quick pass and
 * the session's UUID.
 */
public class BuryAccountInfoParam extends BuryBaseParam {

    private String userIdIdentifer;
    private String quickPassDeviceToken;
    private String UUID;

    public String getUserIdIdentifer() {
        return userIdIdentifer;
    }

    public void setUserIdIdentifer(String userIdIdentifer) {
        this.userIdIdentifer = userIdIdentifer;
    }

    public String getQuickPassDeviceToken() {
        return quickPassDeviceToken;
    }

    public void setQuickPassDeviceToken(String quickPassDeviceToken) {
        this.quickPassDeviceToken = quickPassDeviceToken;
    }

    public String getUUID() {
        return UUID;
    }

    public void initUUID(String uuid) {
        this.UUID = uuid;
    }

    @Override
    protected void onEncrypt() {
    }
}
