// Stand-in for the login SDK's service (jd.wjlogin_sdk, not served): its accounts, the phone number behind each pin that signed in with one.
package jd.wjlogin_sdk.common;

import java.util.HashMap;
import java.util.Map;

/** What a backend (the gateway stand-in) asks the sign-in service about a session's pin: the account's phone. */
public final class AccountBook {
    private static final Map<String, String> phones = new HashMap<>();

    private AccountBook() {
    }

    static synchronized void open(String pin, String phone) {
        phones.put(pin, phone);
    }

    /** The phone number the pin's account signed in with, null for an account without one (or an unknown pin). */
    public static synchronized String phone(String pin) {
        return phones.get(pin);
    }
}
