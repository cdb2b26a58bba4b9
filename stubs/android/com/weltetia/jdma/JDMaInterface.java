// Stand-in for the mall analytics SDK (com.weltetia.jdma, not served by any registry): the traffic-source mark it keeps.
package com.weltetia.jdma;

/**
 * The "unpl" traffic-source mark the analytics SDK keeps for web pages and orders. It is set from a
 * promotion link the app was opened with; none has been on this device, so it is empty.
 */
public final class JDMaInterface {
    private static volatile String unpl = "";

    private JDMaInterface() {
    }

    public static String getUnpl() {
        return unpl;
    }
}
