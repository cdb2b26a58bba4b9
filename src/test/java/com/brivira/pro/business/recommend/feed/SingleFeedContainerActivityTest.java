/*
 * Drives the video feed activity through each of its launchers: start, launchWithGroup, launch and
 * launchSearch. Each launcher builds an intent on a bare caller activity. The test reads that
 * intent back with getNextStartedActivity and builds the feed activity from it. Every test begins
 * by starting the stubs and resetting the gateway state, then polls the pager's adapter count,
 * because pages arrive only after setup. Pages are read back through the FragmentPagerAdapter's
 * getItem and their extra_sku argument. Two tests also draw the screen into PNG files under
 * target.
 */
package com.brivira.pro.business.recommend.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.brivira.pro.R;
import com.brivira.pro.DebouncedClicks;
import com.brivira.pro.MXXQApplication;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.brivira.pro.view.x5.X5WebView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.fenrelin.video.widget.JDCNVideoView;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The video feed as MainActivity's feed entrance opens it (start with "ABTEST"): one page per recommended goods that has videos. */
@RunWith(RobolectricTestRunner.class)
public class SingleFeedContainerActivityTest {

    /**
     * The feed is opened through start rather than built directly, so the intent start creates is
     * checked as well: its source extra must be "ABTEST".
     */
    @Test
    public void feedPagesAreTheGoodsWithVideos() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SingleFeedContainerActivity.Companion.start(caller, "ABTEST");
        // start only asks the caller to start an activity; Robolectric records that intent, and
        // the feed is built from the same intent so every extra reaches it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("ABTEST", intent.getStringExtra("extra_source"));
        SingleFeedContainerActivity activity = Robolectric.buildActivity(SingleFeedContainerActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.feed_pager);
        // The count is polled rather than read once, because the goods reach the pager after
        // setup; exactly 2 pages are expected.
        FeedTestSupport.await("video pages", () -> pager.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_data).getVisibility());
        // most liked first: the phone (980 likes) before the running shoes (430)
        SingleFeedItemFragment first = (SingleFeedItemFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("100004", first.requireArguments().getString("extra_sku"));
    }

    /**
     * Returns the pager adapter's fragment at position i, counted from 0 in the order the feed
     * placed its pages.
     */
    private static SingleFeedItemFragment page(ViewPager pager, int i) {
        return (SingleFeedItemFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** An operation block's goods (launchWithGroup): the feed opens on it with its player in the page and its instalment price, and "buy" shows its detail page in the sheet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensOnTheTappedGoodsAndBuyShowsItsDetailPage() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        DebouncedClicks.reset();
        // The shoes' details are fetched before the launch, so the expected price below comes from
        // the same gateway data the page binds.
        GoodsDetail shoes = goods("100006");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launchWithGroup takes a sku and a group code; the feed still ends up with 2 pages, but
        // page 0 must be the launched sku 100006.
        SingleFeedContainerActivity.Companion.launchWithGroup(caller, "100006", "home");
        SingleFeedContainerActivity activity = Robolectric.buildActivity(SingleFeedContainerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ViewPager pager = activity.findViewById(R.id.feed_pager);
        FeedTestSupport.await("video pages", () -> pager.getAdapter().getCount() == 2);
        assertEquals("100006", page(pager, 0).requireArguments().getString("extra_sku"));
        // The waits follow each other: the page's list first binds its first row, and then a
        // JDCNVideoView is attached as the first child of that row's rl_container.
        RecyclerView rows = page(pager, 0).requireView().findViewById(R.id.recycler);
        FeedTestSupport.await("price row", () -> rows.getChildCount() > 0);
        ViewGroup player = rows.getChildAt(0).findViewById(R.id.rl_container);
        FeedTestSupport.await("the player in the page's player area", () -> player.getChildAt(0) instanceof JDCNVideoView);
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/feed-video.png");
        // the back button shows the back icon of the other screens (white on the black page), not a card placeholder
        android.widget.ImageView back = activity.findViewById(R.id.iv_back);
        assertTrue(back.isShown());
        // The back icon is drawn into a bitmap of its own size. Its centre pixel must be opaque
        // white, and a point 2 px inside the padding must be fully transparent, which an icon
        // passes and a filled placeholder would not.
        android.graphics.Bitmap icon = android.graphics.Bitmap.createBitmap(back.getWidth(), back.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        back.draw(new android.graphics.Canvas(icon));
        assertEquals(android.graphics.Color.WHITE, icon.getPixel(back.getWidth() / 2, back.getHeight() / 2));
        assertEquals(0, android.graphics.Color.alpha(icon.getPixel(back.getPaddingLeft() + 2, back.getPaddingTop() + 2)));
        TextView buy = rows.getChildAt(0).findViewById(R.id.tv_price_info);
        // The expected label joins the buy text with the instalment current total from the fetched
        // goods; a curTotal of 199, for example, would give "立即购买 ¥199".
        assertEquals("立即购买 ¥" + shoes.getMarketInfo().getBillInfoVOS().getCurTotal(), buy.getText().toString());

        // The tap must show the bottom sheet with its web view on the sku's detail page, built as
        // the gateway base URL plus em/100006/detail.
        buy.performClick();
        BottomSheetLayout sheet = activity.findViewById(R.id.bottom_sheet);
        FeedTestSupport.await("detail sheet", sheet::isSheetShowing);
        X5WebView web = sheet.findViewById(R.id.web_view);
        assertEquals(System.getProperty("gateway.baseUrl") + "em/100006/detail",
                shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl());
    }

    /**
     * A plain card and a search result, goods without a video, open the feed on the tapped goods: its page fills the
     * screen with the goods' picture (no loading dot) and its price is readable at the bottom of the black page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlainCardAndASearchResultOpenOnTheTappedGoods() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsDetail trail = goods("100007");
        // Both launches go to the same caller before either feed is built; getNextStartedActivity
        // then hands their intents back in the order they were started, plain first, matching the
        // order of the sources array.
        SingleFeedContainerActivity.Companion.launch(caller, trail, "home", null);
        // The results list puts the trail goods first, so the search feed must open on 100007 just
        // as the plain launch does.
        SingleFeedContainerActivity.Launcher.INSTANCE.launchSearch(caller, "跑鞋", "desc", 0, "search", 2,
                java.util.Arrays.asList(trail, goods("100006")));
        for (String source : new String[]{"plain", "search"}) {
            SingleFeedContainerActivity activity = Robolectric.buildActivity(SingleFeedContainerActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ViewPager pager = activity.findViewById(R.id.feed_pager);
            FeedTestSupport.await("first page", () -> pager.getAdapter().getCount() > 0);
            assertEquals("100007", page(pager, 0).requireArguments().getString("extra_sku"));
            RecyclerView rows = page(pager, 0).requireView().findViewById(R.id.recycler);
            FeedTestSupport.await("page row", () -> rows.getChildCount() > 0);
            View row = rows.getChildAt(0);
            // A row as tall as the pager means the goods' page fills the screen. The price label's
            // visible rectangle must end at or above the pager's bottom, so the price stays on
            // screen.
            assertEquals(pager.getHeight(), row.getHeight());
            TextView buy = row.findViewById(R.id.tv_price_info);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(buy.getGlobalVisibleRect(shown) && shown.bottom <= pager.getHeight());
            assertEquals(android.graphics.Color.WHITE, buy.getCurrentTextColor());
            // no video: the goods' picture where the player would be, and no loading dot
            android.widget.ImageView cover = row.findViewById(R.id.iv_cover);
            // The picture is polled until it is a BitmapDrawable, that is, until the goods' image
            // has loaded into the cover view.
            FeedTestSupport.await("goods picture", () -> cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            // The loading animation view must be GONE, since nothing is loading on a page without
            // a video.
            assertEquals(View.GONE, row.findViewById(R.id.anim).getVisibility());
            com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/feed-" + source + ".png");
        }
    }

    /**
     * Fetches a goods' details through the app's API service, waiting on the first response, so
     * expected values match what the gateway serves.
     */
    private static GoodsDetail goods(String sku) {
        return MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class)
                .getSkuDetail(FeedTestSupport.form("mxxq_sku_detail", "skuId", sku)).blockingFirst().data;
    }

    /** A search result's feed (launchSearch) pages on through the results of its word, not the discovery feed. */
    @Test
    public void aSearchResultsFeedPagesThroughTheResults() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch passes an empty list, so any page the feed shows must come from a search
        // request it makes itself; the test expects one goods, 100006.
        SingleFeedContainerActivity.Launcher.INSTANCE.launchSearch(caller, "跑鞋", "desc", 0, "search", 1, Collections.emptyList());
        SingleFeedContainerActivity activity = Robolectric.buildActivity(SingleFeedContainerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ViewPager pager = activity.findViewById(R.id.feed_pager);
        FeedTestSupport.await("video pages", () -> pager.getAdapter().getCount() == 1);
        // Once the first page shows, the looper runs for another 500 ms; the count must still be 1
        // afterwards, so no further pages were appended from another source.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("100006", page(pager, 0).requireArguments().getString("extra_sku"));
    }
}
