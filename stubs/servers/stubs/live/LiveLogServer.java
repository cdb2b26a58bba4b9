// Stand-in for the live gateway: the live SDK log collector (uploadInfo) the room picture calls (and the uploaded pictures under /image/<id>), the room's stream state (queryConfig) and the anchor's heartbeat (heartBeat); it takes the uploadInfo calls, decrypts "info" as the SDK encrypts it and keeps the records.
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
 * "fenrelin.live.baseUrl" to itself. Also answers the room picture calls (see chart()).
 */
public final class LiveLogServer {
    private static final String LOG_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6WKnIif7DOgEoLYoEcM7m0mCbFj9dKmPy8CQpXfkWvzibR+yApUM8TYhXLHweh2YmeYfmU4HVRPg1YDT2bkf2X3wappKgJ2hZ7ksK1qrEXO7ClHxeVaCDjdEcLzmD//ZBEOAUVpVyv5aFoZZ3THe/L5HJ3xwhL8L0ZXtCjK5cyQIDAQAB";
    private static HttpServer server;
    private static final List<JsonObject> RECORDS = new ArrayList<>();
    private static final java.util.Map<String, List<JsonObject>> ROOMS = new java.util.HashMap<>();
    private static final java.util.Map<String, String> USED = new java.util.HashMap<>();
    private static final java.util.Map<String, Integer> LIVE_STATUS = new java.util.HashMap<>();
    private static final java.util.Map<String, List<String>> BEATS = new java.util.HashMap<>();
    private static final java.util.Map<String, byte[]> IMAGES = new java.util.HashMap<>();
    private static int imageSeq;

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
            for (String name : new String[]{"getImageList", "getUsedImage", "updateImageList", "updateUsedImage", "uploadImage", "uploadImageEvent", "queryConfig", "heartBeat"}) {
                server.createContext("/gw/generic/live/na/m/" + name, exchange -> {
                    byte[] answer;
                    try {
                        JsonObject reqData = JsonParser.parseString(JsonParser.parseString(read(exchange.getRequestBody()))
                                .getAsJsonObject().get("reqData").getAsString()).getAsJsonObject();
                        answer = chart(name, reqData).toString().getBytes(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        answer = "{\"resultCode\":400,\"resultMsg\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.sendResponseHeaders(200, answer.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(answer);
                    }
                });
            }
            server.createContext("/image/", exchange -> {
                byte[] image;
                synchronized (LiveLogServer.class) {
                    image = IMAGES.get(exchange.getRequestURI().getPath().substring("/image/".length()));
                }
                if (image == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(image));
                exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            });
            server.start();
        }
        System.setProperty("fenrelin.live.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw/generic/live/na/m/");
        return System.getProperty("fenrelin.live.baseUrl");
    }

    /** Sets a room's stream state as queryConfig answers it (0 not started, 1 live, 2 host gone, 3 room off, 4 cut). */
    public static synchronized void setLiveStatus(String room, int status) {
        LIVE_STATUS.put(room, status);
    }

    /** The anchor's heartbeat events (eventType: start, beat, done) a room got, in order. */
    public static synchronized List<String> heartBeats(String room) {
        return new ArrayList<>(BEATS.getOrDefault(room, new ArrayList<>()));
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

    /**
     * The room picture calls ("chart" API): pictures are kept per liveRoomId in upload order, at most
     * 10 (then 6001), each one's bytes served under /image/<id>; updateImageList drops deleteList and orders by orderList; updateUsedImage marks
     * the taught one ("" clears). Answers {"resultCode":0,"resultData":{"result":{"code","msg"},...}}.
     */
    private static synchronized JsonObject chart(String name, JsonObject req) {
        JsonObject data = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "");
        String room = req.has("liveRoomId") ? req.get("liveRoomId").getAsString() : "";
        if (room.isEmpty()) {
            result.addProperty("code", 1001);
            result.addProperty("msg", "no room");
        } else {
            java.util.List<JsonObject> images = ROOMS.computeIfAbsent(room, k -> new ArrayList<>());
            if ("uploadImage".equals(name)) {
                if (!req.has("base64") || Base64.getDecoder().decode(req.get("base64").getAsString()).length == 0) {
                    result.addProperty("code", 1002);
                    result.addProperty("msg", "no image");
                } else if (images.size() >= 10) {
                    result.addProperty("code", 6001);
                    result.addProperty("msg", "full");
                } else {
                    JsonObject image = new JsonObject();
                    String id = "img-" + (++imageSeq);
                    image.addProperty("imgId", id);
                    image.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/image/" + id);
                    image.addProperty("checkStatus", "1");
                    IMAGES.put(id, Base64.getDecoder().decode(req.get("base64").getAsString()));
                    images.add(image);
                }
            } else if ("updateImageList".equals(name)) {
                java.util.Set<String> gone = new java.util.HashSet<>();
                req.getAsJsonArray("deleteList").forEach(e -> gone.add(e.getAsString()));
                images.removeIf(i -> gone.contains(i.get("imgId").getAsString()));
                java.util.List<String> order = new ArrayList<>();
                req.getAsJsonArray("orderList").forEach(e -> order.add(e.getAsString()));
                images.sort(java.util.Comparator.comparingInt(i -> {
                    int at = order.indexOf(i.get("imgId").getAsString());
                    return at < 0 ? Integer.MAX_VALUE : at;
                }));
            } else if ("heartBeat".equals(name)) {
                // the anchor's heartbeat: "start" puts the room on air, "done" closes it; answers the room's state
                String event = req.has("eventType") ? req.get("eventType").getAsString() : "";
                BEATS.computeIfAbsent(room, k -> new ArrayList<>()).add(event);
                if ("start".equals(event)) {
                    LIVE_STATUS.put(room, 1);
                } else if ("done".equals(event)) {
                    LIVE_STATUS.put(room, 3);
                }
                data.addProperty("liveStatus", LIVE_STATUS.getOrDefault(room, 0));
            } else if ("queryConfig".equals(name)) {
                data.addProperty("liveStatus", LIVE_STATUS.getOrDefault(room, 0));
            } else if ("updateUsedImage".equals(name)) {
                USED.put(room, req.has("imageId") ? req.get("imageId").getAsString() : "");
            }
            String used = USED.getOrDefault(room, "");
            if ("getImageList".equals(name)) {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                images.forEach(list::add);
                data.add("imageList", list);
                data.addProperty("usedImageId", used);
            } else if ("getUsedImage".equals(name)) {
                images.stream().filter(i -> i.get("imgId").getAsString().equals(used)).findFirst()
                        .ifPresent(i -> data.add("image", i));
            }
        }
        data.add("result", result);
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", 0);
        answer.addProperty("resultMsg", "");
        answer.add("resultData", data);
        return answer;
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
