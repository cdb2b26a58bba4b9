package com.weltetia.sdk.baseinfo;

/**
 * Tells BaseInfo whether the user has agreed to the privacy terms; the host app supplies it.
 */
public interface IPrivacyCheck {

    boolean isUserAgreed();
}
