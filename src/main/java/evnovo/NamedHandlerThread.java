/*
 * Runs a HandlerThread whose name always carries a fixed prefix. It can notify an optional
 * listener once its Looper is ready. An OutOfMemoryError thrown out of the message loop is caught
 * and passed to the overridable onOutOfMemory hook, so the thread ends without rethrowing it.
 */
package evnovo;

import android.os.HandlerThread;

public class NamedHandlerThread extends HandlerThread {

    /**
     * outOfMemory异常出现时的回调
     */
    public void onOutOfMemory(OutOfMemoryError r) {
        // default do nothing
    }

    public interface LooperPreparedListener{
        void onReady();
    }

    /**
     * Null for the one- and two-argument constructors, in which case no readiness callback is
     * made.
     */
    public final LooperPreparedListener listener;

    public NamedHandlerThread(String name) {
        super("jdpay-handler-thread-" + name);
        this.listener = null;
    }

    public NamedHandlerThread(String name, int priority) {
        super("jdpay-handler-thread-" + name, priority);
        this.listener = null;
    }

    public NamedHandlerThread(String name, int priority, LooperPreparedListener listener) {
        super("jdpay-handler-thread-" + name, priority);
        this.listener = listener;
    }

    public static NamedHandlerThread create(String name){
        return new NamedHandlerThread(name);
    }

    public static NamedHandlerThread create(String name, int priority){
        return new NamedHandlerThread(name, priority);
    }

    public static NamedHandlerThread create(String name, int priority, LooperPreparedListener listener){
        return new NamedHandlerThread(name, priority, listener);
    }

    /**
     * Called on this thread after its Looper exists but before the loop starts, so onReady also
     * runs on this thread.
     */
    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        if(listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (OutOfMemoryError r) {
            r.printStackTrace();
            onOutOfMemory(r);
        }
    }
}
