/*
 * Drives the anchor's room view against local stub servers. The push view gets a fake surface, and
 * the start button only starts a countdown on the main looper. Once that countdown has run, the
 * push listener reports an info with what 0, the log stub records a start heartbeat and the ingest
 * stub counts video. Closing goes through a confirmation dialog: the close listener runs only
 * after its positive button is clicked, and by then the heartbeat has sent done and the stream is
 * closed. The await helper and the view share the paused main looper, so await has to advance it
 * itself.
 */
package com.fenrelin.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.fenrelin.live.R;
import com.fenrelin.live.biz.JDCNLiveSDK;
import com.fenrelin.live.models.JDCNRoomInfo;
import com.fenrelin.live.pusher.ILivePushStateChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServers;
import stubs.live.LiveLogServer;
import stubs.live.StreamIngestServer;

/** The anchor's room: the countdown starts the push, the open stream starts the heartbeat, closing asks first and ends both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNLiveRoomPushViewTest {

    /**
     * Polls up to 500 times. Each round sleeps 20 ms of wall time so the servers' threads can
     * work, and advances the main looper 20 ms so posted work runs, giving about 10 s in all. The
     * final assert fails the test if the condition is still false when the rounds run out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void countdownPushesTheHeartbeatPutsTheRoomOnAirAndConfirmedCloseEndsIt() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        JDCNLiveSDK.getInstance().initLiveSDK(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JDCNLiveRoomPushView room = new JDCNLiveRoomPushView(activity);
        activity.setContentView(room);
        // Wrapped as synchronized because the await condition reads the list while the push
        // listener adds to it.
        List<Integer> infos = Collections.synchronizedList(new ArrayList<>());
        room.setOnPushStateChanged(new ILivePushStateChangedListener() {
            @Override
            public void onError(int what, int errorCode, int errorExtra) {
            }

            @Override
            public void onInfo(int what, int extra1, int extra2) {
                infos.add(what);
            }
        });
        // A one-element array lets the lambda set the flag; it must stay false until the close is
        // confirmed.
        boolean[] closed = {false};
        room.setOnClickCloseListener(v -> closed[0] = true);

        JDCNRoomInfo info = new JDCNRoomInfo();
        info.userId = "anchor-1";
        info.roomId = "room-push";
        // The push URL is the ingest base from a system property plus live/room-push, and the
        // ingest stub is later queried by that same path.
        info.liveUrl = System.getProperty("stubs.live.ingestUrl") + "live/room-push";
        room.setRoomInfo(info);
        // Robolectric creates no real surface, so the TextureView at child 0 of the push view has
        // its listener called by hand with a 640x360 texture.
        JDCNLivePushView pushView = room.findViewById(R.id.live_JDCNLivePushView);
        ((TextureView) pushView.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        room.onResume(app);

        room.findViewById(R.id.btn_start_live).performClick();
        // The click only starts the countdown, so nothing is pushed yet right after it.
        assertFalse(pushView.isPushing());
        // Three seconds of main-looper time let the countdown run out; the push itself then needs
        // real time, which is why await follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Both the info with what 0 and the start heartbeat for this room must be seen.
        await(() -> infos.contains(0) && LiveLogServer.heartBeats("room-push").contains("start"));
        // Once on air, the group of live-only controls is visible.
        assertEquals(View.VISIBLE, room.findViewById(R.id.when_live_group).getVisibility());
        // A video count above zero at the ingest stub shows the stream carries frames, not just
        // that it opened.
        await(() -> StreamIngestServer.stream("/live/room-push").video.get() > 0);

        room.findViewById(R.id.bt_close_live).performClick();
        // The first close click only opens the dialog, so the close listener has not run yet.
        assertFalse(closed[0]);
        // ShadowDialog returns the most recently shown dialog, and its positive button confirms
        // the close.
        ShadowDialog.getLatestDialog().findViewById(R.id.jdcn_dialog_positive).performClick();
        // Confirming must end both the heartbeat, with done, and the stream at the ingest stub.
        await(() -> LiveLogServer.heartBeats("room-push").contains("done")
                && StreamIngestServer.stream("/live/room-push").closed);
        assertTrue(closed[0]);
        assertFalse(pushView.isPushing());
        // The remaining lifecycle calls run last, after pushing has stopped.
        room.onPause(app);
        room.onDestroy(app);
    }
}
