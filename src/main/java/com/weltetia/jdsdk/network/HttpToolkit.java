/*
 * Keeps one process-wide network toolkit and starts the network stack from it. Callers get a
 * Builder from newBuilder, set identity strings, flags and pluggable components, then call build
 * and pass the Toolkit to init. init keeps only the first Toolkit and runs its start. start
 * initializes NetworkClient with the debug flag, a degrade checker and the interceptor, registers
 * lifecycle callbacks and creates an IP provider manager. Components left unset are filled from
 * ConfigFactory on their first getter call and then cached, and other classes such as the degrade
 * checker reach all of this through getInstance.
 */
package com.weltetia.jdsdk.network;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jd.framework.network.NetworkClient;
import com.jd.framework.network.core.config.NetworkConfig;
import com.jd.framework.network.ip.BuildInIpProvider;
import com.jd.framework.network.ip.DnsIpProvider;
import com.jd.framework.network.ip.IpProviderManager;
import com.weltetia.app.lifecycle.AppLifecycleCallbacks;
import com.weltetia.jdsdk.network.config.BuildInIpDegradeChecker;
import com.weltetia.jdsdk.network.dependency.ConfigFactory;
import com.weltetia.jdsdk.network.dependency.CookieStore;
import com.weltetia.jdsdk.network.dependency.DnsResolver;
import com.weltetia.jdsdk.network.dependency.EventListener2;
import com.weltetia.jdsdk.network.dependency.Headers2;
import com.weltetia.jdsdk.network.dependency.HeaderSource;
import com.weltetia.jdsdk.network.dependency.HostResolver;
import com.weltetia.jdsdk.network.dependency.ListenerCallback;
import com.weltetia.jdsdk.network.dependency.PerformanceReporter;
import com.weltetia.jdsdk.network.dependency.RequestFilter;
import com.weltetia.jdsdk.network.dependency.RetryPolicy;
import com.weltetia.jdsdk.network.dependency.SessionProvider;
import com.weltetia.jdsdk.network.dependency.Settings2;
import com.weltetia.jdsdk.network.dependency.SslSocketFactory;
import com.weltetia.jdsdk.network.dependency.StatsListener;
import com.weltetia.jdsdk.network.dependency.TrafficMonitor;
import com.weltetia.jdsdk.network.toolbox.GlobalParams;
import com.weltetia.jdsdk.network.toolbox.ListenerDispatcher;
import com.weltetia.sdk.oklog.OKLog;

import okhttp3.Interceptor;

public final class HttpToolkit {
    /**
     * The single toolkit set by init; it is null until then and is never replaced or cleared in
     * this class.
     */
    private static Toolkit instance;
    public static final String TAG = "";

    /**
     * The first call wins: any later call only logs and returns, so the second Toolkit is neither
     * stored nor started.
     */
    public static void init(Toolkit tool) {
        if (instance != null) {
            OKLog.d(TAG, "duplicate initialize!");
            return;
        }
        // The toolkit is stored before start runs, so anything start sets up that calls
        // getInstance already sees this toolkit.
        instance = tool;
        tool.start();
    }

    public static Toolkit.Builder newBuilder(Context context) {
        return new Toolkit.Builder(context);
    }

    /**
     * Before init this logs and still returns null, so callers that dereference the result, such
     * as the SwitchConfig helpers, need init to have run first.
     */
    public static Toolkit getInstance() {
        if (instance == null) {
            OKLog.d(TAG, "JdHttpToolkit not initialized yet, please init first.");
        }
        return instance;
    }

    /**
     * Holds the values copied from a Builder plus the objects that start creates. A component
     * field may still be null while its getter is not, because the getters fill nulls with
     * defaults.
     */
    public static class Toolkit {
        Context context;
        boolean debug;
        boolean logEnabled;
        String pin;
        String appId;
        String appVersion;
        String channel;

        /**
         * Created by start and registered there only for an Application context; it is null before
         * start.
         */
        AppLifecycleCallbacks lifecycleCallbacks;

        /**
         * Created by start, so getNetworkManager returns null until start has run.
         */
        IpProviderManager networkManager;

        Interceptor interceptor;

        Settings2 settings;

        Headers2 headers;

        CookieStore cookieStore;

        DnsResolver dnsResolver;

        /**
         * Created by the Builder's constructor, so it is present even when no listener was added.
         */
        ListenerDispatcher ipCache;

        RequestFilter requestFilter;

        EventListener2 eventListener;

        RetryPolicy retryPolicy;

        HostResolver hostResolver;
        SslSocketFactory sslSocketFactory;
        boolean sslEnabled;

        TrafficMonitor trafficMonitor;

        SessionProvider sessionProvider;
        StatsListener statsListener;
        PerformanceReporter performanceReporter;

