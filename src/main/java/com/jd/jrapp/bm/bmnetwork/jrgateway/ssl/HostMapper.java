/*
 * Single-method contract that turns one host or URL string into another.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.ssl;

public interface HostMapper {
    String map(String host);
}
