// Stand-in for the live SDK's log collector: it takes the uploadInfo calls, decrypts "info" as the SDK encrypts it and keeps the records.
package stubs.live;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST {base}uploadInfo with {"reqData": "<json with info = Base64(AES/CBC(key = IV = MD5(log key)))>"}:
 * the decrypted info of each record is kept, in order, and answered {"resultCode":0}. Sets
 * "fenrelin.live.baseUrl" to itself.
 */
public final class LiveLogServer {
    private static final String LOG_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6WKnIif7DOgEoLYoEcM7m0mCbFj9dKmPy8CQpXfkWvzibR+yApUM8TYhXLHweh2YmeYfmU4HVRPg1YDT2bkf2X3wappKgJ2hZ7ksK1qrEXO7ClHxeVaCDjdEcLzmD//ZBEOAUVpVyv5aFoZZ3THe/L5HJ3xwhL8L0ZXtCjK5cyQIDAQAB";
    private static HttpServer server;
    private static final List<JsonObject> RECORDS = new ArrayList<>();

    private LiveLogServer() {
    }

    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("live log stand-in can't start", e);
            }
            server.createContext("/gw/generic/live/na/m/uploadInfo", exchange -> {
                String body = read(exchange.getRequestBody());
                int status = 200;
                try {
                    JsonObject reqData = JsonParser.parseString(JsonParser.parseString(body).getAsJsonObject()
                            .get("reqData").getAsString()).getAsJsonObject();
                    synchronized (RECORDS) {
                        RECORDS.add(JsonParser.parseString(decrypt(reqData.get("info").getAsString())).getAsJsonObject());
                        RECORDS.notifyAll();
                    }
                } catch (Exception e) {
                    status = 400;
                }
                byte[] answer = "{\"resultCode\":0}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
            System.setProperty("fenrelin.live.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw/generic/live/na/m/");
        }
        return System.getProperty("fenrelin.live.baseUrl");
    }

    /** Waits up to timeoutMs for a record with this track; null when none came. */
    public static JsonObject awaitTrack(String track, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (RECORDS) {
            while (true) {
                for (JsonObject record : RECORDS) {
                    if (record.has("track") && track.equals(record.get("track").getAsString())) {
                        return record;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                RECORDS.wait(left);
            }
        }
    }

    private static String decrypt(String info) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(LOG_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.getDecoder().decode(info)), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
