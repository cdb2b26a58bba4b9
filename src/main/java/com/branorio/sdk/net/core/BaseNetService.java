/*
 * Runs server calls described by annotated service interfaces: a proxy builds a NetRequestAdapter
 * per call, and call turns it into one HTTP exchange through the NetProvider, giving a parsed
 * ResponseBean or throwing. enqueue runs the callback's onStart on the main thread, runs call and
 * dealResponse on a shared pool of daemon worker threads, then posts back to the main thread,
 * where dispatch picks the result method by the answer's code and onFinish follows. execute runs
 * the same exchange on the calling thread and turns any failure into null.
 */
package com.branorio.sdk.net.core;

import android.os.Looper;

import com.branorio.lib.converter.Converter;
import com.branorio.net.JPNetworkException;
import com.branorio.net.http.HttpRequest;
import com.branorio.net.http.HttpResponse;
import com.branorio.sdk.handler.JDHandler;
import com.branorio.sdk.log.JPLog;
import com.branorio.sdk.net.UrlCenter;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.net.callback.ServerCallback;
import com.branorio.sdk.net.converter.NetResponseConverter;
import com.branorio.sdk.net.converter.crypto.CryptoInfo;
import com.branorio.sdk.net.exception.ParseException;
import com.branorio.sdk.netlib.converter.ResponseType;
import com.branorio.sdk.thread.JDThread;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the SDKs' server services. {@link #create(Class)} makes a service interface whose
 * {@link com.branorio.sdk.net.annotation.NetApi} methods return {@link NetRequestAdapter}s; they
 * are sent with {@link #enqueue} (answer on the main thread through the callback) or
 * {@link #execute} (waits).
 * <p>
 * One call: the URL is the UrlCenter's base URL of the api's baseUrlType, then the path
 * arguments, then the relative path; the request converter turns the entry into the body (sent as
 * JSON); the provider sends it; the response converter parses the body into
 * {@code ResponseBean<DATA, CTRL>} (the types the callback gives). A network error, an HTTP error
 * code, or an answer that does not parse is a failure. The ServerCallback hears every exchange.
 */
public class BaseNetService {

    /**
     * Message handed to the callback for every local failure (network error, HTTP error, empty or
     * unparsable answer), whatever the cause.
     */
    public static final String NET_ERROR_MESSAGE = "网络异常，请稍后重试";
    /**
     * Error codes that dispatch passes along with CODE_LOCAL_ERROR: ParseError when no
     * ResponseBean could be produced, NetworkError for any other thrown error.
     */
    public static final String NET_ERROR_CODE = "NetworkError";
    public static final String PARSE_ERROR_CODE = "ParseError";

    /**
     * Numbers the worker threads so each gets a distinct name, starting at 1.
     */
    private static final AtomicInteger THREADS = new AtomicInteger();

    /**
     * Core and maximum size are both 64 and the queue is unbounded, so at most 64 calls run at
     * once and the rest wait in order; with allowCoreThreadTimeOut below, threads idle for 60
     * seconds end, so an idle service keeps no threads.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(64, 64, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new JDThread(r, "jdpay-net-" + THREADS.incrementAndGet());
            // Daemon threads never keep the JVM from exiting while they wait for work.
            t.setDaemon(true);
            return t;
        }
    });

    static {
        ((ThreadPoolExecutor) EXECUTOR).allowCoreThreadTimeOut(true);
    }

    /**
     * Main-thread handler shared by all services; callback methods other than dealResponse reach
     * the main thread through it.
     */
    private static final JDHandler UI = JDHandler.createUiHandler();

    /**
     * volatile so a provider set through setProvider on one thread is seen by the worker threads
     * running call.
     */
    private volatile NetProvider provider;
    private final UrlCenter urlCenter;

    protected BaseNetService(NetProvider provider, UrlCenter urlCenter) {
        this.provider = provider;
        this.urlCenter = urlCenter;
    }

    public NetProvider getProvider() {
        return provider;
    }

    public void setProvider(NetProvider provider) {
        this.provider = provider;
    }

    public UrlCenter getUrlCenter() {
        return urlCenter;
    }

    /**
     * A service interface whose methods returning NetRequestAdapter build the adapter of that
     * call; other methods give null, false or 0.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        // One NetRequestAdapter per proxy acts as the builder for every call made through that
        // proxy; build receives the method, its arguments and this service.
        final NetRequestAdapter factory = new NetRequestAdapter();
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> returnType = method.getReturnType();
                // Any method whose return type is NetRequestAdapter or a subtype becomes a
                // request; the arguments are not checked here.
                if (NetRequestAdapter.class.isAssignableFrom(returnType)) {
                    return factory.build(method, args, BaseNetService.this);
                }
                // Object's methods get identity semantics: equals is true only for the very same
                // proxy instance, hashCode is the identity hash, and toString names the interface.
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) return proxy == args[0];
                    if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
                    if ("toString".equals(method.getName())) return "Service " + service.getName();
                }
                // Other methods return the zero of their type, so a primitive return never unboxes
                // null: false, (char) 0, or castZero's boxed zero; void and object returns get
                // null.
                if (returnType == boolean.class) return false;
                if (returnType.isPrimitive() && returnType != void.class) {
                    if (returnType == char.class) return (char) 0;
                    return castZero(returnType);
                }
                return null;
            }
        });
    }

    /**
     * Boxed zero of the exact primitive type, because the proxy must return an instance of the
     * method's wrapper type; boolean, char and void are handled before, so only double is left
     * when the chain ends.
     */
    private static Object castZero(Class<?> type) {
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == float.class) return 0f;
        return 0d;
    }

    /* ---------------------------- asynchronous ---------------------------- */

    public <DATA> void enqueue(NetRequestAdapter adapter, NetCallback<DATA> callback) {
        enqueue(adapter, callback, null, null);
    }

    public <DATA> void enqueue(NetRequestAdapter adapter, NetCallback<DATA> callback,
                               ServerCallback serverCallback, CryptoInfo cryptoInfo) {
        // NetCallback has no CTRL type, so the answer is parsed as ResponseBean<DATA, Object>,
        // with DATA taken from the callback's type argument, and wrap adapts the callback to
        // NetCtrlCallback.
        Type data = TypeArguments.of(callback, NetCallback.class)[0];
        send(adapter, new ResponseType<>(ResponseBean.class, data, Object.class), wrap(callback),
                serverCallback, cryptoInfo);
    }

    public <DATA, CTRL> void enqueue(NetRequestAdapter adapter, NetCtrlCallback<DATA, CTRL> callback) {
        enqueue(adapter, callback, null, null);
    }

    public <DATA, CTRL> void enqueue(NetRequestAdapter adapter, NetCtrlCallback<DATA, CTRL> callback,
                                     ServerCallback serverCallback, CryptoInfo cryptoInfo) {
        // The callback's two type arguments, DATA and CTRL, form the ResponseBean<DATA, CTRL> that
        // the response converter parses into.
        Type[] args = TypeArguments.of(callback, NetCtrlCallback.class);
        send(adapter, new ResponseType<>(ResponseBean.class, args[0], args[1]), callback,
                serverCallback, cryptoInfo);
    }

    private <DATA, CTRL> void send(final NetRequestAdapter adapter, final Type resultType,
                                   final NetCtrlCallback<DATA, CTRL> callback,
                                   final ServerCallback serverCallback, final CryptoInfo cryptoInfo) {
        // onStart always runs on the main thread: inline when enqueue is called there, posted
        // otherwise.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // false ends the call before anything is sent; neither a result method nor
                // onFinish runs then.
                if (!callback.onStart()) {
                    return;
                }
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // dealResponse runs on the worker thread only after a successful exchange
                        // and may replace the answer or return null; a throw from call or from
                        // dealResponse is kept as the error rather than escaping the pool thread.
                        ResponseBean<DATA, CTRL> response = null;
                        Throwable error = null;
                        try {
                            response = call(adapter, resultType, serverCallback, cryptoInfo);
                            response = callback.dealResponse(response);
                        } catch (Throwable t) {
                            error = t;
                        }
                        final ResponseBean<DATA, CTRL> result = response;
                        final Throwable failure = error;
                        // The result method and onFinish run on the main thread; the finally makes
                        // onFinish run even when the result method throws.
                        UI.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dispatch(callback, result, failure);
                                } finally {
                                    callback.onFinish();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The result method that the answer's code asks for (see {@link NetCtrlCallback}).
     */
    static <DATA, CTRL> void dispatch(NetCtrlCallback<DATA, CTRL> callback, ResponseBean<DATA, CTRL> response,
                                      Throwable error) {
        // A null answer with no error can only come from dealResponse returning null, and it
        // counts as a parse failure. Example: an HTTP 500 arrives as a thrown error that is not a
        // ParseException, so the callback gets onFailure(-1, NetworkError, NET_ERROR_MESSAGE,
        // null); a malformed body gives the same call with ParseError.
        if (error != null || response == null) {
            JPLog.e(error != null ? String.valueOf(error) : "empty response");
            String code = error instanceof ParseException || error == null ? PARSE_ERROR_CODE : NET_ERROR_CODE;
            callback.onFailure(ResponseBean.CODE_LOCAL_ERROR, code, NET_ERROR_MESSAGE, null);
            return;
        }
        // Any code other than 0 to 3 goes to the four-argument onFailure with the server's own
        // code, errorCode, message and ctrl.
        switch (response.getCode()) {
            case ResponseBean.CODE_SUCCESS:
                callback.onSuccess(response.getData(), response.getMessage(), response.getCtrl());
                break;
            case ResponseBean.CODE_SMS:
                callback.onSMS(response.getData(), response.getMessage(), response.getCtrl());
                break;
            // Code 1 is the verify failure with ctrl; code 3, the internal one, carries no ctrl.
            case ResponseBean.CODE_FAILURE:
                callback.onVerifyFailure(response.getErrorCode(), response.getMessage(), response.getCtrl());
                break;
            case ResponseBean.CODE_INTERNAL_VERIFY:
                callback.onInternalVerifyFailure(response.getErrorCode(), response.getMessage());
                break;
            default:
                callback.onFailure(response.getCode(), response.getErrorCode(), response.getMessage(), response.getCtrl());
                break;
        }
    }

    /**
     * Adapts a NetCallback to the NetCtrlCallback that send expects and drops ctrl; dealResponse
     * keeps its default, so the answer passes through unchanged.
     */
    private static <DATA> NetCtrlCallback<DATA, Object> wrap(final NetCallback<DATA> callback) {
        return new NetCtrlCallback<DATA, Object>() {
            @Override
            public boolean onStart() {
                return callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onSuccess(DATA data, String message, Object ctrl) {
                callback.onSuccess(data, message);
            }

            @Override
            public void onSMS(DATA data, String message, Object ctrl) {
                callback.onSMS(data, message);
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message, Object ctrl) {
                callback.onFailure(resultCode, errorCode, message);
            }

            @Override
            public void onVerifyFailure(String errorCode, String message, Object ctrl) {
                callback.onVerifyFailure(errorCode, message);
            }

            // NetCallback has no separate method for code 3, so it reaches onVerifyFailure just as
            // code 1 does.
            @Override
            public void onInternalVerifyFailure(String errorCode, String message) {
                callback.onVerifyFailure(errorCode, message);
            }
        };
    }

    /**
     * Comparing loopers tells whether the current thread is the main thread; running inline there
     * keeps onStart synchronous with the enqueue call.
     */
    private static void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UI.post(r);
        }
    }

    /* ---------------------------- synchronous ---------------------------- */

    /**
     * Sends the call and waits; the answer parsed as resultType, or null when it failed.
     */
    public <DATA, CTRL> ResponseBean<DATA, CTRL> execute(NetRequestAdapter adapter, Type resultType) {
        return execute(adapter, resultType, null, null);
    }

    /**
     * Runs on the calling thread; every Throwable, a ParseException included, is logged and turned
     * into null, so null is the only failure signal.
     */
    public <DATA, CTRL> ResponseBean<DATA, CTRL> execute(NetRequestAdapter adapter, Type resultType,
                                                         ServerCallback serverCallback, CryptoInfo cryptoInfo) {
        try {
            return call(adapter, resultType, serverCallback, cryptoInfo);
        } catch (Throwable t) {
            JPLog.e(t);
            return null;
        }
    }

    /**
     * One exchange with the server; throws on a network error, an HTTP error code or an answer
     * that does not parse (a {@link ParseException}).
     */
    @SuppressWarnings("unchecked")
    protected <DATA, CTRL> ResponseBean<DATA, CTRL> call(NetRequestAdapter adapter, Type resultType,
                                                          ServerCallback serverCallback, CryptoInfo cryptoInfo)
            throws Throwable {
        // Without a UrlCenter, getUrl receives null as the base URL; getUrl appends the path
        // arguments and the relative path.
        String url = adapter.getUrl(urlCenter == null ? null : urlCenter.getBaseUrl(adapter.getApi().baseUrlType()));
        // Both bodies start as null and are filled as the exchange proceeds, so a failure report
        // carries whatever was produced before the error.
        String requestBody = null;
        String responseBody = null;
        try {
            Converter requestConverter = adapter.newRequestConverter();
            Object body = requestConverter.convert(adapter.getEntry());
            // The text form is kept only for the ServerCallback; the converted object itself is
            // what goes out as the entry.
            requestBody = body == null ? null : body.toString();

            HttpRequest.Builder builder = provider.newRequestBuilder()
                    .setUrl(url)
                    .setMethod(adapter.getApi().method())
                    .setResultType(resultType)
                    .setResponseConverter(adapter.newResponseConverter());
            // A null body sends no entry at all, as when the request converter gets a null entry.
            if (body != null) {
                builder.setEntry("application/json; charset=utf-8", body);
            }
            HttpRequest request = (HttpRequest) builder.build();

            HttpResponse response = provider.execute(request);
            try {
                // The body is read before the status is checked, so an HTTP error still reports
                // the body it came with; the close in finally frees the response on both paths.
                responseBody = response.getString();
                if (!response.isSuccessful()) {
                    // Example: status 404 throws JPNetworkException(404, "HTTP 404"), which the
                    // outer catch reports and rethrows.
                    throw new JPNetworkException(response.httpCode(), "HTTP " + response.httpCode());
                }
            } finally {
                response.close();
            }

            ResponseBean<DATA, CTRL> bean;
            try {
                // The converter is the one the adapter put on the request; type and keys are set
                // right before convert because NetResponseConverter reads them as fields during
                // parsing.
                Converter converter = request.getResponseConverter();
                if (converter instanceof NetResponseConverter) {
                    ((NetResponseConverter) converter).setType(resultType);
                    ((NetResponseConverter) converter).setCryptoInfo(cryptoInfo);
                }
                bean = (ResponseBean<DATA, CTRL>) converter.convert(responseBody);
            } catch (Throwable t) {
                // Any converter error becomes a ParseException, which dispatch reports as
                // ParseError.
                throw new ParseException(t);
            }
            // A converter may return null, as JsonResponseConverter does for an empty body; that
            // is a parse failure too.
            if (bean == null) {
                throw new ParseException("empty response");
            }
            // The ServerCallback hears the answer's code only once parsing has succeeded.
            if (serverCallback != null) {
                serverCallback.onProcessSuccess(bean.getCode(), url, requestBody, responseBody);
            }
            return bean;
        } catch (Throwable t) {
            // Every failure inside the exchange is reported with the URL and whichever bodies
            // exist, then rethrown unchanged to execute or to the worker.
            if (serverCallback != null) {
                serverCallback.onProcessFailure(t, url, requestBody, responseBody);
            }
            throw t;
        }
    }

    /**
     * True for errors of the connection (as opposed to answers that did not parse).
     */
    public static boolean isNetworkError(Throwable t) {
        // Only the class counts: an IOException or any subclass gives true, and anything else,
        // null included, gives false.
        return t instanceof IOException;
    }
}
