/*
 * Interceptor in the shared OkHttp client's chain. It reads the JRRequest from the OkHttp
 * request's tag and passes it through all request transform processors in priority order. It then
 * tells an ExtendedCallback that the request is starting, rebuilds the OkHttp request from the
 * transformed JRRequest and proceeds with it. Because the request is rebuilt after the transforms,
 * changes a processor makes to the URL, headers or body are what actually get sent.
 */
package com.jd.jrapp.library.libnetworkcore.okhttp;

import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.ExtendedCallback;
import com.jd.jrapp.library.libnetworkbase.HttpConfig;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.processor.TransformProcessor;
import com.jd.jrapp.library.libnetworkbase.thread.BlockingRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器
 *
 *
 */
public class ChainInterceptor implements Interceptor {

    //网络框架对象
    private OkHttpNetwork service;

    /**
     * The network instance provides the context given to processors and the buildRequest used for
     * the outgoing request.
     */
    public ChainInterceptor(OkHttpNetwork service) {
        super();
        this.service = service;
    }

    /**
     * 拦截器主要用来处理request的自定义请求拦截器
     * @param chain Chain
     * @return Response
     * @throws IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        HttpConfig httpConfig = HttpConfig.getDefault();
        Request httpRequest = chain.request();

        //the object come from httpRequest.tag() will be only one object,because buildRequest method provide creation.
        JRRequest request = (JRRequest) httpRequest.tag();

        // Global processors are added first, then the request's own; the stable sort orders them
        // by ascending priority and keeps that order when priorities tie.
        List<TransformProcessor> filters = new ArrayList<TransformProcessor>();
        filters.addAll(httpConfig.getRequestProcessors().values());
        filters.addAll(request.getRequestProcessors().values());
        Collections.sort(filters);

        // enqueue puts the listener in the request's extras, while execute sets it to null, so
        // synchronous calls attach a null listener.
        final Callback2 listener = request.getExtra(Callback2.class);
        for (TransformProcessor filter : filters) {
            filter.attach(service.getContext(), listener);
            try {
                // Each processor receives the previous one's output, so transforms build on one
                // another in sorted order.
                request = filter.transformRequest(request); //filter拦截器的作用
            } catch (Throwable e) {
                // Any throwable, runtime errors included, is wrapped in an IOException. OkHttp
                // reports it through onFailure for enqueued calls or throws it from execute.
                throw new IOException(e);
            }
        }

        //扩展Callback类
        if (listener instanceof ExtendedCallback) {
            // onRequestStart runs on the main thread while this network thread waits for up to 30
            // seconds.
            new BlockingRunner<Void>().runBlocking(new BlockingRunner.Invoker<Void>() {
                @Override
                public Void invoke(Object... args) {
                    ((ExtendedCallback) args[0]).onRequestStart((JRRequest) args[1]);
                    return null;
                }
            }, listener, request);
        }

        // The transformed request is rebuilt and tagged again, so the response's request tag is
        // the transformed JRRequest.
        return chain.proceed(service.buildRequest(request));
    }
}
