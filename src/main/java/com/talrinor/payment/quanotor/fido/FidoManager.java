/*
 * Process-wide singleton that forwards each IFidoManager call to a NewFidoManager built from the
 * first non-null Activity. Later getInstance calls with an Activity pass it to the existing
 * delegate through update. transport also clears the downgrade-to-password flag on VerifyManager
 * before delegating.
 */
package com.talrinor.payment.quanotor.fido;

import android.app.Activity;

import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.core.VerifyManager;

public class FidoManager implements IFidoManager {

    private final IFidoManagerWrapper mNewFidoManager;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FidoManager INSTANCE;

    public static FidoManager getInstance(Activity fragmentActivity) {
        // A null Activity returns the current singleton without updating it. Before the first
        // creation, this is null.
        if (fragmentActivity == null) {
            return INSTANCE;
        }
        if (INSTANCE == null) {
            synchronized (FidoManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FidoManager(fragmentActivity);
                }
            }
        } else {
            // The existing instance is reused, so its delegate is switched to the newest Activity
            // instead of being rebuilt.
            INSTANCE.getFidoManager().update(fragmentActivity);
        }
        return INSTANCE;
    }

    public static void interrupt(){
        NewFidoManager.interrupt();
    }

    private FidoManager(Activity fragmentActivity) {
        mNewFidoManager = new NewFidoManager(fragmentActivity);
    }

    private IFidoManagerWrapper getFidoManager(){
        return mNewFidoManager;
    }

    @Override
    public void prepare(PrepareCallback callback) {
        getFidoManager().prepare(callback);
    }

    @Override
    public void getDeviceId(DeviceIdCallback callback) {
        getFidoManager().getDeviceId(callback);
    }

    @Override
    public void checkFinger(CheckCallback callback) {
        getFidoManager().checkFinger(callback);
    }

    @Override
    public void transport(PinManager.Pin _pin, TransportCallback callback) {
        // Cleared before delegating, so every transport starts with downgrade-to-password off.
        VerifyManager.getInstance().setDowngradeToPassword(false);
        getFidoManager().transport(_pin,callback);
    }

    @Override
    public boolean isFingerCanUse() {
        return getFidoManager().isFingerCanUse();
    }

    @Override
    public String getDeviceId() {
        return getFidoManager().getDeviceId();
    }

    @Override
    public void register(PinManager.Pin _pin, RegisterCallback callback) {
        getFidoManager().register(_pin,callback);
    }

    @Override
    public void unRegister(PinManager.Pin _pin, UnRegisterCallback callback) {
        getFidoManager().unRegister(_pin,callback);
    }
}
