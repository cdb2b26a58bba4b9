package com.talrinor.payment.quanotor.bury.old;

import com.talrinor.payment.quanotor.bury.BuryManager;

/**
 * The older event call of the SDK, now sent through the one analytics channel.
 */
public class BuryWrapper {

    public static void onEvent(String event) {
        BuryManager.getJPBury().onEvent(event);
    }

    public static void onEvent(String event, Object value) {
        BuryManager.getJPBury().onEvent(event, value);
    }
}
