// Stand-in for the vendor HTTP stack's DNS provider (no registry serves it): the system resolver.
package com.jd.framework.network.ip;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class DnsIpProvider implements IpProvider {
    private static final DnsIpProvider INSTANCE = new DnsIpProvider();

    private DnsIpProvider() {
    }

    public static DnsIpProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public List<String> lookup(String host) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.add(address.getHostAddress());
            }
        } catch (Exception ignored) {
        }
        return ips;
    }
}
