/*
 * Checks ChartDataProvider's calls against the stub server: uploads, an update that reorders and
 * deletes, a list read, and a request with no room. One callback feeds a queue with a Bundle on
 * success or the Integer result code on failure. next() therefore shows both the outcome and the
 * order of answers.
 */
package com.fenrelin.live.chart.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.fenrelin.live.models.ChartConfigResult;
import com.fenrelin.utils.b.JdcnCallbackAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartDataProviderTest {
    /**
     * Callbacks may arrive on another thread; the blocking queue hands them to the test thread in
     * arrival order.
     */
    private final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final JdcnCallbackAdapter callback = new JdcnCallbackAdapter() {
        @Override
        public void onSuccess(Bundle info) {
            answers.add(info);
        }

        @Override
        public void onFail(int resultCode, String msg) {
            answers.add(resultCode);
        }
    };

    /**
     * Builds the request bundle with app name, room id and user id. A null id still puts the key
     * with a null value, which the failure test uses.
     */
    private static Bundle room(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("appName", "app");
        bundle.putString("liveRoomId", id);
        bundle.putString("userId", "u1");
        return bundle;
    }

    /**
     * Waits up to 10 seconds for the next answer and returns null if none comes, which then fails
     * the type or value check that follows.
     */
    private Object next() throws InterruptedException {
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void uploadedPicturesListInOrderAndDeletedOnesLeave() throws Exception {
        StubServers.startAll();
        // Each upload is awaited before the next, so the server sees them in order. The ids img-1
        // to img-3 used below are those expected from these three uploads.
        for (int i = 0; i < 3; i++) {
            Bundle upload = room("room-chart");
            upload.putString("base64", "aGVsbG8=");
            ChartDataProvider.uploadImage(upload, callback);
            assertTrue(next() instanceof Bundle);
        }
        Bundle update = room("room-chart");
        // The update keeps img-3 then img-1 and deletes img-2, so the listing must hold two
        // pictures, starting with img-3.
        update.putStringArrayList("orderList", new ArrayList<>(Arrays.asList("img-3", "img-1")));
        update.putStringArrayList("deleteList", new ArrayList<>(Arrays.asList("img-2")));
        ChartDataProvider.updateImageList(update, callback);
        assertTrue(next() instanceof Bundle);

        ChartDataProvider.getImageList(room("room-chart"), callback);
        ChartConfigResult result = (ChartConfigResult) ((Bundle) next()).getSerializable("response");
        assertEquals(2, result.imageList.size());
        assertEquals("img-3", result.imageList.get(0).imgId);
    }

    @Test
    public void requestWithoutRoomFailsWithTheServersCode() throws Exception {
        StubServers.startAll();
        ChartDataProvider.getImageList(room(null), callback);
        // next() returns a boxed Integer, so 1001 is autoboxed and compared with equals.
        assertEquals(1001, next());
    }
}
