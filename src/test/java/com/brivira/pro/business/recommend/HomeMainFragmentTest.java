// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.adapter.HomeFragmentPagerAdapter;
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter;
import com.brivira.pro.business.recommend.view.NoScrollViewPager;
import com.brivira.pro.business.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The home tab as MainActivity builds it: channel pages from the gateway, a channel page's goods, and the search bar opening search with its words. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {

    @Test
    public void channelsBecomePagesAndAChannelPageShowsItsGoods() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        HomeMainFragment home = HomeMainFragment.newInstance("首页");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        NoScrollViewPager pager = home.requireView().findViewById(R.id.viewPager);
        FeedTestSupport.await("channel pages", () -> pager.getAdapter().getCount() == 3);
        PagerAdapter pages = pager.getAdapter();
        assertTrue(pages instanceof HomeFragmentPagerAdapter);
        assertTrue(((HomeFragmentPagerAdapter) pages).getItem(0) instanceof HomeMainIndexItemFragment);
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.home_indicator).getVisibility());

        // channels in rank order: Digital, Home, Sports; the third page is the sports channel
        pager.setCurrentItem(2);
        HomeMainItemFragment sports = (HomeMainItemFragment) ((HomeFragmentPagerAdapter) pages).getItem(2);
        RecyclerView feed = sports.requireView().findViewById(R.id.feed_recycler);
        FeedTestSupport.await("sports goods", () -> ((RecommendGoodsAdapter) feed.getAdapter()).getData().size() == 3);
        assertEquals("Running Shoes Air", ((RecommendGoodsAdapter) feed.getAdapter()).getData().get(0).getTitle());

        FeedTestSupport.await("search bar words", () ->
                home.requireView().findViewById(R.id.hot_words_banner).getVisibility() == View.VISIBLE);
        home.requireView().findViewById(R.id.rl_home_to_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("SEARCH_TAG", 0));
        assertEquals(4, search.getParcelableArrayListExtra("HOT_LIST").size());
    }
}
