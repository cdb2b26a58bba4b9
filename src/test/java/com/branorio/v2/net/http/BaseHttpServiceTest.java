/*
 * Runs BaseHttpService against a local HttpServer that records the path and body of each request
 * and answers with a fixed JSON reply. Api methods built by create() give HttpRequestAdapters. The
 * request body comes from converter id 100 (JsonReq) and the response from converter id 1000
 * (JsonResp), both registered in Service's constructor. setUp must run before a Service executes
 * anything, because it points BaseHttpService.BASE_URL_PROPERTY at the server. The tests then
 * check the path, body, typed result and error handling seen on both ends.
 */
package com.branorio.v2.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import com.branorio.json.JsonAdapter;
import com.branorio.net.JPNetworkException;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.net.http.annotation.Entry;
import com.branorio.v2.net.http.annotation.HttpService;
import com.branorio.v2.net.http.annotation.Url;
import com.branorio.v2.net.http.converter.HttpResponseConverter;
import com.branorio.v2.net.http.okhttp.OkhttpProvider;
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
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHttpServiceTest {

    /**
     * JPName sends channel under the key payChannelId, and JPExclusion keeps secretKey out of the
     * JSON; the first test's body assertion checks both.
     */
    public static class ReqBean {
        @JPName("payChannelId")
        public String channel;
        @JPExclusion
        public String secretKey;
    }

    /**
     * secretKey is never in the server's JSON; JsonResp fills it from the request's extra 1.
     */
    public static class Resp<D> {
        public boolean ok;
        public D data;
        public String secretKey;
    }

    public static class Channel {
        public String name;
    }

    /** Request converter as the SDK registers them: the entry as JSON without JPExclusion fields. */
    public static class JsonReq implements Converter<Object, String> {
        @Override
        public String convert(Object o) {
            // The last argument lists the annotation classes whose fields are skipped, so any
            // field marked JPExclusion is left out of the body.
            return JsonAdapter.string(o, JsonAdapter.getDefaultNameStrategy(), null, new Class[]{JPExclusion.class});
        }
    }

    /** Response converter: parses into the type the service set, with the request's key attached. */
    public static class JsonResp implements HttpResponseConverter<Resp> {
        /**
         * Holds the type passed to setType, which JsonAdapter.object uses to parse the reply;
         * convert depends on it being set first.
         */
        private Type type;

        @Override
        public Resp convert(HttpResponse resp) {
            Resp r = JsonAdapter.object(resp.getString(), type);
            // Extra 1 is the value the test stores with putExtra(1, ...) on the adapter, so a
            // response can carry data that never went over the wire.
            r.secretKey = (String) resp.getRequest().getExtra(1);
            return r;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public void setType(Type type) {
            this.type = type;
        }
    }

    interface Api {
        /**
         * The full URL names a host, but the first test expects the request at the local server
         * with only the path /service/getChannel. The ids 100 and 1000 must match the ones
         * registered in Service.
         */
        @HttpService(url = "https://api.example/service/getChannel", requestConverter = 100, responseConverter = 1000)
        HttpRequestAdapter getChannel(@Entry ReqBean body);

        @HttpService(requestConverter = 100, responseConverter = 1000)
        HttpRequestAdapter pay(@Url(baseUrl = "https://api.example/") String appending, @Entry ReqBean body);
    }

    static class Service extends BaseHttpService {
        /**
         * create(Api.class) runs as a field initializer, before the constructor body registers
         * converters 100 and 1000.
         */
        final Api api = create(Api.class);

        Service() {
            super(new OkhttpProvider(new OkHttpClient()), 4);
            // Registers JsonReq and JsonResp by class under the ids the Api annotations name.
            factory.addRequestConverter(100, JsonReq.class);
            factory.addResponseConverter(1000, JsonResp.class);
        }
    }

    private HttpServer server;
    /**
     * These fields are volatile because the server's handler writes them on its own thread while
     * the test thread reads them.
     */
    private volatile String lastPath;
    private volatile String lastBody;
    /**
     * The status every reply is sent with; a test changes it before executing a request, as the
     * second test does with 502.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back from
        // server.getAddress() below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at the end of the body, so the loop stops there and the whole body
            // is gathered in out.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            lastBody = new String(out.toByteArray(), StandardCharsets.UTF_8);
            byte[] bytes = "{\"ok\":true,\"data\":{\"name\":\"bank\"}}".getBytes(StandardCharsets.UTF_8);
            // The length is the reply's exact byte count, and the status is whatever the current
            // test set.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(bytes);
            }
        });
        server.start();
        // Every request goes to this local address, so the hosts named in the Api annotations are
        // never contacted.
        System.setProperty(BaseHttpService.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Clearing the property stops later tests in the same JVM from sending requests to a
        // server that is already stopped.
        System.clearProperty(BaseHttpService.BASE_URL_PROPERTY);
        server.stop(0);
    }

    private static ReqBean bean() {
        ReqBean b = new ReqBean();
        b.channel = "C1";
        b.secretKey = "k";
        return b;
    }

    @Test
    public void requestGoesToTheSettingsHostAndComesBackAsTheTypedBean() throws Throwable {
        Service service = new Service();
        HttpRequestAdapter adapter = service.api.getChannel(bean());
        adapter.putExtra(1, "KEY16");
        HttpRequest request = adapter.request();
        // JPGenericType(Resp.class, Channel.class) describes Resp<Channel>, so the data object is
        // parsed as a Channel.
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(Resp.class, Channel.class));
        @SuppressWarnings("unchecked")
        Resp<Channel> resp = (Resp<Channel>) request.getResponseConverter().convert(response);

        assertEquals("/service/getChannel", lastPath);
        // The body holds only payChannelId; secretKey "k" was excluded by JsonReq.
        assertEquals("{\"payChannelId\":\"C1\"}", lastBody);
        assertTrue(resp.ok);
        assertEquals("bank", resp.data.name);
        // "KEY16" comes from extra 1 on the request, not from the server's JSON.
        assertEquals("KEY16", resp.secretKey);
    }

    @Test
    public void urlParameterIsAppendedAndHttpErrorsThrow() throws Throwable {
        // Set before the request runs, so the handler answers with 502.
        status = 502;
        Service service = new Service();
        HttpRequest request = service.api.pay("service/pay", bean()).request();
        try {
            service.execute(request, new JPGenericType(Resp.class, Channel.class));
            fail("HTTP 502 must throw");
        } catch (JPNetworkException e) {
            // The exception carries the HTTP status the server sent.
            assertEquals(502, e.getHttpCode());
        }
        // The request still reached the server, so the path was built before the failure.
        assertEquals("/service/pay", lastPath);
    }
}
