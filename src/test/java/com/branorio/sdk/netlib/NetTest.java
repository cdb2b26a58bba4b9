/*
 * Tests the callback order of Net.asyncCall against a local server that replies to every path with
 * the current answer. LENGTH is the response converter: it rejects bodies not starting with "{"
 * and returns the body length otherwise. call() makes one request with a JSON request converter
 * and records raw and parsed callbacks in one list. It pumps the main looper until "finish"
 * appears or 5 seconds pass. The test expects the raw exchange to be heard before the parsed
 * outcome, for both a JSON and a non-JSON body.
 */
package com.branorio.sdk.netlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branorio.lib.converter.Converter;
import com.branorio.sdk.net.converter.JsonRequestConverter;
import com.branorio.sdk.net.exception.ParseException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetTest {

    private HttpServer server;
    private volatile String answer;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The server context "/" matches any path, so /access reaches the same handler.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/access";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * For example, {"ok":1} has 8 characters and so converts to 8.
     */
    private static final Converter<String, Integer> LENGTH = new Converter<String, Integer>() {
        @Override
        public Integer convert(String s) throws Throwable {
            if (!s.startsWith("{")) {
                // The test expects onFailure to see a ParseException here, not this
                // IllegalArgumentException.
                throw new IllegalArgumentException("not json");
            }
            return s.length();
        }
    };

    private List<String> call() throws InterruptedException {
        final List<String> events = new CopyOnWriteArrayList<>();
        // The request converter, the response converter LENGTH, and null as the last argument.
        Net.CallConfig config = new Net.CallConfig(url, new JsonRequestConverter(), LENGTH, null);
        Net.asyncCall("{\"a\":1}", config, new Net.RawCallback() {
            @Override
            public void onSuccess(String u, String request, String response) {
                // The raw callback records the request and response strings exactly as sent and
                // received.
                events.add("raw:" + request + "->" + response);
            }

            @Override
            public void onFailure(String u, String request, Throwable t) {
                events.add("rawFailure");
            }
        }, new Net.Callback<Integer>() {
            @Override
            public boolean onStart() {
                events.add("start");
                return true;
            }

            @Override
            public void onSuccess(Integer result) {
                events.add("success:" + result);
            }

            @Override
            public void onFailure(Throwable t) {
                events.add("failure:" + t.getClass().getSimpleName());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        // On a timeout the list is returned as it stands, so the assert shows which events
        // arrived.
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return events;
    }

    @Test
    public void rawExchangeIsHeardBeforeTheParsedResultAndFinishComesLast() throws Exception {
        answer = "{\"ok\":1}";
        // The body {"ok":1} passes LENGTH and gives 8; raw comes after start and before success.
        assertEquals("[start, raw:{\"a\":1}->{\"ok\":1}, success:8, finish]", call().toString());

        // The body "oops" fails LENGTH, yet the raw exchange is still reported and rawFailure is
        // not, because the HTTP exchange itself succeeded.
        answer = "oops";
        assertEquals("[start, raw:{\"a\":1}->oops, failure:" + ParseException.class.getSimpleName() + ", finish]",
                call().toString());
    }
}
