/*
 * Runs an Invoker on the main thread and hands its result back to the calling thread. On the main
 * thread it calls the Invoker directly. From any other thread it posts the call through
 * ThreadUtils.runOnMainThread and waits on a one-count latch for at most 30 seconds.
 */
package com.jd.jrapp.library.libnetworkbase.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 阻塞等待方法
 */
public class BlockingRunner<T> {

    /**
     * 在主线程执行并阻塞等待结果
     * 
     * @param invoker
     * @param args
     * @return T
     */
    public T runBlocking(final Invoker<T> invoker, final Object... args) {
        //1.如果是在主线程直接运行
        if (ThreadUtils.isMainThread()) {
            // Calling directly avoids posting to the main thread and then blocking it while it
            // waits for itself.
            return invoker.invoke(args);
        }
        
        //2.如果不在主线程
        final AtomicReference<T> result = new AtomicReference<T>();
        final CountDownLatch latch = new CountDownLatch(1);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If invoke throws, countDown is never reached and the waiting thread sits out the
                // full 30 seconds.
                result.set(invoker.invoke(args));
                //执行完成后释放latch
                latch.countDown();
            }
        });
        //如果没有收到执行通知最多等待30s
        try {
            // The await result is ignored: on timeout the method goes on, the posted call may
            // still run later, and result.get() returns null if the invoker has not finished.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it; the method then returns
            // whatever result is set, often null.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return result.get();
    }

    /**
     * 被阻塞方法接口
     * 
     * @param <P>
     */
    public interface Invoker<P> {
        public P invoke(Object... args);
    }
}
