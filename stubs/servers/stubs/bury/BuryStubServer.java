// Stand-in for the bury (event report) server of com.branorio.common.bury (and the mall analytics reports of com.weltetia.jdma): takes JSON reports by POST on 127.0.0.1 and keeps them.
package stubs.bury;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class BuryStubServer {

    private static HttpServer server;
    private static final List<String> REPORTS = new ArrayList<>();

    private BuryStubServer() {
    }

    /**
     * Starts the server (once) and returns the URL that reports go to.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = create();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/qp/ad";
    }

    private static HttpServer create() throws IOException {
        HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        created.createContext("/qp/ad", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code;
                String answer;
                if ("POST".equals(exchange.getRequestMethod())) {
                    String body = read(exchange.getRequestBody());
                    boolean json = body.trim().startsWith("{");
                    if (json) {
                        synchronized (REPORTS) {
                            REPORTS.add(body);
                            REPORTS.notifyAll();
                        }
                    }
                    code = json ? 200 : 400;
                    answer = json ? "{\"code\":\"0000\"}" : "{\"code\":\"0001\",\"msg\":\"not json\"}";
                } else {
                    code = 405;
                    answer = "";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        return created;
    }

    /**
     * The reports received so far (a copy).
     */
    public static List<String> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    /**
     * Waits until a report containing the text arrives; the report, or null after the timeout.
     */
    public static String awaitReport(String containing, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (REPORTS) {
            while (true) {
                for (String r : REPORTS) {
                    if (r.contains(containing)) {
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                REPORTS.wait(left);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
