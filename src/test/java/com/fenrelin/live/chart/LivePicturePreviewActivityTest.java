/*
 * Checks the full-screen preview activity. It receives a ChartConfigResult with three pictures and
 * a start index as intent extras, and shows the 1-based position over the total in its title. It
 * must load the page at that index and, once the save button is pressed, show a success toast.
 * Pictures are local PNG files whose absolute paths are set as their url.
 */
package com.fenrelin.live.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.models.ChartInfo;
import com.fenrelin.live.models.ChartConfigResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The room's pictures full screen: opens at the tapped one, loads it, and saves it to the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePicturePreviewActivityTest {

    /**
     * Writes an 8x8 PNG of one colour, named after the id, to the cache directory. Returns a
     * ChartInfo whose url is that file's absolute path.
     */
    private static ChartInfo picture(String id, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChartInfo info = new ChartInfo();
        info.imgId = id;
        info.url = file.getAbsolutePath();
        return info;
    }

    @Test
    public void opensAtTheTappedPictureAndSavesItOnceLoaded() throws Exception {
        ChartConfigResult room = new ChartConfigResult();
        room.imageList = new ArrayList<>();
        room.imageList.add(picture("a", Color.RED));
        room.imageList.add(picture("b", Color.GREEN));
        room.imageList.add(picture("c", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePicturePreviewActivity.class)
                .putExtra("KEY_PREVIEW_DATA", room).putExtra("KEY_PREVIEW_IDX", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LivePicturePreviewActivity screen = Robolectric.buildActivity(LivePicturePreviewActivity.class, intent).setup().get();

        // The title shows the index plus one over the list size: 1 + 1 = 2, of 3.
        assertEquals("2/3", ((TextView) screen.findViewById(R.id.live_title_center)).getText().toString());
        ImageView shown = null;
        // Pages are found by their position tag. The loop retries up to 100 times, 20 ms apart,
        // until page 1 exists and its image has a drawable, meaning the picture has loaded.
        for (int i = 0; i < 100 && (shown == null || shown.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = screen.findViewById(R.id.preview_pager).findViewWithTag(1).findViewById(R.id.preview_image);
        }
        assertNotNull(shown.getDrawable());

        // Save is pressed only after the image has loaded, and the latest toast must be the
        // success text.
        screen.findViewById(R.id.preview_add).performClick();
        assertEquals(screen.getString(R.string.jdcn_live_img_save_success), ShadowToast.getTextOfLatestToast());
    }
}
