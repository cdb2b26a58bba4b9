package com.talrinor.payment.quanotor.fido;

import com.talrinor.payment.quanotor.core.PinManager;

public interface IFidoManager {
    void prepare(PrepareCallback p0);
    void getDeviceId(DeviceIdCallback p0);
    void checkFinger(CheckCallback p0);
    void transport(PinManager.Pin p0, TransportCallback p1);
    boolean isFingerCanUse();
    String getDeviceId();
    void register(PinManager.Pin p0, RegisterCallback p1);
    void unRegister(PinManager.Pin p0, UnRegisterCallback p1);
}
