package com.branorio.sdk.net;

/**
 * Maps the baseUrlType of a {@link com.branorio.sdk.net.annotation.NetApi} to a base URL.
 */
public abstract class UrlCenter {

    public abstract String getBaseUrl(int baseUrlType);
}
