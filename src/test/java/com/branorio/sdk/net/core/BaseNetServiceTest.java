/*
 * Exercises BaseNetService against a local HttpServer. Api declares one cardBin call whose
 * annotations choose base-URL type 2, JSON request and response converters, a path segment and a
 * body entry. Service builds that API with OkhttpProvider and a UrlCenter returning base + "/t" +
 * type + "/". The server records each request's path and body and replies with the test's answer
 * and status. The tests cover a success parsed into data and ctrl in a fixed callback order, a
 * business failure, an unparsable body, and an HTTP 500, where execute also returns null.
 */
package com.branorio.sdk.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branorio.net.http.annotation.Entry;
import com.branorio.sdk.net.UrlCenter;
import com.branorio.sdk.net.annotation.NetApi;
import com.branorio.sdk.net.annotation.Path;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.net.callback.ServerCallback;
import com.branorio.sdk.net.converter.JsonRequestConverter;
import com.branorio.sdk.net.converter.JsonResponseConverter;
import com.branorio.sdk.net.exception.ParseException;
import com.branorio.sdk.net.okhttp.OkhttpProvider;
import com.branorio.sdk.netlib.converter.ResponseType;
import com.branorio.v2.lib.annotation.JPName;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseNetServiceTest {

    public static class CardParam {
        @JPName("cardNo")
        public String number;
    }

    /**
     * The fields match the keys of the answer's data object, bankName and type.
     */
    public static class CardInfo {
        public String bankName;
        public int type;
    }

    /**
     * This matches the answer's ctrl object, whose title the callbacks read.
     */
    public static class Ctrl {
        public String title;
    }

    interface Api {
        @NetApi(relative = "cardBin", baseUrlType = 2, requestConverter = JsonRequestConverter.class,
                responseConverter = JsonResponseConverter.class)
        NetRequestAdapter cardBin(@Path String flow, @Entry CardParam param);
    }

    static class Service extends BaseNetService {
        /**
         * Field initializers run after super(...), so the UrlCenter and provider are already
         * passed on when create runs.
         */
        final Api api = create(Api.class);

        Service(final String base) {
            super(new OkhttpProvider(), new UrlCenter() {
                @Override
                public String getBaseUrl(int type) {
                    return base + "/t" + type + "/";
                }
            });
        }
    }

    private HttpServer server;
    /**
     * These fields are volatile because the tests write them and the handler thread reads them, or
     * the other way round.
     */
    private volatile String answer;
    private volatile int status = 200;
    private volatile String lastPath;
    private volatile String lastBody;
    private Service service;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Path and body are recorded before the reply is sent, so they are set by the time the
            // client sees the answer.
            lastPath = exchange.getRequestURI().getPath();
            lastBody = read(exchange.getRequestBody());
            // Each test sets answer before enqueueing, and the handler reads it for each request.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        service = new Service("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Collects the request body in 1 KB chunks until read returns no more bytes, then decodes it
     * as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Runs main-looper tasks until the event appears or 5 seconds pass. On a timeout it returns
     * quietly, and the following assert shows which events did arrive.
     */
    private static void awaitEvent(List<String> events, String last) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(last) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private CardParam param() {
        CardParam p = new CardParam();
        // Each call gets a fresh parameter whose number serializes as cardNo 6222.
        p.number = "6222";
        return p;
    }

    @Test
    public void successIsParsedIntoTheCallbacksBeanInOrder() throws Exception {
        // Code 0 with data and ctrl is the success form of the answer.
        answer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"bankName\":\"ICBC\",\"type\":1},\"ctrl\":{\"title\":\"t\"}}";
        final List<String> events = new CopyOnWriteArrayList<>();
        final CardInfo[] data = new CardInfo[1];
        service.enqueue(service.api.cardBin("flow/", param()), new NetCtrlCallback<CardInfo, Ctrl>() {
            @Override
            public boolean onStart() {
                events.add("onStart");
                return true;
            }

            @Override
            public ResponseBean<CardInfo, Ctrl> dealResponse(ResponseBean<CardInfo, Ctrl> response) {
                // This records the thread dealResponse runs on, and the test expects the worker,
                // not the main looper.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "dealResponse:main" : "dealResponse:worker");
                return response;
            }

            @Override
            public void onSuccess(CardInfo info, String message, Ctrl ctrl) {
                data[0] = info;
                events.add("onSuccess:" + message + ":" + ctrl.title);
            }

            @Override
            public void onFinish() {
                events.add("onFinish");
            }
        });
        awaitEvent(events, "onFinish");

        // The exact list fixes the order: start, response processing, success with message and
        // ctrl title, then finish.
        assertEquals("[onStart, dealResponse:worker, onSuccess:ok:t, onFinish]", events.toString());
        assertEquals("ICBC", data[0].bankName);
        assertEquals(1, data[0].type);
        // The flow "flow/" sits between the type base and the relative name.
        assertEquals("/t2/flow/cardBin", lastPath);
        assertEquals("{\"cardNo\":\"6222\"}", lastBody);
    }

    @Test
    public void businessFailureGivesVerifyFailureWithTheServersCodeAndControl() throws Exception {
        // Code 1 with an errorCode and ctrl, and no data, is the business-failure form.
        answer = "{\"code\":1,\"errorCode\":\"E42\",\"message\":\"card not supported\",\"ctrl\":{\"title\":\"retry\"}}";
        final List<String> events = new CopyOnWriteArrayList<>();
        // An empty flow gives the path /t2/cardBin.
        service.enqueue(service.api.cardBin("", param()), new NetCtrlCallback<CardInfo, Ctrl>() {
            @Override
            public void onVerifyFailure(String errorCode, String message, Ctrl ctrl) {
                events.add(message + "/" + errorCode + "/" + ctrl.title);
            }

            @Override
            public void onFinish() {
                events.add("onFinish");
            }
        });
        awaitEvent(events, "onFinish");
        // Only the overridden callbacks add events, so the list shows that onVerifyFailure got the
        // message, the errorCode and the ctrl, followed by onFinish.
        assertEquals("[card not supported/E42/retry, onFinish]", events.toString());
    }

    @Test
    public void unparsableAnswerIsALocalFailureAndTheServerCallbackHearsIt() throws Exception {
        // An HTML body cannot be parsed by the JSON response converter.
        answer = "<html>gateway error</html>";
        final List<String> events = new CopyOnWriteArrayList<>();
        final Throwable[] heard = new Throwable[1];
        service.enqueue(service.api.cardBin("", param()), new NetCallback<CardInfo>() {
            @Override
            public void onFailure(int code, String errorCode, String message) {
                events.add(code + "/" + errorCode);
            }

            @Override
            public void onFinish() {
                events.add("onFinish");
            }
        }, new ServerCallback() {
            @Override
            public void onProcessSuccess(int code, String url, String request, String response) {
                events.add("processSuccess");
            }

            @Override
            public void onProcessFailure(Throwable t, String url, String request, String response) {
                heard[0] = t;
            }
        }, null);
        awaitEvent(events, "onFinish");
        // A parse failure is reported with code -1 and errorCode ParseError, and because the list
        // has only two entries, onProcessSuccess was not called.
        assertEquals("[-1/ParseError, onFinish]", events.toString());
        // The ServerCallback receives the ParseException itself.
        assertTrue(heard[0] instanceof ParseException);
    }

    @Test
    public void httpErrorIsANetworkFailureAndExecuteGivesNull() throws Exception {
        // The body is valid JSON, so the failure comes from the 500 status alone.
        status = 500;
        answer = "{}";
        final List<String> events = new CopyOnWriteArrayList<>();
        service.enqueue(service.api.cardBin("", param()), new NetCallback<CardInfo>() {
            @Override
            public void onFailure(int code, String errorCode, String message) {
                events.add(code + "/" + errorCode);
            }

            @Override
            public void onFinish() {
                events.add("onFinish");
            }
        });
        awaitEvent(events, "onFinish");
        // An HTTP error is reported with code -1 and errorCode NetworkError, which tells it apart
        // from the ParseError case.
        assertEquals("[-1/NetworkError, onFinish]", events.toString());

        // execute runs the same call synchronously; the ResponseType names the bean, data and ctrl
        // classes, and the 500 status makes it return null.
        ResponseBean<CardInfo, Ctrl> response = service.execute(service.api.cardBin("", param()),
                new ResponseType<>(ResponseBean.class, CardInfo.class, Ctrl.class));
        assertNull(response);
    }
}
