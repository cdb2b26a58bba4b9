/*
 * Callback for a device id request: either the id or a failure message.
 */
package com.talrinor.payment.quanotor.fido;

public interface DeviceIdCallback {
    void onGetDeviceId(String deviceId);
    void onFailure(String message);
}
