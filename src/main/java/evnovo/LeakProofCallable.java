/*
 * Wraps a Callable so the executor reaches it only through an ILeakProxy. The factory gives the
 * task and a builder for this wrapper to LeakProxy.create, and call() forwards to the real
 * callable while the proxy still yields it.
 */
package evnovo;

import com.branorio.sdk.leak.ILeakProxy;
import com.branorio.sdk.leak.LeakProxy;

import java.util.concurrent.Callable;

public class LeakProofCallable<T> implements Callable<T> {
    public final ILeakProxy<Callable<T>> callableProxy;

    private LeakProofCallable(ILeakProxy<Callable<T>> proxy) {
        callableProxy = proxy;
    }

    public static <V> Callable<V> wrapCallable(Callable<V> callable) {
        return LeakProxy.create(callable, new LeakProxy.Create<Callable<V>, Callable<V>>() {
            public Callable<V> create(ILeakProxy<Callable<V>> proxy) {
                return new LeakProofCallable<>(proxy);
            }
        });
    }

    /**
     * @see Callable#call()
     */
    @Override
    public T call() throws Exception {
        Callable<T> callable = callableProxy.getReal();
        if (callable != null) {
            return callable.call();
        }
        // Reached when getReal() returns null: no task runs and the result comes from ReflectUtils
        // instead.
        return ReflectUtils.defaultResultValue(this);
    }
}
