/*
 * Builds one JDPayBury when the class loads, named and versioned by these constants. All events
 * and sessions go through it.
 */
package com.talrinor.payment.quanotor.bury;

import com.branorio.bury.JPBury;
import com.branorio.bury.SessionPack;

/**
 * Holds the SDK's one analytics channel and starts its sessions.
 */
public class BuryManager {

    public static final String SDK_NAME = "JDPay";
    public static final String SDK_VERSION = "3.00.44.00";

    private static final JDPayBury BURY = new JDPayBury(JPBury.createBuilder()
            .sdkName(SDK_NAME)
            .sdkVersion(SDK_VERSION)
            .build());

    public static JDPayBury getJPBury() {
        return BURY;
    }

    /**
     * Sessions start on the same shared instance that getJPBury returns.
     */
    public static void startSession(SessionPack pack) {
        BURY.startSession(pack);
    }
}
