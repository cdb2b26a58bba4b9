// Stand-in for the FireEye install-attribution SDK (vendor, no registry): which server it would use.
package com.jd.fireeye.network;

public class Domain {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }
}
