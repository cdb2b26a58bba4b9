// Stand-in for the bank-card scanner's gateway (scan config and server-side card recognition), answering from the request.
package stubs.ocr;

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
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST /api/v2/config/queryConfig: code 0 with the three config groups when appName, appAuthorityKey,
 * businessId and extra.token are given, else code 401.
 * POST /api/v2/sdkocr/bankcard: decodes imageItem.imgBase64; when the decoded bytes hold a run of
 * 16-19 digits (the card face text a test hands in) that run is the card number; a sealed image (the
 * scanner's p7 envelope, which only the certificate holder opens) gets a Luhn-valid number read from
 * its digest; else code 2001 "no card". data = Base64(AES/CBC(key = IV = MD5(fenrelin.ocr.aesKey))). Sets fenrelin.ocr.baseUrl and fenrelin.ocr.aesKey.
 */
public final class BankCardOcrServer {
    private static final String KEY = "stub-ocr-key";
    private static HttpServer server;

    private BankCardOcrServer() {
    }

    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("ocr stand-in can't start", e);
            }
            server.createContext("/api/v2/config/queryConfig", exchange -> answer(exchange, config(read(exchange))));
            server.createContext("/api/v2/sdkocr/bankcard", exchange -> answer(exchange, recognize(read(exchange))));
            server.start();
        }
        System.setProperty("fenrelin.ocr.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("fenrelin.ocr.aesKey", KEY);
        return System.getProperty("fenrelin.ocr.baseUrl");
    }

    private static String config(JsonObject req) {
        if (!has(req, "appName") || !has(req, "appAuthorityKey") || !has(req, "businessId")
                || !req.has("extra") || !has(req.getAsJsonObject("extra"), "token")) {
            return "{\"code\":401,\"msg\":\"missing caller\"}";
        }
        return "{\"code\":0,\"data\":{\"allInOneVersion\":\"1\",\"configGroupMap\":{"
                + "\"bankcard_algo_sdk\":{\"config\":{\"bankcard_thCard\":\"0.8\",\"bankcard_frameNum\":\"3\"}},"
                + "\"bankcard_algo_sdk_downgraded\":{\"config\":{\"bankcard_thCard\":\"0.6\",\"bankcard_frameNum\":\"1\"}},"
                + "\"bankcard_sdk\":{\"config\":{\"sdk_bankcard_detection_timeout\":\"20\",\"sdk_bankcard_downgrade_timeout\":\"10\","
                + "\"sdk_bankcard_retry_count\":\"3\",\"sdk_bankcard_confirm_editor\":\"false\"}}}}}";
    }

    private static String recognize(JsonObject req) {
        String text;
        try {
            text = new String(Base64.getDecoder().decode(req.getAsJsonObject("imageItem").get("imgBase64").getAsString()),
                    StandardCharsets.ISO_8859_1);
        } catch (RuntimeException e) {
            return "{\"code\":400,\"msg\":\"bad image\"}";
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{16,19}").matcher(text);
        String number;
        if (m.find()) {
            number = m.group();
        } else if (isEnvelope(text.getBytes(StandardCharsets.ISO_8859_1))) {
            number = numberOf(text.getBytes(StandardCharsets.ISO_8859_1));
        } else {
            return "{\"code\":2001,\"msg\":\"no card\"}";
        }
        JsonObject info = new JsonObject();
        info.addProperty("cardNumber", number);
        info.addProperty("cardType", "DC");
        JsonObject data = new JsonObject();
        data.add("bankcardInfo", info);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("serialNo", Long.toHexString(System.nanoTime()));
        out.addProperty("data", encrypt(data.toString()));
        return out.toString();
    }

    /** A sealed image as the scanner sends it: 2-byte key length, wrapped key, 16-byte IV, AES blocks. */
    private static boolean isEnvelope(byte[] b) {
        if (b.length < 2) {
            return false;
        }
        int keyLen = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
        int rest = b.length - 2 - keyLen - 16;
        return keyLen > 0 && rest > 0 && rest % 16 == 0;
    }

    /**
     * The stand-in can't open the seal (the key is the certificate holder's): it reads a 16-digit
     * number from the sealed bytes' SHA-256, bank prefix 62, last digit the Luhn check digit.
     */
    private static String numberOf(byte[] sealed) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(sealed);
            StringBuilder sb = new StringBuilder("62");
            for (int i = 0; sb.length() < 15; i++) {
                sb.append((h[i] & 0xff) % 10);
            }
            int sum = 0;
            for (int i = 0; i < 15; i++) {
                int d = sb.charAt(14 - i) - '0';
                if (i % 2 == 0) {
                    d *= 2;
                    if (d > 9) {
                        d -= 9;
                    }
                }
                sum += d;
            }
            return sb.append((10 - sum % 10) % 10).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && !o.get(k).getAsString().isEmpty();
    }

    private static String encrypt(String plain) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        try {
            return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
