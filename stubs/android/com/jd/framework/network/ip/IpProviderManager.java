// Stand-in for the vendor HTTP stack's IP manager (no registry serves it): asks its providers in order.
package com.jd.framework.network.ip;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IpProviderManager {
    private final List<IpProvider> providers = new ArrayList<>();

    public IpProviderManager(Context context) {
    }

    public void addProvider(IpProvider provider) {
        providers.add(provider);
    }

    public List<String> lookup(String host) {
        for (IpProvider provider : providers) {
            List<String> ips = provider.lookup(host);
            if (!ips.isEmpty()) {
                return ips;
            }
        }
        return Collections.emptyList();
    }
}
