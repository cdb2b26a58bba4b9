// Stand-in for the video cache proxy library (com.danikula.videocache): a local HTTP proxy that streams a remote file and keeps a copy in a cache folder.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike AndroidVideoCache, this stub has no cache size limit or eviction, and names cache files
 * by the MD5 of the url without keeping its extension. It reads only the request line, so a Range
 * header is ignored and each request streams the whole body from the start. It opens its own
 * remote connection for each request rather than sharing one download among clients, and it does
 * not ping the proxy to fall back to the original url when the proxy cannot be reached.
 */
public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        this(new File(context.getCacheDir(), "video-cache"));
    }

    HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
        cacheRoot.mkdirs();
    }

    /** A cached file as a file:/// url, else the url through this proxy (which caches while it plays). */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            return "file:///" + cached.getAbsolutePath();
        }
        try {
            return "http://127.0.0.1:" + port() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.computeIfAbsent(url, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public synchronized void shutdown() {
        pool.shutdownNow();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    File cacheFile(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return new File(cacheRoot, sb.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized int port() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            pool.execute(() -> {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket s = serverSocket.accept();
                        pool.execute(() -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                line.append((char) c);
            }
            String[] parts = line.toString().trim().split(" ");
            if (parts.length < 2) {
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int total = conn.getContentLength();
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + conn.getResponseCode() + " OK\r\nContent-Type: "
                    + conn.getContentType() + "\r\n" + (total >= 0 ? "Content-Length: " + total + "\r\n" : "")
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            File target = cacheFile(url);
            File part = new File(target.getPath() + ".download");
            long done = 0;
            try (InputStream body = conn.getInputStream(); FileOutputStream file = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = body.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    file.write(buf, 0, n);
                    done += n;
                    notifyListeners(part, url, total > 0 ? (int) (done * 100 / total) : 0);
                }
            }
            out.flush();
            if ((total < 0 || done == total) && part.renameTo(target)) {
                notifyListeners(target, url, 100);
            }
        } catch (IOException ignored) {
        }
    }

    private void notifyListeners(File file, String url, int percents) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            for (CacheListener l : list) {
                l.onCacheAvailable(file, url, percents);
            }
        }
    }
}
