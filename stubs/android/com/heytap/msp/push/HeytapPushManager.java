// Stand-in for the OPPO HeyTap push SDK (vendor, no registry): this host has no HeyTap push service.
package com.heytap.msp.push;

public class HeytapPushManager {

    /** Whether the phone's HeyTap push service is there; never on this host. */
    public static boolean isSupportPush() {
        return false;
    }
}
