// Stand-in for the encrypted gateway of com.jd.jrapp.bm.bmnetwork.jrgateway (no outside host is called):
// "/server/base/user/getkey" issues a new access key and secret key (the last one issued is the valid
// pair); any other path is a gateway call (JSON body): resultCode 6 unless its accessKey is the valid one
// and its signature is the MD5 hex of "accessKey_reqData_" followed by the secret key; otherwise it
// decrypts reqData (DES/CBC/PKCS5Padding, key and IV the secret key's first 8 bytes, Base64) and
// answers resultCode 0 with those request fields as resultData, encrypted the same way.
package stubs.jrgateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedGatewayServer {
    private static HttpServer server;
    private static String accessKey;
    private static String secretKey;
    private static int issued;

    private EncryptedGatewayServer() {
    }

    /** Starts on a free port of 127.0.0.1 (once); sets "jrgateway.keyUrl" and "jrgateway.baseUrl" to it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("encrypted gateway stand-in can't start", e);
            }
            server.createContext("/", EncryptedGatewayServer::handle);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("jrgateway.keyUrl", base + "server/base/user/getkey");
        System.setProperty("jrgateway.baseUrl", base);
        return System.getProperty("jrgateway.baseUrl");
    }

    /** The number of key pairs issued so far. */
    public static synchronized int keysIssued() {
        return issued;
    }

    private static void handle(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (EncryptedGatewayServer.class) {
                if (ex.getRequestURI().getPath().endsWith("/server/base/user/getkey")) {
                    issued++;
                    byte[] random = new byte[12];
                    new SecureRandom().nextBytes(random);
                    accessKey = "ak" + issued;
                    secretKey = hex(random);
                    JsonObject keys = new JsonObject();
                    keys.addProperty("accesskey", accessKey);
                    keys.addProperty("secretkey", secretKey);
                    reply.addProperty("resultCode", 0);
                    reply.addProperty("resultData", keys.toString());
                } else {
                    String key = request.has("accessKey") ? request.get("accessKey").getAsString() : "";
                    String data = request.has("reqData") ? request.get("reqData").getAsString() : "";
                    String signature = request.has("signature") ? request.get("signature").getAsString() : "";
                    if (accessKey == null || !accessKey.equals(key)
                            || !hex(MessageDigest.getInstance("MD5").digest((key + "_" + data + "_" + secretKey).getBytes(StandardCharsets.UTF_8))).equals(signature)) {
                        reply.addProperty("resultCode", 6);
                        reply.addProperty("resultMsg", "access key expired");
                    } else {
                        String fields = new String(des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
                        reply.addProperty("resultCode", 0);
                        reply.addProperty("resultData", Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, fields.getBytes(StandardCharsets.UTF_8))));
                    }
                }
            }
        } catch (Exception e) {
            reply.addProperty("resultCode", 1);
            reply.addProperty("resultMsg", String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] des(int mode, byte[] input) throws Exception {
        byte[] k8 = new byte[8];
        byte[] k = secretKey.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(k, 0, k8, 0, Math.min(8, k.length));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k8)), new IvParameterSpec(k8));
        return cipher.doFinal(input);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
