/*
 * Checks that CameraResizePresenter times out when a preview size change never sees a frame of the
 * new size. changePreviewSize is called on a shadow camera whose preview callback is never
 * invoked, so the only way out is the timeout. The view records each result and supplies the
 * application as its context. After RESIZE_TIMEOUT the presenter must report result_changeTimeout
 * once and log a preview_resize_timeout event to TrackManger.
 */
package com.selroza.risk.identity.face.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.tracker.TrackManger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraResizePresenterTest {
    @Test
    public void resizeWithoutAFrameOfTheNewSizeTimesOut() {
        final List<Integer> results = new ArrayList<>();
        CameraResizePresenter.CameraResizeView view = new CameraResizePresenter.CameraResizeView() {
            @Override
            public void cameraResizeResult(int result) {
                results.add(result);
            }

            @Override
            public Context getMVPContext() {
                return RuntimeEnvironment.getApplication();
            }
        };
        CameraResizePresenter presenter = new CameraResizePresenter(view, true, false, 0, 0, 0,
                new PolicyConfigForServer(), new IdentitySdkParams("b", "app", "key", "token-1"));
        // No preview frame is ever delivered to this camera, so no frame of the new size can end
        // the resize early.
        Camera camera = Camera.open();

        presenter.changePreviewSize(camera, 640, 480, null);
        // The presenter reports a resize in progress until the result comes.
        assertTrue(presenter.isChangePreviewSizeProcessing());
        // Advancing the paused clock to 100 ms short of RESIZE_TIMEOUT must leave no result, and
        // the next 200 ms carry it to 100 ms past, where exactly one timeout result is due. If
        // RESIZE_TIMEOUT were 3000, that means nothing at 2900 ms and one result by 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CameraResizePresenter.RESIZE_TIMEOUT - 100));
        assertTrue(results.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, results.size());
        assertEquals(CameraResizePresenter.result_changeTimeout, (int) results.get(0));
        List<JSONObject> events = TrackManger.recentEvents();
        // Only the newest event is checked because recentEvents may also hold events from earlier
        // work in the same process.
        assertEquals("preview_resize_timeout", events.get(events.size() - 1).optString("event"));
        camera.release();
    }
}
