/*
 * Wraps a BaseHttpClient built by NetworkClientFactory behind INetworkClient. enqueue, execute and
 * isNewNaUrl pass straight through to it. The deprecated executeSync turns the asynchronous
 * enqueue into a blocking call by waiting on a one-count latch. Its callback variant runs that
 * blocking call and then reports success or failure to the given Callback2 on the caller's thread.
 */
package com.jd.jrapp.library.network;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.BaseHttpClient;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.INetworkClient;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.Response2;
import com.jd.jrapp.library.network.factory.NetworkClientFactory;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * 网络请求客户端,负责实际的请求发起
 *
 */
public class NetworkClient<T extends Response2> implements INetworkClient {
    private BaseHttpClient client;

    public NetworkClient(Context context) {
        // TYPE_OKHTTP is the one type the factory builds, so client is an OkHttpNetwork here.
        this.client = NetworkClientFactory.create(context, NetworkClientFactory.TYPE_OKHTTP);
    }

    @Override
    public Cancelable enqueue(final JRRequest request, final Callback2 callback) {
        return client.execute(request, callback);
    }

    @Override
    public Response2 execute(final JRRequest request) {
        return client.execute(request);
    }

    /**
     * 同步的请求数据
     * 这里暂时只是提供了一个同步的简单返回
     **/
    @SuppressWarnings("unchecked")
    @Deprecated
    public T executeSync(final JRRequest request) {
        // The one-slot array and the count-one latch let the anonymous callback hand its result
        // back to the waiting thread. Whichever callback runs fills the slot and releases the
        // wait.
        final CountDownLatch latch = new CountDownLatch(1);
        final Response2[] responses = new Response2[1];
        enqueue(request, new Callback2() {
            @Override
            public void onFailure(Cancelable call, int httpErrorCode, String errmsg, Exception e) {
                // A failure becomes a Response2 built from only the error code and message; the
                // exception itself is dropped.
                responses[0] = new Response2.Builder().code(httpErrorCode).message(errmsg).build();
                latch.countDown();
            }

            @Override
            public void onResponse(Cancelable cancelable, Response2 response2) throws IOException {
                responses[0] = response2;
                latch.countDown();
            }
        });
        try {
            // Blocks until a callback counts down. If the callback were delivered on this same
            // thread, the wait could not end.
            latch.await();
        } catch (InterruptedException e) {
            // On interruption the interrupt flag is restored, and the method returns whatever the
            // slot holds, which may be null.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return (T) responses[0];
    }

    /**
     * Same as executeSync(request), the result going to the callback on the calling thread.
     */
    public void executeSync(final JRRequest request, final Callback2 callback) throws IOException {
        Response2 response = executeSync(request);
        // A null response (interrupted wait) reports code -1 with a null message, and an
        // unsuccessful one reports its own code and message. Both branches pass a null Cancelable.
        if (response != null && response.isSuccessful()) {
            callback.onResponse(null, response);
        } else {
            callback.onFailure(null, response == null ? -1 : response.getCode(), response == null ? null : response.getMessage(), null);
        }
    }

    @Override
    public boolean isNewNaUrl(String url) {
        return client.isNewNaUrl(url);
    }

}
