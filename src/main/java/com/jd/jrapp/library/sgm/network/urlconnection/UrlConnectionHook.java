package com.jd.jrapp.library.sgm.network.urlconnection;

import java.net.URLConnection;

/**
 * APM hook of URLConnection requests: the connection is used as it is and its host counted in
 * ApmTimeWatcher.
 */
public class UrlConnectionHook {

    public static URLConnection openConnection(URLConnection connection) {
        if (connection != null && connection.getURL() != null) {
            com.jd.jrapp.library.sgm.watch.ApmTimeWatcher.recordNetwork("url:" + connection.getURL().getHost(), 0, 0);
        }
        return connection;
    }
}
