/*
 * Reports either a chosen country code with an icon name, or an int error code.
 */
package com.brivira.pro.business.login.country;

public interface OnRegisterCallback {

    void onSelected(String countryCode, String iconName);

    void onFailed(int errorCode);

}