        /**
         * Copies the builder's references at build time, so later setter calls on that Builder do
         * not change this Toolkit. ipCache is the same dispatcher object, though, so addListener
         * after build still reaches it.
         */
        private Toolkit(Builder builder) {
            this.context = builder.context;
            this.debug = builder.debug;
            this.logEnabled = builder.logEnabled;
            this.appId = builder.appId;
            this.appVersion = builder.appVersion;
            this.interceptor = builder.interceptor;
            this.settings = builder.settings;
            this.headers = builder.headers;
            this.cookieStore = builder.cookieStore;
            this.dnsResolver = builder.dnsResolver;
            this.ipCache = builder.ipCache;
            this.requestFilter = builder.requestFilter;
            this.eventListener = builder.eventListener;
            this.retryPolicy = builder.retryPolicy;
            this.hostResolver = builder.hostResolver;
            this.sslSocketFactory = builder.sslSocketFactory;
            this.trafficMonitor = builder.trafficMonitor;
            this.sessionProvider = builder.sessionProvider;
            this.statsListener = builder.statsListener;
            this.pin = builder.pin;
            this.channel = builder.channel;
            this.sslEnabled = builder.sslEnabled;
        }

        /**
         * Meant to run once, after construction; HttpToolkit.init does this. A second call would
         * run NetworkClient.init again and register a new set of lifecycle callbacks.
         */
        public void start() {
            // The checker reads the buildInIpDegrade setting through HttpToolkit.getInstance every
            // time it is asked, not once here.
            NetworkClient.init(NetworkConfig.newBuilder(context).setDebug(debug).setIpDegradeChecker(
                    new BuildInIpDegradeChecker()).setInterceptor(interceptor).build());

            lifecycleCallbacks = new AppLifecycleCallbacks();
            // Registration needs an Application. For any other Context the callbacks object is
            // still created and returned by getLifecycleCallbacks, but it is not registered here.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(
                        lifecycleCallbacks);
            }

