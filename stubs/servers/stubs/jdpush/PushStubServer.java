// Stand-in for the push server of com.jd.jrapp.push (no outside host is called): keeps, per device
// id, the reported tokens by channel and the user's pin (collectTokenPin1), the notification clicks
// (pushClickTaskbar1) and the notification switch (pushSystemSwitch); answers {"code":"0000"}.
package stubs.jdpush;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class PushStubServer {
    /** deviceId -> channel -> token. */
    private static final Map<String, Map<String, String>> TOKENS = new HashMap<>();
    /** deviceId -> pin. */
    private static final Map<String, String> PINS = new HashMap<>();
    private static final List<JsonObject> CLICKS = new ArrayList<>();
    private static final Map<String, String> SWITCHES = new HashMap<>();
    private static HttpServer server;

    private PushStubServer() {
    }

    /** Starts on a free port of 127.0.0.1; returns the base URL without a trailing slash. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", PushStubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("push stand-in did not start", e);
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized String token(String deviceId, String channel) {
        Map<String, String> m = TOKENS.get(deviceId);
        return m == null ? null : m.get(channel);
    }

    public static synchronized String pin(String deviceId) {
        return PINS.get(deviceId);
    }

    public static synchronized List<JsonObject> clicks() {
        return new ArrayList<>(CLICKS);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"code\":\"0001\",\"msg\":\"bad json\"}");
            return;
        }
        String device = str(body, "deviceId");
        synchronized (PushStubServer.class) {
            if (path.endsWith("/collectTokenPin1")) {
                String channel = str(body, "channel");
                String token = str(body, "token");
                if (!token.isEmpty()) {
                    TOKENS.computeIfAbsent(device, k -> new HashMap<>()).put(channel, token);
                }
                PINS.put(device, str(body, "pin"));
            } else if (path.endsWith("/pushClickTaskbar1")) {
                CLICKS.add(body);
            } else if (path.endsWith("/pushSystemSwitch")) {
                SWITCHES.put(device, str(body, "switch"));
            } else {
                reply(ex, 404, "{\"code\":\"0404\"}");
                return;
            }
        }
        reply(ex, 200, "{\"code\":\"0000\"}");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
