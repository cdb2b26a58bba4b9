/*
 * Runs the video view on Robolectric's ShadowMediaPlayer, which is told the path holds 6000 ms of
 * media. Playback waits for the render surface: after onPageEnter nothing plays until the
 * TextureView's listener is called by hand and the looper idles. Then the listener sees onPrepared
 * with the duration and a progress report with the total, and play starts. Page calls drive it
 * from there: leave pauses, enter resumes unless a start interceptor returns false, and release
 * stops. The interceptor reads the shared events list, so putting a blocked marker in it vetoes
 * starts.
 */
package com.fenrelin.video.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.fenrelin.live.R;
import com.fenrelin.video.player.IMediaPlayer2;
import com.fenrelin.video.player.OnPlayerStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNVideoViewTest {
    private static final String PATH = "http://127.0.0.1/feed.mp4";

    @Test
    public void playsOnceTheSurfaceIsThereAndFollowsThePage() {
        // MediaInfo(6000, 0) gives a 6000 ms duration and no preparation delay, so prepare
        // completes on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(6000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JDCNVideoView view = new JDCNVideoView(activity);
        activity.setContentView(view);
        List<String> events = new ArrayList<>();
        view.setOnPlayerStateChanged(new OnPlayerStateListener() {
            public void onPrepared(IMediaPlayer2 player) { events.add("prepared " + player.getDuration()); }
            public void onCompletion(IMediaPlayer2 player) { events.add("completion"); }
            public void onError(IMediaPlayer2 player, int what, int extra) { events.add("error"); }
            public void onInfo(IMediaPlayer2 player, int what, int extra) { }
            public void onProgressChanged(int percent, int current, int total) { events.add("progress " + total); }
        });
        // Returns false while the events list holds blocked.
        view.addStartInterceptor(() -> !events.contains("blocked"));
        view.setVideoPath(PATH);
        view.onPageEnter();
        // The path is set and the page entered, but with no surface yet it does not play.
        assertFalse(view.isPlaying());

        // The render view is the view's child 0.
        TextureView render = (TextureView) view.getChildAt(0);
        render.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        shadowOf(Looper.getMainLooper()).idle();
        // Prepared comes first and carries the 6000 from MediaInfo.
        assertEquals("prepared 6000", events.get(0));
        assertTrue(view.isPlaying());
        assertTrue(events.contains("progress 6000"));
        assertNotNull("the default controller sits over the video", view.findViewById(R.id.jdcn_controller));

        view.onPageLeave();
        assertFalse(view.isPlaying());
        // The marker makes the interceptor veto the next start.
        events.add("blocked");
        view.onPageEnter();
        assertFalse("an interceptor keeps it paused", view.isPlaying());
        events.remove("blocked");
        view.onPageEnter();
        assertTrue(view.isPlaying());
        // Release also ends playback.
        view.onPageRelease();
        assertFalse(view.isPlaying());
    }
}
