package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

/**
 * Reply of the key refresh: the new access key and secret key.
 */
public class UpdateKeyResponse {
    public String accesskey;
    public String secretkey;
}
