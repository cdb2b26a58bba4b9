// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): the text messages it "sends", standing for the user's phone.
package jd.wjlogin_sdk.common;

import java.util.HashMap;
import java.util.Map;

/** The last verification message sent to each phone number (what the user reads on the phone). */
public final class SmsOutbox {
    private static final Map<String, String> lastText = new HashMap<>();
    private static final Map<String, String> lastCode = new HashMap<>();

    private SmsOutbox() {
    }

    static synchronized void deliver(String phone, String text, String code) {
        lastText.put(phone, text);
        lastCode.put(phone, code);
        System.out.println("[SMS to " + phone + "] " + text);
    }

    public static synchronized String lastText(String phone) {
        return lastText.get(phone);
    }

    public static synchronized String lastCode(String phone) {
        return lastCode.get(phone);
    }
}
