// Stand-in for the vendor HTTP stack's IP providers (no registry serves it): one source of addresses for a host.
package com.jd.framework.network.ip;

import java.util.List;

public interface IpProvider {
    List<String> lookup(String host);
}
