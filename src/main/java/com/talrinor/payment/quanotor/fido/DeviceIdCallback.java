package com.talrinor.payment.quanotor.fido;

public interface DeviceIdCallback {
    void onGetDeviceId(String p0);
    void onFailure(String p0);
}
