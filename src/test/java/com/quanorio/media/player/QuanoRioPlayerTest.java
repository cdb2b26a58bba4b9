/*
 * Checks the player wrapper and the HTTP cache. Each test starts with the SDK initialised with a
 * listener that stores log records, and the app's listener is put back afterwards. The player
 * tests prepare a local file or a missing path and wait on the recorded logs. The cache test fills
 * a directory by hand and checks which file a space request removes.
 */
package com.quanorio.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.media.live.LiveSDK;
import com.quanorio.media.player.jdcplayer.HttpCacheManager;
import com.quanorio.media.player.jdcplayer.IMediaPlayer;
import com.quanorio.media.player.jdcplayer.IjkMediaPlayer;
import com.quanorio.media.player.wrapper.PlayerConfig;
import com.quanorio.media.player.wrapper.QuanoRioPlayer;
import com.quanorio.mt.log.LogListener;
import com.quanorio.mt.log.LogManager;
import com.quanorio.mt.log.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player wrapper over the stand-in native player, with its logs going to the SDK's log
 * listener; and the HTTP cache's eviction.
 */
@RunWith(RobolectricTestRunner.class)
public class QuanoRioPlayerTest {

    private final List<LogRecord> logs = new CopyOnWriteArrayList<>();

    private LogListener appListener;

    @Before
    public void logs() {
        // Saved before init, which installs the test's own listener.
        appListener = LogManager.INSTANCE.getListener();
        // Passes logs::add as the log listener, so every record the player emits lands in logs.
        LiveSDK.getInstance(RuntimeEnvironment.getApplication()).init("id", "key", "secret", logs::add);
    }

    /** The app's log listener comes back for the other tests. */
    @After
    public void restoreLogListener() {
        LogManager.INSTANCE.setListener(appListener);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s, idling the main looper before each check so posted callbacks have
        // run.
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

    private LogRecord log(String category) {
        for (LogRecord r : logs) {
            if (category.equals(r.getCategory())) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void playingAFileLogsRenderingStartThenStatisticsAndTakesTheCacheLimits() throws Exception {
        File media = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write("\0\0\0\u0018ftypisom-----stand-in media bytes".getBytes(StandardCharsets.ISO_8859_1));
        }
        QuanoRioPlayer player = new QuanoRioPlayer(new PlayerConfig());
        // Software decoding and configPlayer(false) are set before the source, ahead of
        // prepareAsync.
        player.setHardwareDecoder(false);
        player.configPlayer(false);
        player.setDataSource(media.getPath());
        player.prepareAsync();

        waitFor(() -> log("jdplayer_renderingStart") != null);
        assertTrue(player.isPlaying());
        // The rendering-start record must carry video_decoder "mp4", while the media info reports
        // "avcodec".
        assertEquals("mp4", log("jdplayer_renderingStart").getExtras().get("video_decoder"));
        assertEquals("avcodec", player.getMediaInfo().mVideoDecoder);
        // the live cache's limits reach the playing player
        player.setLiveStreamMaxCacheMs(800, 3000);
        // The limits are read back from the internal player's options, showing they were applied
        // to the running player as Longs.
        IjkMediaPlayer playing = (IjkMediaPlayer) player.getInternalMediaPlayer();
        assertEquals(Long.valueOf(800), playing.getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "live-min-cache-ms"));
        assertEquals(Long.valueOf(3000), playing.getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "live-max-cache-ms"));

        // Advancing the main looper clock by 1100 ms runs timed work posted for that span, after
        // which a statistics record must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(log("jdplayer_streamStatistics"));
        player.release();
    }

    @Test
    public void missingSourceIsReportedAndLogged() throws Exception {
        QuanoRioPlayer player = new QuanoRioPlayer(new PlayerConfig());
        List<Integer> errors = new CopyOnWriteArrayList<>();
        // Only the extra code is recorded, and it must be MEDIA_ERROR_IO for a path that does not
        // exist.
        player.setOnErrorListener((IMediaPlayer mp, int what, int extra) -> errors.add(extra));
        player.setDataSource(new File("/no/such/clip.mp4").getPath());
        player.prepareAsync();
        waitFor(() -> log("jdplayer_error") != null);
        assertEquals(Integer.valueOf(IMediaPlayer.MEDIA_ERROR_IO), errors.get(0));
        assertFalse(player.isPlaying());
    }

    @Test
    public void fullCacheEvictsItsOldestFile() throws Exception {
        // Files named with the jdcachefile prefix are placed in a fresh temporary directory before
        // the cache is asked for anything.
        File dir = java.nio.file.Files.createTempDirectory("cache").toFile();
        HttpCacheManager cache = new HttpCacheManager(true, dir.getPath(), 1, 0);
        File old = new File(dir, "jdcachefileold.mp4");
        File recent = new File(dir, "jdcachefilerecent.mp4");
        try (FileOutputStream a = new FileOutputStream(old); FileOutputStream b = new FileOutputStream(recent)) {
            a.write(new byte[600 * 1024]);
            // 600 KiB plus 300 KiB puts 900 KiB in the directory.
            b.write(new byte[300 * 1024]);
        }
        // The older timestamp marks this 600 KiB file as the one to evict first.
        old.setLastModified(1000L);
        recent.setLastModified(2000L);
        // Asks for a path for a new URL before the space checks run against the files already
        // there.
        cache.getCachePath("http://media.example/new.mp4");

        // Room for 400 KiB is granted only after the older 600 KiB file is deleted, while the
        // newer 300 KiB file stays, and a 2 MiB request is refused.
        assertTrue(cache.hasEnoughSpace(400 * 1024));
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertFalse(cache.hasEnoughSpace(2 * 1024 * 1024));
    }
}
