/*
 * Holds the latest pin data in one volatile static Pin that update replaces whole and getPin
 * reads. A Pin holds either a pin and its key plus the session key current when it was stored, or
 * a session key alone. Empty arguments leave the previous Pin in place.
 */
package com.talrinor.payment.quanotor.core;

import android.text.TextUtils;

/**
 * 用来管理密码加密锁相关数据
 */
public class PinManager {

    private volatile static Pin PIN = null;

    public static void update(String pin, String key) {
        if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(key)) {
            return;
        }
        PIN = new Pin(pin, key);
    }

    public static void update(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        PIN = new Pin(sessionKey);
    }

    public static Pin getPin() {
        return PIN;
    }

    public static class Pin {
        private final String pin, key, sessionKey;

        /**
         * Copies RunningContext.SESSION_KEY at construction, so a later change to that field does
         * not reach this Pin.
         */
        Pin(String pin, String key) {
            this.pin = pin;
            this.key = key;
            this.sessionKey = RunningContext.SESSION_KEY;
        }

        public Pin(String sessionKey) {
            this.pin = null;
            this.key = null;
            this.sessionKey = sessionKey;
        }

        public String getPin() {
            return pin;
        }

        public String getKey() {
            return key;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        public boolean canUsePin() {
            return !TextUtils.isEmpty(pin) && !TextUtils.isEmpty(key);
        }

        /**
         * A Pin passes if it holds both a pin and a key, or else a non-empty session key. For
         * example, a Pin with a pin but an empty key and an empty session key fails.
         */
        public static boolean isValid(Pin pin) {
            if (pin == null) {
                return false;
            }
            if (!pin.canUsePin() && TextUtils.isEmpty(pin.sessionKey)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "Pin{" +
                    "pin='" + pin + '\'' +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