            // Providers are added in this order: the built-in one first, then DNS.
            networkManager = new IpProviderManager(context);
            networkManager.addProvider(BuildInIpProvider.getInstance());
            networkManager.addProvider(DnsIpProvider.getInstance());
        }

        public Context getContext() {
            return context;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getPin() {
            return pin;
        }

        public boolean isDebug() {
            return debug;
        }

        public AppLifecycleCallbacks getLifecycleCallbacks() {
            return lifecycleCallbacks;
        }

        public String getChannel() {
            return channel;
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public boolean isSslEnabled() {
            return sslEnabled;
        }

        /**
         * A null field is filled from ConfigFactory on the first call, and that same object is
         * returned afterwards; the component getters below follow this pattern.
         */
        public Settings2 getSettings() {
            if (settings == null) {
                settings = ConfigFactory.defaultSettings();
            }
            return settings;
        }

        public Headers2 getHeaders() {
            if (headers == null) {
                headers = ConfigFactory.defaultHeaders();
            }
            return headers;
        }

        public CookieStore getCookieStore() {
            if (cookieStore == null) {
                cookieStore = ConfigFactory.defaultCookieStore();
            }
            return cookieStore;
        }

        public DnsResolver getDnsResolver() {
            if (dnsResolver == null) {
                dnsResolver = ConfigFactory.defaultDnsResolver();
            }
            return dnsResolver;
        }

        /**
         * The null check is on the dispatcher's listener, not the dispatcher itself, because the
         * Builder always creates the dispatcher. A default listener goes in only when none was
         * set.
         */
        public ListenerDispatcher getIpCache() {
            if (ipCache.listener == null) {
                ipCache.setListener(ConfigFactory.defaultListener());
            }
            return ipCache;
        }

        public RequestFilter getRequestFilter() {
            if (requestFilter == null) {
                requestFilter = ConfigFactory.defaultRequestFilter();
            }
            return requestFilter;
        }

        public EventListener2 getEventListener() {
            if (eventListener == null) {
                eventListener = ConfigFactory.defaultEventListener();
            }
            return eventListener;
        }

        public RetryPolicy getRetryPolicy() {
            if (retryPolicy == null) {
                retryPolicy = ConfigFactory.defaultRetryPolicy();
            }
            return retryPolicy;
        }

        public HostResolver getHostResolver() {
            if (hostResolver == null) {
                hostResolver = ConfigFactory.defaultHostResolver();
            }
            return hostResolver;
        }

        public SslSocketFactory getSslSocketFactory() {
            if (sslSocketFactory == null) {
                sslSocketFactory = ConfigFactory.defaultSslSocketFactory();
            }
            return sslSocketFactory;
        }

        public TrafficMonitor getTrafficMonitor() {
            if (trafficMonitor == null) {
                trafficMonitor = ConfigFactory.defaultTrafficMonitor();
            }
            return trafficMonitor;
        }

        public SessionProvider getSessionProvider() {
            if (sessionProvider == null) {
                sessionProvider = ConfigFactory.defaultSessionProvider();
            }
            return sessionProvider;
        }

        public StatsListener getStatsListener() {
            if (statsListener == null) {
                statsListener = ConfigFactory.defaultStatsListener();
            }
            return statsListener;
        }

        /**
         * There is no Builder setter for this component, so the first call always installs the
         * ConfigFactory default.
         */
        public PerformanceReporter getPerformanceReporter() {
            if (performanceReporter == null) {
                performanceReporter = ConfigFactory.defaultPerformanceReporter();
            }
            return performanceReporter;
        }

        public IpProviderManager getNetworkManager() {
            return networkManager;
        }

        /**
         * True only when both appVersion and appId are non-null and non-empty; pin and channel are
         * not checked. For example, appId "a" with a null appVersion gives false.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(getAppVersion()) && !TextUtils.isEmpty(getAppId());
        }

        /**
         * Collects values for a Toolkit, and each setter returns this for chaining. build can run
         * more than once, giving separate Toolkits that share one ipCache dispatcher.
         */
        public static final class Builder {
            Context context;
            boolean debug;
            /**
             * Logging and SSL both default to on, and debug defaults to off.
             */
            boolean logEnabled = true;
            String pin;
            String channel;
            String appId;
            String appVersion;
            Interceptor interceptor;

            Settings2 settings;

            Headers2 headers;

            CookieStore cookieStore;

            DnsResolver dnsResolver;

            ListenerDispatcher ipCache;

            RequestFilter requestFilter;

            EventListener2 eventListener;

            RetryPolicy retryPolicy;

            HostResolver hostResolver;
            SslSocketFactory sslSocketFactory;
            boolean sslEnabled = true;

            TrafficMonitor trafficMonitor;

            StatsListener statsListener;

            SessionProvider sessionProvider;

            private Builder(Context context) {
                this.context = context;
                // Created here so that addListener has a dispatcher to write into before build.
                ipCache = new ListenerDispatcher();
            }

            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            public Builder setLogEnabled(boolean logEnabled) {
                this.logEnabled = logEnabled;
                return this;
            }

            public Builder setPin(String pin) {
                this.pin = pin;
                return this;
            }

            public Builder setChannel(String channel) {
                this.channel = channel;
                return this;
            }

            public Builder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder setAppVersion(String appVersion) {
                this.appVersion = appVersion;
                return this;
            }

            public Builder setSslEnabled(boolean sslEnabled) {
                this.sslEnabled = sslEnabled;
                return this;
            }

            public Builder setInterceptor(Interceptor interceptor) {
                this.interceptor = interceptor;
                return this;
            }

            public Builder setSessionProvider(SessionProvider sessionProvider) {
                this.sessionProvider = sessionProvider;
                return this;
            }

            public Builder setSettings(Settings2 settings) {
                this.settings = settings;
                return this;
            }

            public Builder setRequestFilter(RequestFilter requestFilter) {
                this.requestFilter = requestFilter;
                return this;
            }

            public Builder setHeaders(Headers2 headers) {
                this.headers = headers;
                return this;
            }

            public Builder setCookieStore(CookieStore cookieStore) {
                this.cookieStore = cookieStore;
                return this;
            }

            public Builder setDnsResolver(DnsResolver dnsResolver) {
                this.dnsResolver = dnsResolver;
                return this;
            }

            /**
             * Passes the callback to setListener on the shared dispatcher; getIpCache checks that
             * listener before falling back to a default.
             */
            public Builder addListener(ListenerCallback callBack) {
                this.ipCache.setListener(callBack);
                return this;
            }

            public Builder setEventListener(EventListener2 eventListener) {
                this.eventListener = eventListener;
                return this;
            }

            public Builder setRetryPolicy(RetryPolicy retryPolicy) {
                this.retryPolicy = retryPolicy;
                return this;
            }

            public Builder setHostResolver(HostResolver hostResolver) {
                this.hostResolver = hostResolver;
                return this;
            }

            public Builder setSslSocketFactory(SslSocketFactory sslSocketFactory) {
                this.sslSocketFactory = sslSocketFactory;
                return this;
            }

            public Builder setTrafficMonitor(TrafficMonitor trafficMonitor) {
                this.trafficMonitor = trafficMonitor;
                return this;
            }

            public Builder setStatsListener(StatsListener statsListener) {
                this.statsListener = statsListener;
                return this;
            }

            /**
             * Writes straight into the static GlobalParams when called, not at build. The entry is
             * stored even if this Builder is never built or its Toolkit never reaches init.
             */
            public Builder putGlobalParam(String key, HeaderSource value) {
                GlobalParams.put(key, value);
                return this;
            }

            /**
             * Only creates the Toolkit; nothing starts until it is passed to HttpToolkit.init.
             */
            public Toolkit build() {
                return new Toolkit(this);
            }
        }
    }
}
