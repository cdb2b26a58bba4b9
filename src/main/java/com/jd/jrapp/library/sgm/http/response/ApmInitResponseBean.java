package com.jd.jrapp.library.sgm.http.response;

/**
 * The APM's start-up settings from its server: the block-sampling interval (ms).
 */
public class ApmInitResponseBean {
    public Config config;

    public static class Config {
        public long blockInterval;
    }
}
