package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

/**
 * Where a gateway callback runs: on the main thread or on the network thread.
 */
public enum RunPlace {
    MAIN_THREAD,
    WORK_THREAD
}
