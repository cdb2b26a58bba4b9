/*
 * Offers the same calls as IFidoManager plus update, which takes an Activity. It does not extend
 * IFidoManager, so one type cannot be used where the other is expected.
 */
package com.talrinor.payment.quanotor.fido;

import android.app.Activity;
import com.talrinor.payment.quanotor.core.PinManager;

public interface IFidoManagerWrapper {
    void update(Activity activity);
    void prepare(PrepareCallback callback);
    void getDeviceId(DeviceIdCallback callback);
    void checkFinger(CheckCallback callback);
    void transport(PinManager.Pin pin, TransportCallback callback);
    boolean isFingerCanUse();
    String getDeviceId();
    void register(PinManager.Pin pin, RegisterCallback callback);
    void unRegister(PinManager.Pin pin, UnRegisterCallback callback);
}
