package com.talrinor.payment.quanotor.core;

/** Whether the current pay fell back from fingerprint to the pay password. */
public class VerifyManager {
    private static final VerifyManager INSTANCE = new VerifyManager();
    private volatile boolean downgradeToPassword;

    public static VerifyManager getInstance() {
        return INSTANCE;
    }

    public boolean isDowngradeToPassword() {
        return downgradeToPassword;
    }

    public void setDowngradeToPassword(boolean downgradeToPassword) {
        this.downgradeToPassword = downgradeToPassword;
    }
}
