/*
 * Drives the live push SDK as the app uses it. The SDK is initialised through JDCNLiveSDK, and a
 * stream is then pushed to the local ingest server or recorded to a file. Each test builds its
 * instance through live(), which records info and error callbacks and log records into thread-safe
 * lists. waitFor polls those lists and the server's stream counters. The app's log listener is
 * wrapped for the test and put back after each test. Other tests call the beauty filter and frame
 * processor directly, without a push.
 */
package com.quanorio.media.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.fenrelin.live.biz.JDCNLiveSDK;
import com.quanorio.media.live.base.AVFrameBase;
import com.quanorio.media.live.base.TargetPipeline;
import com.quanorio.media.live.base.buffer.ImgBufFormat;
import com.quanorio.media.live.base.buffer.ImgBufFrame;
import com.quanorio.media.live.filter.beauty.imgtex.BeautySimpleFilter;
import com.quanorio.media.live.filter.beauty.imgtex.FrameProcessor;
import com.quanorio.mt.log.LogListener;
import com.quanorio.mt.log.LogManager;
import com.quanorio.mt.log.LogRecord;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StubServers;
import stubs.live.StreamIngestServer;

/**
 * The live SDK as the app reaches it: JDCNLiveSDK initialises it, then a stream is pushed to the
 * stand-in ingest server over the stand-in publisher, with its logs going to the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class QuanoRioLiveTest {

    /**
     * Each entry holds a callback's what, first and second arguments in that order.
     */
    private final List<int[]> infos = new CopyOnWriteArrayList<>();
    private final List<int[]> errors = new CopyOnWriteArrayList<>();
    private final List<LogRecord> logs = new CopyOnWriteArrayList<>();
    private LogListener appListener;

    /** The app's log listener (JDCNLiveLogImpl) comes back for the other tests. */
    @After
    public void restoreLogListener() {
        if (appListener != null) {
            LogManager.INSTANCE.setListener(appListener);
        }
    }

    private LogRecord log(String category) {
        for (LogRecord r : logs) {
            if (category.equals(r.getCategory())) {
                return r;
            }
        }
        return null;
    }

    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s, idling the main looper before each check so main-thread callbacks
        // have run when the condition is read.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Initialises the SDK before the log listener is read, so the saved listener is the one
     * initialisation installed; the wrapper then records each record and forwards it on.
     */
    private QuanoRioLive live(QuanoRioLive live) {
        JDCNLiveSDK.getInstance().initLiveSDK(RuntimeEnvironment.getApplication());
        appListener = LogManager.INSTANCE.getListener();
        LogManager.INSTANCE.setListener(record -> {
            logs.add(record);
            appListener.onLog(record);
        });
        live.setOnInfoListener((what, a, b) -> infos.add(new int[]{what, a, b}));
        live.setOnErrorListener((what, a, b) -> errors.add(new int[]{what, a, b}));
        return live;
    }

    /**
     * True if any info callback so far carried this what code, whatever its extra arguments.
     */
    private boolean info(int what) {
        for (int[] i : infos) {
            if (i[0] == what) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushStartsWhenThePreviewHasASizeAndStreamsAudioAndVideo() throws Exception {
        QuanoRioLive live = live(new QuanoRioLive(RuntimeEnvironment.getApplication()));
        live.setUrl(System.getProperty("stubs.live.ingestUrl") + "live/room1");
        // The property value is joined straight onto "live/room1", so it must end with a slash.
        live.startCameraPreview();
        assertTrue(live.startPush());
        // startPush is accepted but no push is running yet, because the preview has no size.
        assertFalse(live.isPushing());

        live.setPreviewSurfaceSize(640, 360);
        // Setting the size lets the push begin; the server must then have received more than two
        // video and more than two audio frames for the room.
        waitFor(() -> info(0) && StreamIngestServer.stream("/live/room1") != null
                && StreamIngestServer.stream("/live/room1").video.get() > 2
                && StreamIngestServer.stream("/live/room1").audio.get() > 2);
        assertTrue(info(1000));
        assertTrue(StreamIngestServer.stream("/live/room1").keyFrames.get() > 0);
        // The DNS log can come later than the frames, so it is waited for on its own, and its
        // host_ip must be the loopback address the URL names.
        waitFor(() -> log("jdlive_dns") != null);
        assertNotNull(log("jdlive_connectSuccess"));
        assertEquals("127.0.0.1", log("jdlive_dns").getExtras().get("host_ip"));

        live.stopPush();
        // stopPush must close the stream on the server before the instance is released.
        waitFor(() -> StreamIngestServer.stream("/live/room1").closed);
        live.release();
        assertTrue(errors.isEmpty());
    }

    @Test
    public void refusedConnectionIsReportedAsConnectError() throws Exception {
        QuanoRioLive live = live(new QuanoRioLive(RuntimeEnvironment.getApplication()));
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the connect is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        live.setUrl("rtmp://127.0.0.1:" + port + "/live/none");
        live.setPreviewSurfaceSize(640, 360);
        live.startPush();
        waitFor(() -> !errors.isEmpty());
        // -1006 is the error code this test expects for a refused connection, and the push must
        // not count as running.
        assertEquals(-1006, errors.get(0)[0]);
        assertFalse(live.isPushing());
        live.release();
    }

    /** With no log listener registered, a push still streams its video once the audio header is out. */
    @Test
    public void pushStreamsWithNoLogListener() throws Exception {
        QuanoRioLive live = live(new QuanoRioLive(RuntimeEnvironment.getApplication()));
        // Replaces the wrapper installed by live() with no listener; @After still restores the
        // app's listener.
        LogManager.INSTANCE.setListener(null);
        live.setUrl(System.getProperty("stubs.live.ingestUrl") + "live/room2");
        live.startCameraPreview();
        live.startPush();
        live.setPreviewSurfaceSize(640, 360);
        waitFor(() -> info(0) && StreamIngestServer.stream("/live/room2") != null
                && StreamIngestServer.stream("/live/room2").video.get() > 2);
        live.stopPush();
        waitFor(() -> StreamIngestServer.stream("/live/room2").closed);
        live.release();
    }

    /** An audio-only push streams its audio and starts no video encoder. */
    @Test
    public void audioOnlyPushStartsNoVideoEncoder() throws Exception {
        QuanoRioLive live = live(new QuanoRioLive(RuntimeEnvironment.getApplication()));
        live.setAudioOnly(true);
        live.setUrl(System.getProperty("stubs.live.ingestUrl") + "live/room3");
        live.setPreviewSurfaceSize(640, 360);
        live.startPush();
        waitFor(() -> info(0) && StreamIngestServer.stream("/live/room3") != null
                && StreamIngestServer.stream("/live/room3").audio.get() > 2);
        // The encoder field is read directly, and the video encoder must stay idle while audio
        // frames reach the server.
        assertFalse(live.mVideoEncoderManager.getEncoder().isEncoding());
        live.stopPush();
        live.release();
    }

    /** With no log listener registered, a refused connection still reaches the app's error listener. */
    @Test
    public void refusedConnectionIsReportedWithNoLogListener() throws Exception {
        QuanoRioLive live = live(new QuanoRioLive(RuntimeEnvironment.getApplication()));
        LogManager.INSTANCE.setListener(null);
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        live.setUrl("rtmp://127.0.0.1:" + port + "/live/none");
        live.setPreviewSurfaceSize(640, 360);
        live.startPush();
        waitFor(() -> !errors.isEmpty());
        assertEquals(-1006, errors.get(0)[0]);
        live.release();
    }

    @Test
    public void recordWritesTheStreamToAFileAndReportsItsStop() throws Exception {
        QuanoRioLive live = live(new QuanoRioLive(RuntimeEnvironment.getApplication()));
        File file = File.createTempFile("record", ".mp4");
        live.setPreviewSurfaceSize(640, 360);
        live.startCameraPreview();
        live.startRecord(file.getPath());
        // The file must grow past 1000 bytes after info 1, so data is written and not just a
        // header.
        waitFor(() -> info(1) && file.length() > 1000);
        live.stopRecord();
        // Stopping the record is confirmed by info 2 and by isRecording turning false, both waited
        // for.
        waitFor(() -> info(2) && !live.isRecording());
        live.release();
    }

    /** Stopping a recording with no push running stops the encoders too. */
    @Test
    public void stoppedRecordStopsTheEncoders() throws Exception {
        QuanoRioLive live = live(new QuanoRioLive(RuntimeEnvironment.getApplication()));
        File file = File.createTempFile("record", ".mp4");
        live.setPreviewSurfaceSize(640, 360);
        live.startCameraPreview();
        live.startRecord(file.getPath());
        waitFor(() -> info(1) && file.length() > 1000
                && live.mAudioEncoderManager.getEncoder().isEncoding()
                && live.mVideoEncoderManager.getEncoder().isEncoding());
        live.stopRecord();
        // isRecording is already false when stopRecord returns, while info 2 and the encoder stops
        // are checked after it.
        assertFalse(live.isRecording());
        waitFor(() -> info(2));
        assertFalse(live.mAudioEncoderManager.getEncoder().isEncoding());
        assertFalse(live.mVideoEncoderManager.getEncoder().isEncoding());
        live.release();
    }

    @Test
    public void pictureInPictureShowsTheBackgroundPictureInBothMixers() throws Exception {
        QuanoRioPIPLive live = (QuanoRioPIPLive) live(new QuanoRioPIPLive(RuntimeEnvironment.getApplication()));
        // The PIP instance is expected to default to camera index 1 and main sink pin 1.
        assertEquals(1, live.getCameraIdx());
        assertEquals(1, live.getImgTexMixer().getMainSinkPinIndex());
        File png = File.createTempFile("bgpic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 × 4 ARGB bitmap written as PNG gives a real image file for showBgPicture to
            // decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        live.showBgPicture(RuntimeEnvironment.getApplication(), png.getPath());
        assertNotNull(live.getPictureCapture().getPicture());
        live.setRect(0, 0f, 0f, 0.5f, 0.5f);
        // The third render-rect value of pin 0 must equal the 0.5 passed to setRect.
        assertEquals(0.5f, live.getImgTexPreviewMixer().getRenderRect(0)[2], 0f);
        assertEquals(2, live.getImgTexMixer().getSinkPinMode(0));
        live.hideBgPicture();
        // Hiding the background must clear the picture held by the picture capture.
        assertNull(live.getPictureCapture().getPicture());
        live.release();
    }

    @Test
    public void beautyChainLoadsItsLookupPicturesForWhitenAndRuddy() {
        // Built with a null first argument and no GL setup, so only the pin wiring and the
        // lookup-driven ratio support are exercised.
        BeautySimpleFilter filter = new BeautySimpleFilter(null, RuntimeEnvironment.getApplication());
        assertTrue(filter.isWhitenRatioSupported());
        assertTrue(filter.isRuddyRatioSupported());
        List<AVFrameBase> out = new CopyOnWriteArrayList<>();
        filter.getSrcPin().connect(new TargetPipeline() {
            @Override
            public void onFormatChanged(Object format) {
            }

            @Override
            public void onFrameAvailable(AVFrameBase frame) {
                out.add(frame);
            }

            @Override
            public void onDisconnect(boolean recursive) {
            }
        });
        ImgBufFrame frame = new ImgBufFrame(null, java.nio.ByteBuffer.allocate(4), 7);
        filter.getSinkPin(0).onFrameAvailable(frame);
        // With no GL context the frame is passed through unchanged, so the very same object
        // reaches the connected target, and the grind ratio keeps 0.5.
        assertSame(frame, out.get(0));
        assertEquals(0.5f, filter.getGrindRatio(), 0f);
    }

    /** A red RGBA frame reaches an I420 effect as I420 and comes back as red RGBA. */
    @Test
    public void frameProcessorHandsAnRgbaFrameToAnI420EffectAsI420() {
        int[] luma = new int[1];
        // The effect declares I420 input, so the processor has to convert the RGBA frame before
        // processBuffer sees it, and the override records the first Y byte.
        FrameProcessor processor = new FrameProcessor(ImgBufFormat.FMT_I420) {
            @Override
            protected ByteBuffer processBuffer(ByteBuffer buffer, int[] stride, int width, int height) {
                luma[0] = buffer.get(0) & 0xff;
                return buffer;
            }
        };
        // A 2 × 2 RGBA frame has a row stride of 2 × 4 = 8 bytes and 16 bytes in all.
        ImgBufFormat format = new ImgBufFormat(ImgBufFormat.FMT_RGBA, 2, 2, 0, new int[]{8});
        ByteBuffer pixels = ByteBuffer.allocate(16);
        for (int i = 0; i < 16; i += 4) {
            // Only the R and A bytes of each pixel are set to 255, so every pixel is opaque red.
            pixels.put(i, (byte) 255).put(i + 3, (byte) 255);
        }
        TargetPipeline sink = processor.getBufSinkPin();
        sink.onFormatChanged(format);
        sink.onFrameAvailable(new ImgBufFrame(format, pixels, 0));
        // 82 is the Y value the test expects for pure red, and the caller's buffer must still read
        // as opaque red afterwards.
        assertEquals(82, luma[0]);
        assertEquals(255, pixels.get(0) & 0xff);
        assertEquals(0, pixels.get(2) & 0xff);
        assertEquals(255, pixels.get(3) & 0xff);
    }
}
