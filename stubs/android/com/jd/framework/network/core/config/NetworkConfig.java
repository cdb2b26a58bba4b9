// Stand-in for the vendor HTTP stack's config (no registry serves it): what the HTTP toolkit sets on it.
package com.jd.framework.network.core.config;

import android.content.Context;

import com.jd.framework.network.ip.BuildInIpProvider;

import okhttp3.Interceptor;

public final class NetworkConfig {
    private final Context context;
    private final boolean debug;
    private final BuildInIpProvider.DegradeChecker ipDegradeChecker;
    private final Interceptor interceptor;

    private NetworkConfig(Builder builder) {
        context = builder.context;
        debug = builder.debug;
        ipDegradeChecker = builder.ipDegradeChecker;
        interceptor = builder.interceptor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public static final class Builder {
        private final Context context;
        private boolean debug;
        private BuildInIpProvider.DegradeChecker ipDegradeChecker;
        private Interceptor interceptor;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setIpDegradeChecker(BuildInIpProvider.DegradeChecker checker) {
            this.ipDegradeChecker = checker;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public NetworkConfig build() {
            return new NetworkConfig(this);
        }
    }
}
