/*
 * Checks the viewer room view end to end. The stub live gateway reports the room as live, so the
 * view plays the room's stream through Robolectric's media player and reports status 1. It shows
 * the host name and appended comments. Once the gateway reports the room off and the view is
 * paused and resumed, it reports -1 and stops playing.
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.R;
import com.fenrelin.live.biz.WealthConstant;
import com.fenrelin.live.models.JDCNRoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServers;
import stubs.live.LiveLogServer;

/** The viewer's room: plays the room's stream once the live gateway says the room is live, stops when it goes off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNLiveRoomPullViewTest {
    private static final String STREAM = "rtmp://127.0.0.1/live/room-pull";

    /**
     * Each round advances the main looper's clock by 20 ms rather than only running ready tasks,
     * so delayed posts can fire. After up to 250 rounds the condition is asserted.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playsWhileTheRoomIsLiveAndStopsWhenItGoesOff() throws Exception {
        StubServers.startAll();
        // The status is set on the stub before the room info is given, so the first check already
        // sees the room as living.
        LiveLogServer.setLiveStatus("room-pull", WealthConstant.JDCN_STREAM_STATE_LIVING);
        // ShadowMediaPlayer only plays data sources it has media info for. This registers the
        // stream URL with a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JDCNLiveRoomPullView room = new JDCNLiveRoomPullView(activity);
        activity.setContentView(room);
        room.setScaleMode(JDCNLiveRoomPullView.WRAP_SCREEN);
        // Synchronised because the status callback may run off the test thread.
        List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
        room.setOnRoomStatusCallBack((code, bundle) -> statuses.add(code));

        JDCNRoomInfo info = new JDCNRoomInfo();
        info.userId = "viewer-1";
        info.roomId = "room-pull";
        info.liveUrl = STREAM;
        info.nickName = "Host";
        info.visitorsCount = "12";
        room.setRoomInfo(info);
        // The player is the first child of the horizontal scale layout, and its first child is the
        // TextureView it renders to.
        JDCNLiveView player = (JDCNLiveView) ((ViewGroup) room.findViewById(R.id.lay_scale_horizontal)).getChildAt(0);
        TextureView render = (TextureView) player.getChildAt(0);
        // Robolectric creates no real surface, so the listener is called by hand with a 640x360
        // SurfaceTexture to give the player an output.
        render.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        room.onResume(activity.getApplicationContext());

        // Both status 1 and a playing player are awaited, since the callback and playback may
        // arrive at different times.
        await(() -> statuses.contains(1) && player.isPlaying());
        // Setting the room info puts its stream URL into the shared static WealthConstant.liveUrl.
        assertEquals(STREAM, WealthConstant.liveUrl);
        assertEquals("Host", ((TextView) room.findViewById(R.id.jdcn_room_nickname)).getText().toString());

        JDCNRoomInfo.JDCNComment comment = new JDCNRoomInfo.JDCNComment();
        comment.nickName = "fan";
        comment.content = "hello";
        // One appended comment should give the chat adapter exactly one item.
        room.appendCommentList(Collections.singletonList(comment));
        RecyclerView chat = room.findViewById(R.id.chatViewId);
        await(() -> chat.getAdapter().getItemCount() == 1);

        // The stub now reports the room off. The pause and resume cycle below is how the test
        // makes the view check again.
        LiveLogServer.setLiveStatus("room-pull", WealthConstant.JDCN_STREAM_STATE_ROOM_OFF);
        room.onPause(activity.getApplicationContext());
        room.onResume(activity.getApplicationContext());
        await(() -> statuses.contains(-1));
        assertFalse(player.isPlaying());
        room.onDestroy(activity.getApplicationContext());
    }
}
