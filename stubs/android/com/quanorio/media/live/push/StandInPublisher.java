// Stand-in for the SDK's native publisher (jdc_live's RTMP/MP4 writer, not rebuilt): a plain TCP stream of typed frames to rtmp://host:port/path, or a file of them for a local path.
package com.quanorio.media.live.push;

import com.quanorio.media.live.base.AVAdaptor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * rtmp:// URLs: resolves the host (DNS time), connects (connect time), sends "PUBLISH path" and
 * needs "OK" back; then each frame goes as type, key flag, pts, length and bytes. Other URLs are
 * files that get the same frames. Errors use the publisher's codes (-3010 DNS, -3011 connect,
 * -3012 publish refused, -3020 connection broken, -4001/-4002 file open/write).
 */
public class StandInPublisher implements Publisher {

    /**
     * The listener is stored but never called in this stub, so no publisher events reach it.
     */
    private AVAdaptor.OnPubEvent listener;
    private Socket socket;
    private DataOutputStream out;
    private boolean file;
    private String hostIp;
    private long dnsTime;
    private long connectTime;
    private long bytes;
    private long audioFrames;
    private long videoFrames;

    @Override
    public void setOnPubEvent(AVAdaptor.OnPubEvent listener) {
        this.listener = listener;
    }

    @Override
    public int start(String url) {
        if (url == null) {
            return AVAdaptor.RTMP_PUB_ERROR_UNKNOWN;
        }
        if (!url.startsWith("rtmp://")) {
            file = true;
            try {
                out = new DataOutputStream(new FileOutputStream(url));
                return 0;
            } catch (IOException e) {
                return -4001;
            }
        }
        URI uri = URI.create(url);
        long t0 = System.currentTimeMillis();
        InetAddress address;
        try {
            address = InetAddress.getByName(uri.getHost());
        } catch (UnknownHostException e) {
            return AVAdaptor.RTMP_PUB_ERROR_DNS_PARSE_FAILED;
        }
        dnsTime = System.currentTimeMillis() - t0;
        hostIp = address.getHostAddress();
        long t1 = System.currentTimeMillis();
        try {
            socket = new Socket();
            // With no port in the URL, 1935 (the usual RTMP port) is used; the connect gives up
            // after 5 seconds.
            socket.connect(new InetSocketAddress(address, uri.getPort() > 0 ? uri.getPort() : 1935), 5000);
            connectTime = System.currentTimeMillis() - t1;
            OutputStream raw = socket.getOutputStream();
            raw.write(("PUBLISH " + uri.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
            raw.flush();
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (!"OK".equals(reply)) {
                socket.close();
                return AVAdaptor.RTMP_PUB_ERROR_PUBLISH_FAILED;
            }
            out = new DataOutputStream(raw);
            return 0;
        } catch (IOException e) {
            return AVAdaptor.RTMP_PUB_ERROR_CONNECT_FAILED;
        }
    }

    @Override
    public int writeFrame(int type, long pts, ByteBuffer data, boolean keyFrame) {
        if (out == null) {
            return AVAdaptor.RTMP_PUB_ERROR_UNKNOWN;
        }
        ByteBuffer b = data.duplicate();
        b.rewind();
        byte[] bytesOut = new byte[b.limit()];
        b.get(bytesOut);
        try {
            // The frame header is 14 bytes, big-endian as DataOutputStream writes: 1 type byte, 1
            // key byte, 8 pts bytes and 4 length bytes, then the payload.
            out.writeByte(type);
            out.writeByte(keyFrame ? 1 : 0);
            out.writeLong(pts);
            out.writeInt(bytesOut.length);
            out.write(bytesOut);
            out.flush();
        } catch (IOException e) {
            return file ? -4002 : AVAdaptor.RTMP_PUB_ERROR_CONNECT_BREAKED;
        }
        // Only payload bytes are counted, so the uploaded-kilobytes property leaves out the
        // 14-byte headers; for example, 3000 frames of 1000 bytes give 2929.
        bytes += bytesOut.length;
        if (type == AVAdaptor.FRAME_TYPE_AUDIO) {
            audioFrames++;
        } else {
            videoFrames++;
        }
        return 0;
    }

    @Override
    public int stop() {
        try {
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignore) {
            // already gone
        }
        out = null;
        return 0;
    }

    @Override
    public void release() {
        stop();
        listener = null;
    }

    @Override
    public long getPropertyLong(int key) {
        switch (key) {
            case AVAdaptor.RTMP_PUB_PROPERTY_DNS_PARSE_TIME:
                return dnsTime;
            case AVAdaptor.RTMP_PUB_PROPERTY_CONNECT_TIME:
                return connectTime;
            case AVAdaptor.RTMP_PUB_PROPERTY_UPLOADED_KBYTES:
                return bytes / 1024;
            case AVAdaptor.RTMP_PUB_PROPERTY_AUDIO_FRAME_NUM:
                return audioFrames;
            case AVAdaptor.RTMP_PUB_PROPERTY_VIDEO_FRAME_NUM:
                return videoFrames;
            default:
                return 0;
        }
    }

    @Override
    public String getPropertyString(int key) {
        return key == AVAdaptor.RTMP_PUB_PROPERTY_HOST_IP ? hostIp : null;
    }
}
