// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The video feed as MainActivity's feed entrance opens it (start with "ABTEST"): one page per recommended goods that has videos. */
@RunWith(RobolectricTestRunner.class)
public class SingleFeedContainerActivityTest {

    @Test
    public void feedPagesAreTheGoodsWithVideos() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SingleFeedContainerActivity.Companion.start(caller, "ABTEST");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("ABTEST", intent.getStringExtra("extra_source"));
        SingleFeedContainerActivity activity = Robolectric.buildActivity(SingleFeedContainerActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.feed_pager);
        FeedTestSupport.await("video pages", () -> pager.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_data).getVisibility());
        // most liked first: the phone (980 likes) before the running shoes (430)
        SingleFeedItemFragment first = (SingleFeedItemFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("100004", first.requireArguments().getString("extra_sku"));
    }
}
