// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.view.SingleFeedItemCardVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The shared mute setting as the image feed's video card changes it: videos start muted, the card's button turns sound on for every later video, and back off. */
@RunWith(RobolectricTestRunner.class)
public class VideoMuteSettingTest {

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardButtonTogglesTheSharedSetting() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        assertTrue(VideoMuteHelper.INSTANCE.isMuted());

        SingleFeedItemCardVideoView card = new SingleFeedItemCardVideoView(activity);
        activity.setContentView(card);
        card.playVideo("http://127.0.0.1/img/sku100004_1.png", "http://127.0.0.1/video/sku100004_1.mp4");
        ImageView mute = card.findViewById(R.id.iv_banner_mute);
        assertEquals(R.mipmap.icon_mute_off, icon(mute));

        mute.performClick();
        assertFalse(VideoMuteHelper.INSTANCE.isMuted());
        assertEquals(R.mipmap.icon_mute_on, icon(mute));

        SingleFeedItemCardVideoView next = new SingleFeedItemCardVideoView(activity);
        activity.setContentView(next);
        next.playVideo("http://127.0.0.1/img/sku100006_1.png", "http://127.0.0.1/video/sku100006_1.mp4");
        ImageView nextMute = next.findViewById(R.id.iv_banner_mute);
        assertEquals(R.mipmap.icon_mute_on, icon(nextMute));
        nextMute.performClick();
        assertTrue(VideoMuteHelper.INSTANCE.isMuted());
    }
}
