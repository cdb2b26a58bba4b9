/*
 * One output of the streamer. It drives a Publisher from a single daemon worker thread, so start,
 * header writes, frame writes and stop run one at a time in call order. The started flag and the
 * two headers are volatile because callers read them on their own threads to decide what to queue.
 * Results reach the listener through a main-looper Handler. A track's header must be set before
 * writeFrame queues frames of that track.
 */
package com.quanorio.media.live.push;

import android.os.Handler;
import android.os.Looper;

import com.quanorio.media.live.base.AVAdaptor;
import com.quanorio.media.live.util.LibLoadUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One output of the live streamer (an RTMP stream or a local file). It connects on its own
 * thread; its listener hears, on the main thread: info 1 when connected, 2 once the audio header
 * is written (video may follow), 4 when stopped, the publisher's bandwidth events (100-103), and
 * errors (the publisher's codes). Frames are written once the header of their track is.
 */
public abstract class BasePush {

    public interface PushListener {
        void onError(int errorCode, long code);

        void onInfo(int code, long value);
    }

    public static final int INFO_CONNECTED = 1;
    public static final int INFO_AUDIO_HEADER = 2;
    public static final int INFO_STOPPED = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread keeps every publisher call in order, and as a daemon thread it does not keep
     * the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "live-push");
            t.setDaemon(true);
            return t;
        }
    });
    protected PushListener listener;
    protected String url;
    private Publisher publisher;
    private volatile boolean started;
    private volatile ByteBuffer audioExtra;
    private volatile ByteBuffer videoExtra;
    /**
     * Incremented only on the worker thread, after a successful write.
     */
    private long framesWritten;

    public void setPushListener(PushListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The native publisher when jdc_live is loaded, else the JVM stand-in. */
    protected Publisher createPublisher() {
        return LibLoadUtil.isLoaded() ? new AVAdaptorPublisher() : new StandInPublisher();
    }

    public void start() {
        final String target = url;
        // The headers seen at call time are captured here. When the task runs, a header that is
        // unchanged since then is cleared, so the new connection must receive it again, while a
        // header set after start() was called survives. Example: old audio header A, then start(),
        // then header B arrives before the task runs; audioExtra is B, not A, so B is kept.
        final ByteBuffer staleAudio = audioExtra;
        final ByteBuffer staleVideo = videoExtra;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A repeated start while already connected does nothing.
                if (started) {
                    return;
                }
                if (audioExtra == staleAudio) {
                    audioExtra = null;
                }
                if (videoExtra == staleVideo) {
                    videoExtra = null;
                }
                publisher = createPublisher();
                publisher.setOnPubEvent(new AVAdaptor.OnPubEvent() {
                    @Override
                    public void onPubEvent(int event, long value) {
                        postInfo(event, value);
                    }
                });
                int ret = publisher.start(target);
                // A negative result means the connection failed. The publisher is released, the
                // code is reported as an error, and started stays false.
                if (ret < 0) {
                    publisher.release();
                    publisher = null;
                    postError(ret, 0);
                    return;
                }
                started = true;
                postInfo(INFO_CONNECTED, 0);
            }
        });
    }

    public void stop() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A stop before a successful start, or after a failed write has already torn the
                // session down, posts nothing.
                if (!started) {
                    return;
                }
                started = false;
                publisher.stop();
                publisher.release();
                postInfo(INFO_STOPPED, 0);
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAudioExtraGot() {
        return audioExtra != null;
    }

    public boolean isVideoExtraGot() {
        return videoExtra != null;
    }

    public void setAudioExtra(final ByteBuffer extra) {
        // A null header is ignored and leaves any earlier header in place.
        if (extra == null) {
            return;
        }
        // The header is stored at once, so isAudioExtraGot turns true before the write runs and
        // PushManager does not hand over a second header.
        audioExtra = extra;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The header goes through the same write path as frames, with pts 0. If the push
                // is not started, the write is skipped but the header stays stored.
                // INFO_AUDIO_HEADER is posted only when the header is actually written.
                if (write(AVAdaptor.FRAME_TYPE_AUDIO, 0, extra.duplicate(), false)) {
                    postInfo(INFO_AUDIO_HEADER, 0);
                }
            }
        });
    }

    public void setVideoExtra(final ByteBuffer extra) {
        if (extra == null) {
            return;
        }
        videoExtra = extra;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The video header is written flagged as a key frame; unlike audio, no info is
                // posted for it.
                write(AVAdaptor.FRAME_TYPE_VIDEO, 0, extra.duplicate(), true);
            }
        });
    }

    /** An encoded frame of a track whose header was written. */
    public void writeFrame(final int type, final long pts, final ByteBuffer data, final boolean keyFrame) {
        // Checked on the caller thread so that frames which would be skipped are not queued; write
        // checks started again on the worker.
        if (!started || (type == AVAdaptor.FRAME_TYPE_AUDIO ? audioExtra : videoExtra) == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (write(type, pts, data, keyFrame)) {
                    framesWritten++;
                }
            }
        });
    }

    private boolean write(int type, long pts, ByteBuffer data, boolean keyFrame) {
        if (!started || publisher == null) {
            return false;
        }
        int ret = publisher.writeFrame(type, pts, data, keyFrame);
        // Any negative write result ends the session. started turns false so later queued writes
        // return early, then the publisher is stopped and released and the code is reported.
        if (ret < 0) {
            started = false;
            publisher.stop();
            publisher.release();
            postError(ret, 0);
            return false;
        }
        return true;
    }

    public long getFramesWritten() {
        return framesWritten;
    }

    public long getConnectTime() {
        // These getters query the publisher from the calling thread; before the first start they
        // return 0 or null.
        return publisher == null ? 0 : publisher.getPropertyLong(AVAdaptor.RTMP_PUB_PROPERTY_CONNECT_TIME);
    }

    public long getDnsParseTime() {
        return publisher == null ? 0 : publisher.getPropertyLong(AVAdaptor.RTMP_PUB_PROPERTY_DNS_PARSE_TIME);
    }

    public String getHostIP() {
        return publisher == null ? null : publisher.getPropertyString(AVAdaptor.RTMP_PUB_PROPERTY_HOST_IP);
    }

    public void release() {
        // stop is queued before shutdown, so the worker still runs it after the tasks already
        // queued. Once shutdown has run, the executor rejects any new task.
        stop();
        worker.shutdown();
    }

    private void postInfo(final int code, final long value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the message runs, so a listener set or cleared in the
                // meantime decides who hears it.
                if (listener != null) {
                    listener.onInfo(code, value);
                }
            }
        });
    }

    private void postError(final int code, final long value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, value);
                }
            }
        });
    }
}
