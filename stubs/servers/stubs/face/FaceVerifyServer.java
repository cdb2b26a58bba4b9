// Stand-in for the face check's verify server: it checks what each request carries and keeps the check records it is sent.
package stubs.face;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * POST /face/policy {verifyToken}: the check's policy (face-policy.json); 400 without a token.
 * POST /face/verify {verifyToken, sessionId, faceImages[]}: code 0 with a new verifyId when a token and at
 * least one face image came, 1160 without a token, 1154 without a face; it keeps the session of each. POST
 * /face/report keeps the thumbnail records of a check. Sets "selroza.face.baseUrl" to itself.
 */
public final class FaceVerifyServer {
    private static HttpServer server;
    private static final List<String> REPORTS = new ArrayList<>();
    private static final List<String> VERIFIES = new ArrayList<>();

    private FaceVerifyServer() {
    }

    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("face verify stand-in can't start", e);
            }
            server.createContext("/face/policy", exchange -> {
                JsonObject request = read(exchange);
                if (!request.has("verifyToken") || request.get("verifyToken").getAsString().isEmpty()) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                try (java.io.Reader policy = new java.io.InputStreamReader(new java.io.FileInputStream(
                        System.getProperty("face.policyFile", "stubs/servers/stubs/face/face-policy.json")), StandardCharsets.UTF_8)) {
                    answer(exchange, JsonParser.parseReader(policy).getAsJsonObject());
                }
            });
            server.createContext("/face/verify", exchange -> answer(exchange, verify(keepSession(VERIFIES, read(exchange)))));
            server.createContext("/face/report", exchange -> {
                keepSession(REPORTS, read(exchange));
                JsonObject ok = new JsonObject();
                ok.addProperty("code", 0);
                answer(exchange, ok);
            });
            server.start();
        }
        // each test sandbox has its own copy of this class: the app talks to the copy that started last
        System.setProperty("selroza.face.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        return System.getProperty("selroza.face.baseUrl");
    }

    /** The sessions of the thumbnail records received, in order. */
    public static List<String> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    /** The sessions of the verify requests received, in order. */
    public static List<String> verifies() {
        synchronized (REPORTS) {
            return new ArrayList<>(VERIFIES);
        }
    }

    private static JsonObject keepSession(List<String> sessions, JsonObject request) {
        synchronized (REPORTS) {
            sessions.add(request.has("sessionId") ? request.get("sessionId").getAsString() : "");
        }
        return request;
    }

    private static JsonObject verify(JsonObject request) {
        JsonObject answer = new JsonObject();
        String token = request.has("verifyToken") && !request.get("verifyToken").isJsonNull() ? request.get("verifyToken").getAsString() : "";
        int images = request.has("faceImages") ? request.getAsJsonArray("faceImages").size() : 0;
        JsonObject data = new JsonObject();
        if (token.isEmpty()) {
            answer.addProperty("code", 1160);
            answer.addProperty("msg", "verify token missing");
        } else if (images == 0) {
            answer.addProperty("code", 1154);
            answer.addProperty("msg", "no face image");
        } else {
            answer.addProperty("code", 0);
            answer.addProperty("msg", "success");
            data.addProperty("verifyId", UUID.randomUUID().toString());
        }
        answer.add("data", data);
        return answer;
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
