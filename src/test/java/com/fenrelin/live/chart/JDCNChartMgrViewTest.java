/*
 * Checks the anchor-side picture list view during a show, and provides uploadPictures, which other
 * tests in this package use to seed a room. The test puts a JDCNChartView and a JDCNChartMgrView
 * in one activity and links them with bindZoomView. It then loads the room's list, clicks teach on
 * the first row, and expects the teaching callback to report the big status with the stream view
 * visible.
 */
package com.fenrelin.live.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.chart.provider.ChartDataProvider;
import com.fenrelin.utils.b.JdcnCallbackAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** The anchor's picture list during a show: teaching a picture puts it big on the stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNChartMgrViewTest {

    /**
     * Polls up to 200 times, 20 ms apart (about 4 seconds), idling the main looper between checks.
     * Unlike the other tests' helpers it does not assert, so callers check the result themselves.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Uploads pictures to a room through the provider, one after the other, as the picker does. */
    static void uploadPictures(String room, String user, int count) throws InterruptedException {
        // Fills count slots with one fixed base64 string and uploads them through the varargs
        // overload; only the count varies.
        String[] pictures = new String[count];
        java.util.Arrays.fill(pictures, "aGVsbG8=");
        uploadPictures(room, user, pictures);
    }

    /** The same with the pictures' bytes given (base64). */
    static void uploadPictures(String room, String user, String... pictures) throws InterruptedException {
        // Uploads run one at a time. Each waits up to 10 seconds on its latch before the next
        // starts, so the server receives them in argument order.
        for (String picture : pictures) {
            CountDownLatch uploaded = new CountDownLatch(1);
            // roomRequest builds the request bundle for this room and user, and the picture goes
            // in under the "base64" key.
            Bundle upload = ChartDataProvider.roomRequest(room, user);
            upload.putString("base64", picture);
            ChartDataProvider.uploadImage(upload, new JdcnCallbackAdapter() {
                @Override
                public void onSuccess(Bundle info) {
                    uploaded.countDown();
                }

                // onFail leaves the latch untouched, so a failed upload shows up as the await
                // below timing out and the assertion failing.
                @Override
                public void onFail(int resultCode, String msg) {
                }
            });
            assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void teachingAListedPictureShowsItBigAndTellsTheRoom() throws Exception {
        StubServers.startAll();
        uploadPictures("room-teach", "anchor", 2);

        org.robolectric.android.controller.ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        JDCNChartView stream = new JDCNChartView(activity);
        JDCNChartMgrView list = new JDCNChartMgrView(activity);
        root.addView(stream, new LinearLayout.LayoutParams(-1, 600));
        root.addView(list, new LinearLayout.LayoutParams(-1, 1200));
        // -1 is a sentinel meaning the teaching callback has not reported yet.
        final AtomicInteger status = new AtomicInteger(-1);
        // Binding ties the list's teach action to this stream view, whose visibility is checked
        // below.
        list.bindZoomView(stream);
        list.setTeachingCallback((code, msg, info) -> status.set(code));
        list.setLiveRoomId("room-teach");
        list.setUserId("anchor");
        // Called last, once the room id and user id are set.
        list.refreshData();

        final RecyclerView rows = list.findViewById(R.id.live_view_mgr_rv);
        // until() does not assert; the title check below fails if the two rows never appeared.
        until(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        // The expected title is the teach header string formatted with the picture count, here 2.
        assertEquals(activity.getString(R.string.jdcn_live_chart_teach_head, 2),
                ((TextView) list.findViewById(R.id.live_view_mgr_title)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.item_chart_mgr_btn_teach).performClick();
        // The teach result arrives asynchronously through the callback, so the test waits for the
        // sentinel to change.
        until(() -> status.get() != -1);
        assertEquals(JDCNChartView.VIEW_STATUS_BIG, status.get());
        assertEquals(View.VISIBLE, stream.getVisibility());
        // closed, so that no picture that loads late lays out its window
        host.pause().stop().destroy();
    }
}
