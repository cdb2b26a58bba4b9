/*
 * Wraps a Runnable behind an ILeakProxy, built through LeakProxy.create. run() forwards to the
 * real task while the proxy yields it and otherwise does nothing.
 */
package evnovo;

import com.branorio.sdk.leak.ILeakProxy;
import com.branorio.sdk.leak.LeakProxy;

public class LeakProofRunnable implements Runnable {
    public final ILeakProxy<Runnable> runnableProxy;

    private LeakProofRunnable(ILeakProxy<Runnable> runnable) {
        runnableProxy = runnable;
    }

    public static Runnable wrapRunnable(Runnable runnable) {
        return LeakProxy.create(runnable, new LeakProxy.Create<Runnable, Runnable>() {
            public Runnable create(ILeakProxy<Runnable> proxy) {
                return new LeakProofRunnable(proxy);
            }
        });
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        Runnable runnable = runnableProxy.getReal();
        // A null from getReal() makes run() return at once, so a queued wrapper never fails for
        // lack of its task.
        if (runnable != null) {
            runnable.run();
        }
    }
}
