package com.branorio.v2.lib.util;

/**
 * The v2 name of {@link com.branorio.sdk.log.JPLog}: the same log.
 */
public class JPLog extends com.branorio.sdk.log.JPLog {

    protected JPLog() {
    }
}
