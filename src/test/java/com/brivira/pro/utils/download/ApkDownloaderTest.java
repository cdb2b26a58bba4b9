/*
 * Checks that ApkDownloader.startDownload enqueues one request with the platform DownloadManager,
 * carrying the given URL and using the file name as the request title. Robolectric's
 * ShadowDownloadManager records the request instead of downloading.
 */
package com.brivira.pro.utils.download;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDownloadManager;

/** The upgrade: the new package is handed to the system download service under its file name. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    @Test
    public void upgradeIsQueuedWithTheSystemDownloader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ApkDownloader(activity, "mxxq.apk", "http://127.0.0.1/app/mxxq.apk", "abc").startDownload();

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadows.shadowOf(dm);
        // Exactly one request is expected, so a repeated or a missing enqueue fails here.
        assertEquals(1, shadow.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(shadow.getRequest(0));
        assertEquals("http://127.0.0.1/app/mxxq.apk", request.getUri().toString());
        assertEquals("mxxq.apk", request.getTitle().toString());
    }
}
