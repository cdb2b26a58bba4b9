// Stand-in for the long connection's servers (no outside host is called): the config endpoint
// (GET /getConnInfo/app: broker host and port, app name, token, keep-alive, default topics) and
// the MQTT broker it names (MqttBroker), both on 127.0.0.1.
package stubs.jddcs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class JddcsStubServer {
    public static final String APP_NAME = "jdjr";
    public static final String TOKEN = "stub-token";
    /** Topic the config asks every client to subscribe. */
    public static final String DEFAULT_TOPIC = "message-push";
    private static HttpServer server;
    private static MqttBroker broker;

    private JddcsStubServer() {
    }

    /** Starts both; returns the config URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                broker = new MqttBroker(TOKEN);
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/getConnInfo/app", ex -> {
                    JsonObject data = new JsonObject();
                    data.addProperty("appName", APP_NAME);
                    data.addProperty("token", TOKEN);
                    data.addProperty("host", "127.0.0.1");
                    data.addProperty("port", broker.getPort());
                    data.addProperty("encryptType", 0);
                    data.addProperty("keepAliveSeconds", 60);
                    data.addProperty("connectTimeoutSeconds", 10);
                    data.addProperty("cleanSession", true);
                    data.addProperty("willQos", 0);
                    data.addProperty("willRetain", false);
                    JsonArray topics = new JsonArray();
                    JsonObject t = new JsonObject();
                    t.addProperty("topic", DEFAULT_TOPIC);
                    t.addProperty("qos", 1);
                    topics.add(t);
                    data.add("subTopics", topics);
                    JsonObject reply = new JsonObject();
                    reply.add("data", data);
                    byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(200, out.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(out);
                    }
                });
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("long connection stand-in did not start", e);
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/getConnInfo/app";
    }

    public static MqttBroker broker() {
        return broker;
    }
}
