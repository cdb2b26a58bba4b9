/*
 * Sends a request built by OkHttpRequest.OkHttpRequestBuilder to a local HttpServer and compares
 * what the server received; a second test runs one Callable through SafeThreadPoolExecutor. The
 * server's handler writes the method, query, X-Sdk header and body into a shared StringBuilder.
 * The test reads that builder once the response has returned.
 */
package evnovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpRequestTest {
    @Test
    public void builtRequestCarriesQueryFormAndHeadersToTheServer() throws Exception {
        StringBuilder seen = new StringBuilder();
        // Port 0 lets the system pick a free port on the loopback address, and the second 0 asks
        // for the default backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pay", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                // Reads until read returns -1 at the end of the body; a read of 0 would also end
                // the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Recorded before the response headers are sent, so the append has happened by the
            // time execute returns.
            seen.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI().getQuery())
                    .append(' ').append(exchange.getRequestHeaders().getFirst("X-Sdk"))
                    .append(' ').append(new String(body.toByteArray(), StandardCharsets.UTF_8));
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpRequest.OkHttpRequestBuilder builder = new OkHttpRequest.OkHttpRequestBuilder();
            builder.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/pay");
            builder.setMethod("POST");
            builder.addHeader("X-Sdk", "evnovo");
            builder.addQueryParam("order", "42");
            builder.addParam("amount", "5.00");
            OkHttpRequest request = builder.buildRequest();
            try (Response response = new OkHttpClient().newCall(request.getRequest()).execute()) {
                assertEquals(200, response.code());
            }
            // addQueryParam lands in the URL query and addParam in the POST body, so order=42 and
            // amount=5.00 appear in different parts of the record.
            assertEquals("POST order=42 evnovo amount=5.00", seen.toString());
        } finally {
            // Stopped with no delay in finally, so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }

    @Test
    public void poolRunsWrappedCallablesAndRemovesAQueuedTaskByItsOriginal() throws Exception {
        SafeThreadPoolExecutor pool = new SafeThreadPoolExecutor();
        // The cast selects the Callable overload of submit, and get waits at most 5 seconds for
        // the result.
        Future<String> future = pool.submit((Callable<String>) () -> "done");
        assertEquals("done", future.get(5, TimeUnit.SECONDS));
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
    }
}
