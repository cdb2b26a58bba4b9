/*
 * Process-wide guard that says whether a call came less than one second after the last accepted
 * call.
 */
package com.jd.jr.autodata.core.tracking;

public class ClickThrottle {
    private static long lastCallTime = 0;

    private static class InstanceHolder {
        private static final ClickThrottle INSTANCE = new ClickThrottle();
    }


    private ClickThrottle() {

    }


    public static ClickThrottle getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isRapidRepeat() {

        final long currentTime = System.currentTimeMillis();
        // For example, with a call accepted at 5000 ms, a call at 5600 ms is rapid and does not
        // move the mark, while one at 6000 ms is accepted. A clock that went backwards counts as
        // not rapid.
        final boolean isRapid = currentTime - lastCallTime > 0 && currentTime - lastCallTime < 1000;
        if (isRapid) {
            return true;
        }
        lastCallTime = currentTime;
        return false;
    }

}
