// Stand-in MQTT broker for the long connection of com.jd.jrapp.library.longconnection (MQTT 3.1.1
// over plain TCP on 127.0.0.1): CONNECT (the password must be the config's token), SUBSCRIBE and
// UNSUBSCRIBE with + and # filters, PUBLISH at QoS 0-2 (delivered at QoS 0 or 1), PINGREQ,
// DISCONNECT, and the will message on a dropped connection. Keeps what clients published.
package stubs.jddcs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MqttBroker {

    /** A message a client published. */
    public static final class Message {
        public final String clientId;
        public final String topic;
        public final byte[] payload;

        Message(String clientId, String topic, byte[] payload) {
            this.clientId = clientId;
            this.topic = topic;
            this.payload = payload;
        }
    }

    private final String password;
    private final ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Message> published = new CopyOnWriteArrayList<>();

    /** @param password the password every client must give (null accepts any) */
    public MqttBroker(String password) throws IOException {
        this.password = password;
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "stub-mqtt-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public List<Message> published() {
        return new ArrayList<>(published);
    }

    /** Client ids connected now. */
    public List<String> clients() {
        List<String> ids = new ArrayList<>();
        for (Session s : sessions) {
            if (s.connected) {
                ids.add(s.clientId);
            }
        }
        return ids;
    }

    /** Sends a message to every client subscribed to a matching filter; returns how many got it. */
    public int publish(String topic, byte[] payload, int qos) {
        int n = 0;
        for (Session s : sessions) {
            if (s.deliver(topic, payload, qos)) {
                n++;
            }
        }
        return n;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(s, "stub-mqtt-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * A filter starting with + or # here also matches topics that start with $, unlike MQTT 3.1.1,
     * which keeps those topics out of such filters.
     */
    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) {
                return true;
            }
            if (i >= t.length) {
                return false;
            }
            if (!f[i].equals("+") && !f[i].equals(t[i])) {
                return false;
            }
        }
        return f.length == t.length;
    }

    private final class Session implements Runnable {
        private final Socket socket;
        private final Map<String, Integer> subscriptions = new ConcurrentHashMap<>();
        private OutputStream out;
        private volatile boolean connected;
        private String clientId = "";
        private String willTopic;
        private byte[] willPayload;
        private int willQos;
        private int nextId = 1;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            boolean clean = false;
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int header = in.readUnsignedByte();
                    int len = readLength(in);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    int type = header >> 4;
                    if (type == 14) {
                        clean = true;
                        break;
                    }
                    if (!handle(type, header & 0x0f, body)) {
                        break;
                    }
                }
            } catch (IOException ignored) {
                // the connection dropped
            } finally {
                connected = false;
                sessions.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // closed
                }
                if (!clean && willTopic != null) {
                    publish(willTopic, willPayload, willQos);
                }
            }
        }

        private boolean handle(int type, int flags, byte[] b) throws IOException {
            Reader r = new Reader(b);
            switch (type) {
                case 1: { // CONNECT
                    // The protocol name and level are read but never checked, so any value is
                    // accepted, unlike an MQTT 3.1.1 broker, which answers an unsupported level
                    // with return code 1.
                    r.string();
                    r.u8();
                    int cf = r.u8();
                    // The keep-alive is discarded, so a silent client is never dropped, unlike
                    // MQTT 3.1.1, where the broker disconnects a client that stays silent for one
                    // and a half keep-alive periods.
                    r.u16();
                    // A second connection with the same client id does not close the first one
                    // here, unlike MQTT 3.1.1, where the broker disconnects the existing client.
                    clientId = r.string();
                    if ((cf & 0x04) != 0) {
                        willTopic = r.string();
                        willPayload = r.bytes();
                        willQos = (cf >> 3) & 3;
                    }
                    if ((cf & 0x80) != 0) {
                        // The user name is read only to skip it and is never checked.
                        r.string();
                    }
                    String pass = (cf & 0x40) != 0 ? new String(r.bytes(), StandardCharsets.UTF_8) : null;
                    boolean ok = password == null || password.equals(pass);
                    send(new byte[]{0x20, 2, 0, (byte) (ok ? 0 : 5)});
                    connected = ok;
                    return ok;
                }
                case 3: { // PUBLISH
                    // The retain flag (bit 0 of flags) is ignored, so no retained message is kept
                    // for later subscribers, unlike MQTT 3.1.1.
                    int qos = (flags >> 1) & 3;
                    String topic = r.string();
                    int id = qos > 0 ? r.u16() : 0;
                    byte[] payload = r.rest();
                    published.add(new Message(clientId, topic, payload));
                    if (qos == 1) {
                        send(new byte[]{0x40, 2, (byte) (id >> 8), (byte) id});
                    } else if (qos == 2) {
                        send(new byte[]{0x50, 2, (byte) (id >> 8), (byte) id});
                    }
                    publish(topic, payload, qos);
                    return true;
                }
                case 6: { // PUBREL
                    int id = r.u16();
                    send(new byte[]{0x70, 2, (byte) (id >> 8), (byte) id});
                    return true;
                }
                case 8: { // SUBSCRIBE
                    int id = r.u16();
                    ByteArrayOutputStream granted = new ByteArrayOutputStream();
                    while (r.left() > 0) {
                        String filter = r.string();
                        // The granted QoS is capped at 1, so a request for QoS 2 gets 1, where an
                        // MQTT 3.1.1 broker could grant 2.
                        int q = Math.min(r.u8() & 3, 1);
                        subscriptions.put(filter, q);
                        granted.write(q);
                    }
                    byte[] g = granted.toByteArray();
                    ByteArrayOutputStream p = new ByteArrayOutputStream();
                    p.write(0x90);
                    writeLength(p, 2 + g.length);
                    p.write(id >> 8);
                    p.write(id);
                    p.write(g);
                    send(p.toByteArray());
                    return true;
                }
                case 10: { // UNSUBSCRIBE
                    int id = r.u16();
                    while (r.left() > 0) {
                        subscriptions.remove(r.string());
                    }
                    send(new byte[]{(byte) 0xB0, 2, (byte) (id >> 8), (byte) id});
                    return true;
                }
                case 12: // PINGREQ
                    send(new byte[]{(byte) 0xD0, 0});
                    return true;
                default: // PUBACK, PUBREC, PUBCOMP of our deliveries
                    return true;
            }
        }

        boolean deliver(String topic, byte[] payload, int qos) {
            if (!connected) {
                return false;
            }
            Integer subQos = null;
            for (Map.Entry<String, Integer> e : subscriptions.entrySet()) {
                if (matches(e.getKey(), topic)) {
                    subQos = subQos == null ? e.getValue() : Math.max(subQos, e.getValue());
                }
            }
            if (subQos == null) {
                return false;
            }
            // The delivery QoS is the lower of the published and subscribed QoS, capped at 1. For
            // example, a QoS 2 publish to a QoS 1 subscription goes out at QoS 1, so QoS 2 is
            // never delivered.
            int q = Math.min(Math.min(qos, subQos), 1);
            try {
                ByteArrayOutputStream p = new ByteArrayOutputStream();
                byte[] t = topic.getBytes(StandardCharsets.UTF_8);
                p.write(0x30 | (q << 1));
                writeLength(p, 2 + t.length + (q > 0 ? 2 : 0) + payload.length);
                p.write(t.length >> 8);
                p.write(t.length);
                p.write(t);
                if (q > 0) {
                    int id;
                    synchronized (this) {
                        id = nextId;
                        nextId = nextId % 65535 + 1;
                    }
                    p.write(id >> 8);
                    p.write(id);
                }
                p.write(payload);
                send(p.toByteArray());
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private synchronized void send(byte[] packet) throws IOException {
            out.write(packet);
            out.flush();
        }
    }

    private static int readLength(DataInputStream in) throws IOException {
        int value = 0;
        int mul = 1;
        for (int i = 0; i < 4; i++) {
            int b = in.readUnsignedByte();
            value += (b & 0x7f) * mul;
            if ((b & 0x80) == 0) {
                return value;
            }
            mul *= 128;
        }
        throw new EOFException("bad length");
    }

    private static void writeLength(ByteArrayOutputStream p, int len) {
        do {
            int b = len % 128;
            len /= 128;
            p.write(len > 0 ? b | 0x80 : b);
        } while (len > 0);
    }

    private static final class Reader {
        private final byte[] b;
        private int pos;

        Reader(byte[] b) {
            this.b = b;
        }

        int u8() {
            return b[pos++] & 0xff;
        }

        int u16() {
            return (u8() << 8) | u8();
        }

        byte[] bytes() {
            int n = u16();
            byte[] r = new byte[n];
            System.arraycopy(b, pos, r, 0, n);
            pos += n;
            return r;
        }

        String string() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        byte[] rest() {
            byte[] r = new byte[b.length - pos];
            System.arraycopy(b, pos, r, 0, r.length);
            pos = b.length;
            return r;
        }

        int left() {
            return b.length - pos;
        }
    }
}
