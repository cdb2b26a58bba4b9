/*
 * Adapts JRRequest objects to OkHttp. buildRequest turns a request into an OkHttp Request tagged
 * with the JRRequest, and enqueue and execute send it through one lazily created client shared by
 * all instances. Each reply becomes a Response2 through parseResponse and then passes through the
 * sorted response processors. The client's ChainInterceptor calls buildRequest again after the
 * request processors run, so each request is built twice. Tags of requests in flight are kept in
 * the static activeTags list that isRunning checks, and ExtendedCallback listeners also get
 * request start and end on the main thread.
 */
package com.jd.jrapp.library.libnetworkcore.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.jd.jrapp.library.libnetworkbase.BaseHttpClient;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.ExtendedCallback;
import com.jd.jrapp.library.libnetworkbase.HttpConfig;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.ProgressListener2;
import com.jd.jrapp.library.libnetworkbase.Response2;
import com.jd.jrapp.library.libnetworkbase.ResponseMessage;
import com.jd.jrapp.library.libnetworkbase.StreamCallback;
import com.jd.jrapp.library.libnetworkbase.body.Body;
import com.jd.jrapp.library.libnetworkbase.body.JsonBody;
import com.jd.jrapp.library.libnetworkbase.body.MultipartBody2;
import com.jd.jrapp.library.libnetworkbase.exception.InterceptorException;
import com.jd.jrapp.library.libnetworkbase.processor.BaseProcessor;
import com.jd.jrapp.library.libnetworkbase.processor.ResponseProcessor;
import com.jd.jrapp.library.libnetworkbase.ssl.SslContextFactory;
import com.jd.jrapp.library.libnetworkbase.ssl.SslTrustManager;
import com.jd.jrapp.library.libnetworkbase.thread.BlockingRunner;
import com.jd.jrapp.library.libnetworkcore.okhttp.progress.ProgressRequestBody;
import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * okhttp封装类
 *
 */
public class OkHttpNetwork extends BaseHttpClient {

    /**
     * Used for the empty body of a POST that has no Body.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    //http标签
    public static List<String> activeTags = Collections.synchronizedList(new ArrayList<String>());

    //OkHttp核心类client
    private static volatile OkHttpClient client;

    //synchronized锁
    private static byte[] lock = new byte[0];

    //构造函数
    public OkHttpNetwork(Context context) {
        super(context);
    }

    /**
     * 创建client
     * @return
     */
    OkHttpClient createClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor keeps this instance, and because the client is created once and shared,
        // the first instance to send a request is the one whose context reaches every processor.
        ChainInterceptor chainInterceptor = new ChainInterceptor(this);

        // A verifier from HttpConfig takes precedence; null falls back to
        // OkHostnameVerifier.INSTANCE.
        HostnameVerifier hostnameVerifier = HttpConfig.getDefault().getHostnameVerifier();
        if (hostnameVerifier == null) {
            hostnameVerifier = OkHostnameVerifier.INSTANCE;
        }

