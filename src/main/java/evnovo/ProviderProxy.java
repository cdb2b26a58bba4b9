/*
 * Keeps one current NetProvider and hands out a dynamic proxy implementing every interface on its
 * class chain. The shared ProviderHandler forwards each call to whatever provider is current at
 * call time, so a proxy obtained earlier follows later setProvider calls. createProxy separately
 * builds service-interface proxies. In those, methods returning a NetRequestAdapter type are
 * turned into requests by one adapter instance, with this ProviderProxy passed as owner.
 */
package evnovo;

import com.branorio.lib.util.Utils;
import com.branorio.sdk.log.JPLog;
import com.branorio.sdk.net.UrlCenter;
import com.branorio.sdk.net.core.NetProvider;
import com.branorio.sdk.net.core.NetRequestAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ProviderProxy {

    public NetProvider proxyProvider;
    public NetProvider provider;
    public final ProviderHandler handler = new ProviderHandler();
    public final UrlCenter urlCenter;


    public ProviderProxy(NetProvider provider, UrlCenter urlCenter) {
        setProvider(provider);
        this.urlCenter = urlCenter;
    }

    public synchronized NetProvider getProxyProvider() {
        return proxyProvider;
    }

    public synchronized void setProvider(NetProvider newProvider) {
        if(handler == null) return;
        // When Utils.isSameClass reports a match, the current provider and proxy are kept and
        // newProvider is dropped.
        if (Utils.isSameClass(this.provider, newProvider)) return;

        this.provider = newProvider;

        // The proxy is cast to NetProvider, so the collected interfaces must include NetProvider
        // or a subtype of it, or the cast fails.
        if (this.provider != null) {
            Class<?> providerCls = provider.getClass();
            JPLog.e("LukeProxy", "provider:" + provider + ",providerHandler:" + handler);

            // Interfaces declared on the provider class and on its superclasses are proxied.
            proxyProvider = (NetProvider) Proxy.newProxyInstance(providerCls.getClassLoader(),
                    allInterfaces(providerCls), handler);
        } else {
            proxyProvider = null;
        }
    }

    public UrlCenter getUrlCenter() {
        return urlCenter;
    }

    private static Class<?>[] allInterfaces(Class<?> cls) {
        Set<Class<?>> set = new LinkedHashSet<Class<?>>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            set.addAll(Arrays.asList(c.getInterfaces()));
        }
        return set.toArray(new Class<?>[0]);
    }

    public final class ProviderHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Calls go to whatever provider is set at call time. A provider exception is
            // rethrown as its original type.
            try {
                return method.invoke(provider, args);
            } catch (InvocationTargetException e) {
                // Unwrapping the InvocationTargetException lets callers catch the provider's own
                // exception type.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }

    }

    public static <T> T  createProxy(Class<T> service, Class<? extends NetRequestAdapter> cls, ProviderProxy providerProxy){
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new AdapterProxyHandler(cls, providerProxy));
    }

    public static final class AdapterProxyHandler implements InvocationHandler {

        public NetRequestAdapter adapter;
        public final ProviderProxy owner;

        /**
         * Builds the adapter with its no-arg constructor; if that fails, the error is only printed
         * and adapter stays null.
         */
        public AdapterProxyHandler(Class<? extends NetRequestAdapter> cls, ProviderProxy owner) {
            this.owner = owner;
            try {
                adapter = cls.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Class<?> returnType = method.getReturnType();
            // Methods whose return type is a NetRequestAdapter type are built by the adapter. All
            // others, including Object methods on the proxy, return ReflectUtils.defaultValue:
            // zero or false for primitives and their boxes, null otherwise. So hashCode gives 0
            // and toString gives null.
            if(NetRequestAdapter.class.isAssignableFrom(returnType)){
                return adapter.build(method, args, owner);
            } else {
                return ReflectUtils.defaultValue(returnType);
            }
        }

    }
}
