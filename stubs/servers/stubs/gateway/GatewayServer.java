// Stand-in for the app's gateway backend (one signed form endpoint, dispatched by functionId), answering from gateway-data.json and the state it keeps.
package stubs.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One endpoint (any path): a POST form (or GET query) with appid, functionId, body (JSON), t and sign,
 * answered with {"code":10,"message":..,"data":..}. A request that lacks a form field or a body field
 * that its function needs gets code 20; one that needs the signed-in user while none is signed in gets
 * code 21 (CodeConstants.isLoginRequired); an unknown functionId gets code 22. The user is the one
 * whose pin cookie the request carries (without one, no user: code 21 where one is needed).
 * The pictures, goods pages, videos, coupon pages and app files that the answers name (http://127.0.0.1/img/, /em/,
 * /video/, /coupon/, /app/ in the data) are served here too, and the answers name them at this server's address: a
 * plain placeholder picture of each kind, a small page naming the sku, a small video file, a small page naming the
 * coupon's sku, an empty zip archive. /jump?wjmpkey=TOKEN&to=URL is the login service's web hand-over: it sends the
 * browser on to URL.
 */
public final class GatewayServer {
    public static final int OK = 10;
    public static final int BAD_REQUEST = 20;
    public static final int LOGIN_REQUIRED = 21;
    public static final int UNKNOWN_FUNCTION = 22;

    private static final String[] MEDIA = {"img/", "em/", "video/", "coupon/", "app/"};
    private static HttpServer server;
    private static GatewayState state;
    private static int port;

    private GatewayServer() {
    }

    /** Starts the server on a free port of 127.0.0.1 (once; after a stop, on its port again, with its state) and sets "gateway.baseUrl" to it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                if (state == null) {
                    state = new GatewayState(new File(System.getProperty("gateway.dataFile",
                            "stubs/servers/stubs/gateway/gateway-data.json")));
                }
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("gateway stand-in can't start", e);
            }
            server.createContext("/", GatewayServer::handle);
            server.createContext("/jump", GatewayServer::jump);
            for (String kind : MEDIA) {
                server.createContext("/" + kind, GatewayServer::media);
            }
            server.start();
            port = server.getAddress().getPort();
        }
        System.setProperty("gateway.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return System.getProperty("gateway.baseUrl");
    }

    /** Stops the server: the app finds no gateway (connections refused) until the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The server's state (tests sign the user in or out, or reset it between cases). */
    public static synchronized GatewayState state() {
        start();
        return state;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = readAll(exchange.getRequestBody());
        Map<String, String> fields = parseForm(query);
        fields.putAll(parseForm(form));
        int status = 200;
        byte[] out;
        try {
            String json = new Gson().toJson(answer(fields, cookie(exchange, "pin")));
            for (String kind : MEDIA) {
                json = json.replace("http://127.0.0.1/" + kind, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + kind);
            }
            out = json.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * /img/NAME: a solid PNG, its size and colour by kind (goods, brand logo, activity banner, other);
     * /em/SKU/PATH: a small HTML page naming the sku; /video/NAME: a small MP4 file (its type box only);
     * /coupon/SKU: a small HTML page naming the sku whose coupon it offers; /app/NAME: an empty zip archive.
     */
    private static void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String type;
        byte[] out;
        if (path.startsWith("/img/")) {
            int[] shape = name.startsWith("sku") ? new int[]{400, 400, 0xFFE0E0E0} : name.startsWith("brand_") || name.startsWith("logo")
                    ? new int[]{240, 72, 0xFFFFD54F} : name.startsWith("act_") ? new int[]{700, 280, 0xFFFF8A65} : new int[]{200, 200, 0xFFB0BEC5};
            type = "image/png";
            out = png(shape[0], shape[1], shape[2]);
        } else if (path.startsWith("/em/")) {
            String sku = path.split("/")[2];
            type = "text/html; charset=utf-8";
            out = ("<html><body><h3>" + sku + "</h3><p>" + path.substring(("/em/" + sku).length()) + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/coupon/")) {
            type = "text/html; charset=utf-8";
            out = ("<html><body><h3>" + name + "</h3><p>优惠券</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/app/")) {
            type = "application/vnd.android.package-archive";
            out = new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        } else {
            type = "video/mp4";
            out = new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A solid PNG picture of the given size and colour (a plain placeholder; the pay stand-in serves its logos with it too). */
    public static byte[] png(int width, int height, int rgb) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** The login service's hand-over: with its token, on to the page named by "to" (400 without either). */
    private static void jump(HttpExchange exchange) throws IOException {
        Map<String, String> q = parseForm(exchange.getRequestURI().getRawQuery());
        boolean ok = !isEmpty(q.get("wjmpkey")) && !isEmpty(q.get("to"));
        if (ok) {
            exchange.getResponseHeaders().set("Location", q.get("to"));
        }
        exchange.sendResponseHeaders(ok ? 302 : 400, -1);
        exchange.close();
    }

    /** A cookie of the request (the app sends the signed-in user's pin and token as cookies), null when absent. */
    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        for (String pair : header == null ? new String[0] : header.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
                return kv[1];
            }
        }
        return null;
    }

    static JsonObject answer(Map<String, String> fields, String pin) {
        try {
            for (String key : new String[]{"appid", "functionId", "t", "sign"}) {
                if (isEmpty(fields.get(key))) {
                    throw new GatewayState.Refused(BAD_REQUEST, "缺少参数 " + key);
                }
            }
            String bodyText = fields.get("body");
            JsonObject body = new JsonObject();
            if (!isEmpty(bodyText)) {
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(bodyText);
                } catch (RuntimeException e) {
                    throw new GatewayState.Refused(BAD_REQUEST, "body 不是 JSON");
                }
                if (!parsed.isJsonObject()) {
                    throw new GatewayState.Refused(BAD_REQUEST, "body 不是 JSON 对象");
                }
                body = parsed.getAsJsonObject();
            }
            JsonObject reply;
            synchronized (GatewayServer.class) {
                state.usePin(pin);
                reply = state.call(fields.get("functionId"), body);
            }
            reply.addProperty("code", OK);
            reply.addProperty("message", "成功");
            return reply;
        } catch (GatewayState.Refused e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            return error;
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (isEmpty(text)) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
