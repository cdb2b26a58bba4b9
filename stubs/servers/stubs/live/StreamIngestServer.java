// Stand-in live ingest server (an RTMP server, not rebuilt) for the media SDK's stand-in publisher: takes "PUBLISH path", answers "OK", then counts the typed frames of each stream.
package stubs.live;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StreamIngestServer {

    /** What a stream sent: audio frames, video frames, key frames, bytes. */
    public static final class Stream {
        public final AtomicLong audio = new AtomicLong();
        public final AtomicLong video = new AtomicLong();
        public final AtomicLong keyFrames = new AtomicLong();
        public final AtomicLong bytes = new AtomicLong();
        public volatile boolean closed;
    }

    private static final Map<String, Stream> STREAMS = new ConcurrentHashMap<>();
    private static ServerSocket server;
    private static String baseUrl;

    private StreamIngestServer() {
    }

    /** Starts once on a free port; returns "rtmp://127.0.0.1:port/". */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("ingest stand-in did not start", e);
        }
        baseUrl = "rtmp://127.0.0.1:" + server.getLocalPort() + "/";
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "ingest-stream");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ingest-accept");
        accept.setDaemon(true);
        accept.start();
        return baseUrl;
    }

    public static Stream stream(String path) {
        return STREAMS.get(path);
    }

    private static void serve(Socket socket) {
        Stream stream = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            // A real RTMP server starts with a binary handshake (a C0 version byte, then C1 and C2
            // blocks); this stub instead reads one text line, ending at '\n', a 0 byte or the end
            // of the stream.
            while ((c = in.read()) > 0 && c != '\n') {
                line.append((char) c);
            }
            String text = line.toString();
            OutputStream out = s.getOutputStream();
            if (!text.startsWith("PUBLISH /")) {
                out.write("NO\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            stream = new Stream();
            STREAMS.put(text.substring("PUBLISH ".length()), stream);
            out.write("OK\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            DataInputStream data = new DataInputStream(in);
            while (true) {
                // Real RTMP sends chunked messages whose type id is 8 for audio and 9 for video;
                // each frame here is a type byte (1 counts as audio, any other as video), a key
                // flag, a skipped long, a length and that many skipped bytes.
                int type = data.readByte();
                boolean key = data.readByte() == 1;
                data.readLong();
                int len = data.readInt();
                data.skipBytes(len);
                (type == 1 ? stream.audio : stream.video).incrementAndGet();
                if (key) {
                    stream.keyFrames.incrementAndGet();
                }
                stream.bytes.addAndGet(len);
            }
        } catch (EOFException end) {
            // the publisher stopped
        } catch (IOException e) {
            // the publisher went away
        } finally {
            if (stream != null) {
                stream.closed = true;
            }
        }
    }
}
