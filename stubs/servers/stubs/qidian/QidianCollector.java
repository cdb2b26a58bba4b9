// Stand-in for the analytics collector of com.jd.jr.autodata (no outside host is called): takes the
// reports of /npvuv and /npvuv_en (records joined by "$:$"; with header qd-encrypted: v2 the body is
// Base64 of AES/CBC/PKCS5Padding of gzip, key and IV from system properties stubs.qidian.aesKey/aesIv),
// keeps each record for reading back, and answers the switch, ex5 switch, whitelist and config-URL
// calls from qidian-data.json (system property stubs.qidian.data overrides the path), the config-URL
// one naming the tagging config file (Qidian.json) that it serves from the same data; takes the page
// snapshots of /receiveStream (multipart "data" JSON and "image" file) for reading back.
package stubs.qidian;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class QidianCollector {
    private static final List<JsonObject> RECORDS = new ArrayList<>();
    private static final List<JsonObject> SNAPSHOTS = new ArrayList<>();
    private static HttpServer server;
    private static JsonObject data;

    private QidianCollector() {
    }

    /** Starts on a free port of 127.0.0.1; returns the base URL ("http://127.0.0.1:port/"). */
    public static synchronized String start() {
        if (server == null) {
            try {
                data = loadData();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", QidianCollector::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("analytics stand-in did not start", e);
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The records taken so far, in arrival order. */
    public static List<JsonObject> records() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    /** The page snapshots taken so far: their "data" JSON, with "imageBytes" the size of the picture. */
    public static List<JsonObject> snapshots() {
        synchronized (SNAPSHOTS) {
            return new ArrayList<>(SNAPSHOTS);
        }
    }

    private static JsonObject loadData() throws IOException {
        String path = System.getProperty("stubs.qidian.data", "stubs/servers/stubs/qidian/qidian-data.json");
        File file = new File(path);
        if (!file.isFile()) {
            file = new File(System.getProperty("project.dir", "."), path);
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        JsonElement reply;
        if (path.endsWith("/npvuv") || path.endsWith("/npvuv_en")) {
            String text = new String(body, StandardCharsets.UTF_8);
            if ("v2".equals(ex.getRequestHeaders().getFirst("qd-encrypted"))) {
                text = decrypt(text);
            }
            if (text == null) {
                JsonObject bad = new JsonObject();
                bad.addProperty("resultCode", 1);
                reply = bad;
            } else {
                keep(text);
                JsonObject ok = new JsonObject();
                ok.addProperty("resultCode", 0);
                reply = ok;
            }
        } else if (path.endsWith("/switch")) {
            reply = data.get("switch");
        } else if (path.endsWith("/ex5Switch")) {
            reply = data.get("ex5Switch");
        } else if (path.endsWith("/configfile/whitelist")) {
            reply = data.get("whitelist");
        } else if (path.endsWith("/configfile/url")) {
            // the file's address is relative to this server in the data
            JsonObject answer = data.getAsJsonObject("configUrl").deepCopy();
            JsonObject result = answer.getAsJsonObject("resultData");
            result.addProperty("url", start() + result.get("url").getAsString());
            reply = answer;
        } else if (path.endsWith("/Qidian.json")) {
            reply = data.get("configFile");
        } else if (path.endsWith("/receiveStream")) {
            reply = takeSnapshot(ex.getRequestHeaders().getFirst("Content-Type"), body);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reads the multipart parts; answers in the gateway's form, resultCode 0 once both parts came. */
    private static JsonObject takeSnapshot(String contentType, byte[] body) {
        String boundary = contentType == null || !contentType.contains("boundary=") ? "" : contentType.substring(contentType.indexOf("boundary=") + 9);
        JsonObject snapshot = null;
        int image = -1;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (boundary.isEmpty() || head < 0) {
                continue;
            }
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (part.substring(0, head).contains("name=\"data\"")) {
                snapshot = JsonParser.parseString(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (part.substring(0, head).contains("name=\"image\"")) {
                image = content.length();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", snapshot != null && image > 0 ? 0 : 1);
        answer.addProperty("resultMsg", snapshot != null && image > 0 ? "" : "snapshot needs its data and image");
        if (snapshot != null && image > 0) {
            snapshot.addProperty("imageBytes", image);
            synchronized (SNAPSHOTS) {
                SNAPSHOTS.add(snapshot);
            }
        }
        return answer;
    }

    private static void keep(String text) {
        for (String part : text.split("\\$:\\$")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                JsonObject record = JsonParser.parseString(part).getAsJsonObject();
                synchronized (RECORDS) {
                    RECORDS.add(record);
                }
            } catch (RuntimeException notJson) {
                JsonObject raw = new JsonObject();
                raw.addProperty("raw", part);
                synchronized (RECORDS) {
                    RECORDS.add(raw);
                }
            }
        }
    }

    /** Base64 -> AES/CBC (key stubs.qidian.aesKey, IV stubs.qidian.aesIv) -> gunzip; null when it does not decode. */
    private static String decrypt(String base64) {
        String key = System.getProperty("stubs.qidian.aesKey", "");
        if (key.length() != 16) {
            return null;
        }
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            byte[] iv = System.getProperty("stubs.qidian.aesIv", key).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            byte[] gz = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
            return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(gz))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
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
