/*
 * Maps a string through HostReplaceInterceptor.hostMappings and returns the input unchanged when
 * that map has no entry for it.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.ssl;

import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.HostReplaceInterceptor;

public class DefaultHostMapper implements HostMapper {

    @Override
    public String map(String url) {
        if (!HostReplaceInterceptor.hostMappings.containsKey(url)) {
            return url;
        }
        return HostReplaceInterceptor.hostMappings.get(url);
    }
}