        // Timeouts are read from HttpConfig in seconds and fixed when the client is created, so
        // later HttpConfig changes do not reach the shared client. The dispatcher pool has one
        // core thread, no upper bound, and a SynchronousQueue that hands each call straight to a
        // thread; idle threads are kept for 60 seconds.
        builder.addInterceptor(chainInterceptor)
               .hostnameVerifier(hostnameVerifier)
               .connectTimeout(HttpConfig.getDefault().getConnectTimeout(), TimeUnit.SECONDS)
               .readTimeout(HttpConfig.getDefault().getReadTimeout(), TimeUnit.SECONDS)
               .writeTimeout(HttpConfig.getDefault().getWriteTimeout(), TimeUnit.SECONDS)
               .sslSocketFactory(SslContextFactory.getSocketFactory(), new SslTrustManager())
               .dispatcher(new Dispatcher(new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60,
                       TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                       Util.threadFactory("JRApp OkHttp Dispatcher", false))));
        
        // The built client goes through OkHttp3Hook.newInstance, and whatever that returns is cast
        // back and stored as the shared client.
        return (OkHttpClient) OkHttp3Hook.newInstance(builder.build());
    }

    /**
     * 异步请求
     * @param request JRRequest
     * @param listener Callback2
     * @return Cancelable
     */
    @Override
    public Cancelable enqueue(final JRRequest request, final Callback2 listener) {

        // Double-checked locking on the volatile static field: the first enqueue or execute from
        // any instance creates the client exactly once.
        if (client == null) {
            synchronized (lock) {
                if (client == null) {
                    client = createClient();
                }
            }
        }

        // The listener travels in the request's extras under the Callback2 key so the interceptor
        // and buildRequest can read it back; prepared, not the caller's request, is what is sent.
        final JRRequest prepared = request.newBuilder().putExtra(Callback2.class, listener).build();
        final Call call = client.newCall(buildRequest(prepared));
        // The same canceller is returned to the caller and passed to every listener callback for
        // this call.
        final Cancelable canceler = new OkHttpCanceller(call);

        // Requests with an empty tag are not tracked by isRunning.
        if (!TextUtils.isEmpty(prepared.getTag())) {
            activeTags.add(prepared.getTag());
        }

        //开始执行
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call ignored, IOException e) {
                // Failure processors get the caller's original request, not prepared, and any
                // error they throw is swallowed inside notifyFailure.
                notifyFailure(request, e, listener);
                // Tags are removed before callbacks run, so isRunning is already false inside
                // them. List.remove drops only one occurrence, so a tag shared by two live
                // requests stays listed until both finish.
                activeTags.remove(prepared.getTag());
                if (listener != null) {
                    // Transport failures are reported with status code 0 and an empty message.
                    listener.onFailure(canceler, 0, "", e);
                    // notifySuccess only signals request end to an ExtendedCallback, here with a
                    // null response.
                    notifySuccess(listener, prepared, null);
                }
            }

            @Override
            public void onResponse(Call ignored, final Response response) throws IOException {

                activeTags.remove(prepared.getTag());
                // The finally block closes the body on every path, including the early return
                // after a processing error.
                try {
                // With no listener the response is only closed and never parsed.
                if (listener != null) {
                    if (response.isSuccessful()) {

                        //如果是StreamCallback
                        if (listener instanceof StreamCallback) {
                            // A StreamCallback reads the raw body stream itself and gets no
                            // onResponse or request-end call; the stream is closed after onStream
                            // returns.
                            InputStream is = response.body().byteStream();
                            ((StreamCallback) listener).onStream(is);
                            is.close();
                        } else {
                            Response2 mResponse;
                            try {
                                // parseResponse reads the whole body as a string, and the
                                // processors may then rewrite the Response2 or return null.
                                mResponse = processResponse(parseResponse(response), listener);
                            } catch (Throwable e) {
                                // An InterceptorException passes its own status code, message and
                                // cause to onFailure; any other throwable is wrapped and reported
                                // with code -1 and an empty message.
                                if (e instanceof InterceptorException) {
                                    InterceptorException exception = (InterceptorException) e;
                                    listener.onFailure(canceler, exception.statusCode, exception.message, exception.e);
                                } else {
                                    Exception err = new Exception(e);
                                    listener.onFailure(canceler, -1, "", err);
                                }
                                notifySuccess(listener, prepared, null);
                                // Returning here skips the success path; the finally block still
                                // closes the body.
                                return;
                            }
                            // A null result means a processor stopped the chain, so neither
                            // onResponse nor request end is sent.
                            if (mResponse != null) {
                                listener.onResponse(canceler, mResponse);
                                notifySuccess(listener, prepared, mResponse);
                            }
                        }
                    } else {
                        // HTTP codes outside 200 to 299 go to onFailure with the status code, an
                        // empty message and no exception.
                        listener.onFailure(canceler, response.code(), "", null);
                        notifySuccess(listener, prepared, null);
                    }
                }
                } finally {
                    response.body().close();
                }
            }
        });

        return canceler;
    }

    /**
     * 同步请求
     * @param request JRRequest
     * @return Response2
     */
    @Override
    public Response2 execute(JRRequest request) {

        // Same lazy client creation as in enqueue, so whichever of the two runs first builds it.
        if (client == null) {
            synchronized (lock) {
                if (client == null) {
                    client = createClient();
                }
            }
        }

        //设置listener为空
        JRRequest prepared = request.newBuilder().putExtra(Callback2.class, (Callback2) null).build();

        //放置call
        Call call = client.newCall(buildRequest(prepared));

        //放置活动标签
        if (!TextUtils.isEmpty(prepared.getTag())) {
            // The tag is removed in the finally block below, whatever the outcome.
            activeTags.add(prepared.getTag());
        }

        // A code outside 200 to 299, an IO error and a processor throwable all end in a null
        // return.
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                try {
                    // No listener is attached to the processors in the synchronous path.
                    return processResponse(parseResponse(response), null);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            } else {
                // On failure the body is never read, so it is closed here; on success
                // parseResponse reads it fully through string().
                response.body().close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            activeTags.remove(prepared.getTag());
        }
    }

    //派发请求结束信息
    private void notifySuccess(final Callback2 listener, final JRRequest request, final Response2 response) {
        //扩展callback支持
        if (listener instanceof ExtendedCallback) {
            // onRequestEnd runs on the main thread while the calling thread waits for up to 30
            // seconds; response is null on every failure path.
            new BlockingRunner<Void>().runBlocking(new BlockingRunner.Invoker<Void>() {
                @Override
                public Void invoke(Object... args) {
                    ((ExtendedCallback) args[0]).onRequestEnd((JRRequest) args[1], (Response2) args[2]);
                    return null;
                }
            }, listener, request, response);
        }
    }

    //处理响应
    private Response2 processResponse(Response2 resp, Callback2 listener) throws Throwable {

        Response2 response = resp;
        HttpConfig httpConfig = HttpConfig.getDefault();

        List<ResponseProcessor> filters = new ArrayList<ResponseProcessor>();
        // The request comes from the Response2 that parseResponse built from the OkHttp tag, which
        // is the JRRequest after the request processors ran.
        JRRequest request = response.getRequest();

        filters.addAll(httpConfig.getResponseProcessors().values());
        filters.addAll(request.getResponseProcessors().values());
        // Global processors are added before the request's own; the stable sort orders them by
        // ascending priority and keeps that order when priorities tie.
        Collections.sort(filters);

        // Each processor gets the previous one's output; a null output stops the loop, and null is
        // returned.
        for (ResponseProcessor filter : filters) {
            // attach overwrites the processor's context and listener each time, so a processor
            // instance shared between requests holds the values of whichever request attached
            // last.
            filter.attach(getContext(), listener);
            response = filter.process(response);
            if (response == null) {
                break;
            }
        }
        return response;
    }

    //构建请求
    public Request buildRequest(JRRequest request) {

        // A null request gives a null result.
        if (request == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();

        //URL
        builder.url(request.getUrlString());

        //GET方法
        if (JRRequest.METHOD.GET == request.getMethod()) {
            // Only GET and POST set a method here; any other method leaves the builder at its
            // default, which in OkHttp is GET.
            builder.get();
        } else if (JRRequest.METHOD.POST == request.getMethod()) {
            // A POST with no Body sends an empty body typed as UTF-8 JSON.
            RequestBody body = null;

            //POST类型
            Body post_body = request.getBodyCallback();

            //处理JSON请求体
            if (post_body == null) {
                //POST 上传空数据
                body = RequestBody.create(OkHttpNetwork.JSON_TYPE, "");
            } else if (post_body instanceof JsonBody) {
                JsonBody jsonRBody = (JsonBody) post_body;
                // The content type comes from the JsonBody itself, so a subclass can change it by
                // overriding getContentType.
                body = RequestBody.create(MediaType.parse(jsonRBody.getContentType()), jsonRBody.getJson());
            }

            //请求体
            else if (post_body instanceof MultipartBody2) {
                MultipartBody2 multipartBody = (MultipartBody2) post_body;

                // Form fields are added before file parts; within each group the order follows the
                // map's iteration order, which for maps built by MultipartBuilder is not insertion
                // order.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                Map<String, String> formFields = multipartBody.getFormFields();

                for (Map.Entry<String, String> field : formFields.entrySet()) {
                    multipartBuilder.addFormDataPart(field.getKey(), field.getValue());
                }

                Map<String, Pair<String, File>> fileParts = multipartBody.getFileParts();
                for (Map.Entry<String, Pair<String, File>> field : fileParts.entrySet()) {
                    String filedName = field.getKey();
                    Pair<String, File> filePair = field.getValue();
                    // Each file part uses the pair's first value as its file name and is always
                    // sent as application/octet-stream, whatever type the file really is.
                    multipartBuilder.addFormDataPart(filedName, filePair.first, RequestBody.create(MediaType
                            .parse("application/octet-stream"), filePair.second));
                }

                // FORM gives the body the multipart/form-data content type.
                multipartBuilder.setType(MultipartBody.FORM);
                Callback2 listener = request.getExtra(Callback2.class);
                // A ProgressListener2 found in the extras wraps the whole multipart body so upload
                // progress can be reported; on the first build in enqueue and on execute's null
                // listener, no wrapping happens unless the extras carry one.
                if (listener != null && listener instanceof ProgressListener2) {
                    body = new ProgressRequestBody(multipartBuilder.build(), (ProgressListener2) listener);
                } else {
                    body = multipartBuilder.build();
                }

            }
            builder.post(body);
        }

        /**
         * 添加请求头
         */
        Map<String, String> headers = request.getHeaders();
        // Each header value is escaped because OkHttp rejects header values with characters
        // outside printable ASCII.
        for (String key : headers.keySet()) {
            builder.addHeader(key, escapeUnicode(headers.get(key)));
        }
        // The JRRequest is stored as the tag; ChainInterceptor and parseResponse read it back with
        // tag().
        builder.tag(request);
        return builder.build();
    }

    /**
     * 将可见ASCII以外的字符转义为Unicode形式
     * @param src
     * @return
     */
    private String escapeUnicode(String src) {
        // A null value is passed through as null, not escaped.
        if (src == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int len = src.length();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // 判断是否为可见ASCII字符
            if (ch > 31 && ch < 127) {
                // 如果是可见ASCII字符，则不转
                sb.append(ch);
            } else {
                // 转变成Unicode
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * 派发异常，排除过滤器中的异常
     * @param request
     * @param e
     * @param listener
     */
    private void notifyFailure(JRRequest request, Exception e, Callback2 listener) {
        // A throwable from any processor stops the remaining ones and is discarded, so failure
        // processing never changes what the listener receives.
        try {
            // 派发事件到拦截器列表
            List<BaseProcessor> filters = new ArrayList<BaseProcessor>();
            // Only the request's own failure processors run; no global processors from HttpConfig
            // are added here.
            filters.addAll(request.getFailureProcessors().values());
            Collections.sort(filters);
            for (BaseProcessor filter : filters) {
                filter.attach(getContext(), listener);
                // Processors run synchronously on the OkHttp callback thread; isAsync is not
                // consulted.
                filter.process(new Pair<JRRequest, Exception>(request, e));
            }
        } catch (Throwable e1) {
        }
    }

    public Response2 parseResponse(Response resp) {
        Response2.Builder builder = new Response2.Builder();

        //设置请求
        JRRequest request = (JRRequest) resp.request().tag();
        // The tag is the JRRequest set by buildRequest, after the request processors have run.
        builder.request(request);

        /**
         * 读取响应体字符串
         */
        try {
            // string() reads and closes the whole body. On an IOException the Response2 simply has
            // no body, while the code, headers and message are still filled in.
            ResponseMessage responseMessage = new ResponseMessage(resp.body().string());
            builder.body(responseMessage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //处理响应码
        builder.code(resp.code());
        Headers headers = resp.headers();
        // headers.get returns the last value for a name, so repeated headers such as Set-Cookie
        // collapse to a single value.
        for (String name : headers.names()) {
            builder.addHeader(name, headers.get(name));
        }
        builder.message(resp.message());
        return builder.build();
    }

    @Override
    public boolean isRunning(String tag) {
        // True while at least one request with this tag is between being sent and finishing.
        return activeTags.contains(tag);
    }

}
