/*
 * Checks that CPImageView loads a remote image, caches it and reuses it. A local HttpServer serves
 * one small PNG and counts hits. The test waits until a real bitmap shows, then checks that there
 * was one request and one file in the cache directory's jp_images folder. It then loads the same
 * URL in a second view and expects the hit count to stay at 1. awaitBitmap pumps the main looper
 * so that results posted there reach the view.
 */
package com.branorio.sdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    private HttpServer server;
    /**
     * The server's handler thread increments this counter and the test thread reads it, hence the
     * AtomicInteger.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // A 3x2 image is enough, because only a valid PNG is needed, not its pixels.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, which the test reads back from getAddress; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The content length is the exact byte count of the PNG.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the response body ends the exchange for the client.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Drawable awaitBitmap(CPImageView view) throws InterruptedException {
        // After the 5-second deadline the current drawable is returned as is, so a load that never
        // finished shows up in the asserts.
        long end = System.currentTimeMillis() + 5000;
        // the placeholder is a BitmapDrawable without a bitmap
        while (!(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null)
                && System.currentTimeMillis() < end) {
            // idle runs the tasks queued on the main looper, and the short sleep gives loader
            // threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return view.getDrawable();
    }

    @Test
    public void bankLogoUrlOfTheCounterIsFetchedCachedAndShown() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
        CPImageView view = new CPImageView(RuntimeEnvironment.getApplication());
        view.setImageUrl(url);
        Drawable shown = awaitBitmap(view);
        assertTrue(shown instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) shown).getBitmap());
        // Exactly one request, so the first load fetched the image once.
        assertEquals(1, hits.get());
        File[] cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jp_images").listFiles();
        assertNotNull(cached);
        // One URL gives one file in jp_images.
        assertEquals(1, cached.length);

        // a second view of the same url comes from memory: no second request
        CPImageView again = new CPImageView(RuntimeEnvironment.getApplication());
        again.setImageUrl(url);
        assertNotNull(((BitmapDrawable) awaitBitmap(again)).getBitmap());
        // The count is still 1 after the second view shows its bitmap, so no new request was made.
        assertEquals(1, hits.get());
    }
}
