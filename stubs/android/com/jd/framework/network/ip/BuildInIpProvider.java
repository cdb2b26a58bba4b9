// Stand-in for the vendor HTTP stack's built-in IP list (no registry serves it): it holds no addresses here.
package com.jd.framework.network.ip;

import java.util.Collections;
import java.util.List;

public final class BuildInIpProvider implements IpProvider {
    private static final BuildInIpProvider INSTANCE = new BuildInIpProvider();

    private BuildInIpProvider() {
    }

    public static BuildInIpProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public List<String> lookup(String host) {
        return Collections.emptyList();
    }

    /**
     * Whether the built-in addresses may be dropped for DNS.
     */
    public interface DegradeChecker {
        boolean isDegradeEnabled();
    }
}
