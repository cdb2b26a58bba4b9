/*
 * Callbacks the password presenter makes on its view: show a message, and report that the password
 * was verified.
 */
package com.branorio.pay.core.verify;

public interface PasswordVerifyView {

    void showMessage(String message);

    void onPasswordVerified();
}
