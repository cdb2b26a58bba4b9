package com.brivira.pro.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.view.banner.bean.BannerDataBean;
import com.fenrelin.video.widget.JDCNVideoView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CommandBannerActivityTest {

    /** The gallery at 360x640: the tapped photo's number, the comment in white on the black page, and the close button. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensOnTheTappedPhotoWithItsNumberAndCloses() throws Exception {
        ArrayList<BannerDataBean> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // comment photos: type 0 is an image (1 would be a video)
            photos.add(new BannerDataBean(0, null, null, 0, 0));
        }
        CommandBannerActivity page = open(2, photos, "three photos");
        assertEquals("3/3", ((TextView) page.findViewById(R.id.tv_banner_number)).getText().toString());
        Banner<?, ?> banner = page.findViewById(R.id.banner);
        // the looping pager shows a copy of the last photo first, so photo 3 is pager page 3
        assertEquals(3, banner.getCurrentItem());
        assertEquals(3, banner.getIndicatorConfig().getIndicatorSize());
        TextView comment = page.findViewById(R.id.multiple_text_banner);
        assertEquals("three photos", comment.getText().toString());
        assertEquals(android.graphics.Color.WHITE, comment.getCurrentTextColor());
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(page, "target/comment-gallery.png");

        page.findViewById(R.id.iv_video_close).performClick();
        assertTrue(page.isFinishing());
    }

    /** A comment's video page in the gallery shows its cover over the player until the first frame. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoPageShowsItsCoverUntilTheFirstFrame() throws Exception {
        StubServers.startAll();
        String base = System.getProperty("gateway.baseUrl");
        ArrayList<BannerDataBean> media = new ArrayList<>();
        media.add(new BannerDataBean(0, base + "video/sku100004_1.mp4", base + "img/sku100004_1.png", 1, 0));
        CommandBannerActivity page = open(0, media, "一段视频");
        JDCNVideoView player = page.findViewById(R.id.player);
        ImageView cover = (ImageView) player.getChildAt(1);
        FeedTestSupport.await("the cover picture", () -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(player.getWidth(), cover.getWidth());
        assertEquals(player.getHeight(), cover.getHeight());
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(page, "target/comment-gallery-video.png");
    }

    /** Opened on its last page, a video, the gallery stays there until swiped, and the bottom counter reads as the label. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoPageStaysUntilSwipedAndBothCountersAgree() throws Exception {
        StubServers.startAll();
        String base = System.getProperty("gateway.baseUrl");
        ArrayList<BannerDataBean> media = new ArrayList<>();
        media.add(new BannerDataBean(0, null, null, 0, 0));
        media.add(new BannerDataBean(0, null, null, 0, 0));
        media.add(new BannerDataBean(0, base + "video/sku100004_1.mp4", base + "img/sku100004_1.png", 1, 0));
        CommandBannerActivity page = open(2, media, "两张图和一段视频");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Banner<?, ?> banner = page.findViewById(R.id.banner);
        assertEquals(3, banner.getCurrentItem());
        assertEquals("3/3", ((TextView) page.findViewById(R.id.tv_banner_number)).getText().toString());
        assertEquals(2, banner.getIndicatorConfig().getCurrentPosition());
        ImageView cover = (ImageView) ((JDCNVideoView) page.findViewById(R.id.player)).getChildAt(1);
        FeedTestSupport.await("the cover picture", () -> cover.getDrawable() instanceof BitmapDrawable);
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(page, "target/comment-gallery-last.png");
    }

    /** The gallery as a comment's picture opens it: on the tapped page, with the comment's text. */
    private static CommandBannerActivity open(int position, ArrayList<BannerDataBean> media, String comment) {
        Activity comments = Robolectric.buildActivity(Activity.class).setup().get();
        CommandBannerActivity.Companion.launch(comments, position, media, comment, null);
        return Robolectric.buildActivity(CommandBannerActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
    }
}
