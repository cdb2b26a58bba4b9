package com.brivira.pro.business.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.adapter.HomeFragmentPagerAdapter;
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.business.recommend.view.NoScrollViewPager;
import com.brivira.pro.business.main.MainActivity;
import com.brivira.pro.business.main.PortalActivity;
import com.brivira.pro.business.main.PortalActivityTest;
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity;
import com.brivira.pro.business.recommend.feed.SingleFeedImageActivity;
import com.brivira.pro.business.recommend.adapter.SingleFeedImageAdapter;
import com.brivira.pro.business.search.SearchActivity;
import com.fenrelin.video.widget.BaseVideoView;
import com.fenrelin.video.widget.JDCNVideoView;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServers;
import stubs.bury.BuryStubServer;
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
        FeedTestSupport.await("channel pages", () -> pager.getAdapter().getCount() == 4);
        PagerAdapter pages = pager.getAdapter();
        assertTrue(pages instanceof HomeFragmentPagerAdapter);
        assertTrue(((HomeFragmentPagerAdapter) pages).getItem(0) instanceof HomeMainIndexItemFragment);
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.home_indicator).getVisibility());

        // channels in rank order: the index, 数码, 家居, 运动; the fourth page is the sports channel
        pager.setCurrentItem(3);
        HomeMainItemFragment sports = (HomeMainItemFragment) ((HomeFragmentPagerAdapter) pages).getItem(3);
        RecyclerView feed = sports.requireView().findViewById(R.id.feed_recycler);
        FeedTestSupport.await("sports goods", () -> ((RecommendGoodsAdapter) feed.getAdapter()).getData().size() == 3);
        assertEquals("跑鞋 Air", ((RecommendGoodsAdapter) feed.getAdapter()).getData().get(0).getTitle());

        FeedTestSupport.await("search bar words", () ->
                home.requireView().findViewById(R.id.hot_words_banner).getVisibility() == View.VISIBLE);
        home.requireView().findViewById(R.id.rl_home_to_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("SEARCH_TAG", 0));
        assertEquals(4, search.getParcelableArrayListExtra("HOT_LIST").size());
    }

    /** The recommend feed inside the index page's feed row (null before the row made it). */
    private static RecyclerView recommendFeed(Fragment index) {
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.feed_recycler);
            }
        }
        return null;
    }

    private static int goods(RecyclerView feed) {
        return feed == null ? -1 : ((RecommendGoodsAdapter) feed.getAdapter()).getData().size();
    }

    /** A picture of the screen's window, for looking at it. */
    public static void draw(android.app.Activity main, String file) throws Exception {
        View decor = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(file))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void assertOnScreen(View v) {
        Rect r = new Rect();
        assertTrue(v.getResources().getResourceEntryName(v.getId()) + " on screen",
                v.getGlobalVisibleRect(r) && r.height() > 0 && r.bottom <= 1280 && r.right <= 720);
    }

    /** The home tab as the launcher's MainActivity shows it at 360x640: title bar, channels and the index feed on screen, the index's block and inline video, the feed entrance back after a scroll; a double tap on 推荐 and a pull on the list load the feed row again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeTabShowsItsBarAndIndexFeedAndRefreshes() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        SPUtils.getInstance().put(PortalActivity.FIRST_USE_KEY, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoScrollViewPager pager = main.findViewById(R.id.viewPager);
        FeedTestSupport.await("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        Fragment index = ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        FeedTestSupport.await("recommend feed", () -> goods(recommendFeed(index)) == 20);
        FeedTestSupport.await("logo banner", () -> main.findViewById(R.id.jd_relation_banner).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.rl_home_to_search, R.id.ll_balance, R.id.home_indicator, R.id.jd_relation_banner}) {
            assertOnScreen(main.findViewById(id));
        }
        assertOnScreen(index.requireView().findViewById(R.id.parent_recycler));
        assertOnScreen(recommendFeed(index));
        draw(main, "target/home-tab.png");

        // the index's operation block, its goods with a video playing in its cover, and after a scroll of the feed the
        // feed entrance comes back (its animation on the main thread)
        ViewGroup blocks = index.requireView().findViewById(R.id.operationView).findViewById(R.id.ll_container);
        FeedTestSupport.await("the index's block", () -> blocks.getChildCount() == 1 && blocks.isShown());
        // the feed picks its video a moment after its goods come
        FeedTestSupport.await("the index's goods with a video playing in its cover", java.time.Duration.ofMillis(100), () -> video("100004").equals(inlineVideo(recommendFeed(index))));
        View entrance = main.findViewById(R.id.iv_single_feed_entrance);
        recommendFeed(index).smoothScrollBy(0, 400);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, recommendFeed(index).getScrollState());
        assertEquals(1f, entrance.getAlpha(), 0.01f);
        assertEquals(0f, entrance.getTranslationX(), 0.01f);

        // the channel strip opens "数码", "家居" and "运动" (the title bar is reset as each opens), then the index page again
        RecyclerView strip = main.findViewById(R.id.home_indicator).findViewById(R.id.indicator_recycler);
        for (int tab = 0; tab < 4; tab++) {
            TextView title = strip.getChildAt(tab).findViewById(R.id.tv_title);
            assertTrue("channel title " + tab + " readable", android.graphics.Color.alpha(title.getCurrentTextColor()) > 0);
        }
        for (int tab : new int[]{1, 2, 3, 0}) {
            strip.getChildAt(tab).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
        }

        // double tap on 推荐: the index page's feed row is bound again (a new recommend list)
        RecyclerView before = recommendFeed(index);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        View homeTab = ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(0);
        homeTab.performClick();
        homeTab.performClick();
        FeedTestSupport.await("feed after the double tap", () -> recommendFeed(index) != before && goods(recommendFeed(index)) == 20);

        RecyclerView second = recommendFeed(index);
        SmartRefreshLayout refresh = index.requireView().findViewById(R.id.refresh_layout);
        refresh.autoRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        FeedTestSupport.await("feed after the pull", () -> recommendFeed(index) != second && goods(recommendFeed(index)) == 20);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(refresh.isRefreshing());
        draw(main, "target/home-tab-refreshed.png");
    }

    /** A picture loaded from the gateway (no placeholder shape). */
    private static boolean picture(android.widget.ImageView image) {
        return image != null && image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
    }

    /** Whether a picture loaded from the gateway shows under a view. */
    private static boolean shownPicture(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shownPicture(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return v instanceof android.widget.ImageView && v.isShown() && picture((android.widget.ImageView) v);
    }

    /** A finger tap at the middle of a view on screen (down and up through its window). */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger pull down on a view on screen (down, moves and up through its window), left as the finger lets go. */
    private static void pull(View v) {
        drag(v, 50);
    }

    /** A finger drag on a view on screen, eleven moves of step px (down when positive, up from its lower part when negative). */
    private static void drag(View v, int step) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() * (step > 0 ? 1 : 3) / 4f;
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 12 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(0, i * 16L, action, x, y + Math.min(i, 11) * step, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
            if (i < 12) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            }
        }
    }

    /** A first start from the launcher on a device of the tabs' group, the upgrade declined: the main screen with its channel pages. */
    private static MainActivity fromTheLauncher() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60002");
        MainActivity main = (MainActivity) PortalActivityTest.startFromLauncher();
        PortalActivityTest.upgradeOffer().findViewById(R.id.tv_dialog_cancel).performClick();
        NoScrollViewPager pager = main.findViewById(R.id.viewPager);
        FeedTestSupport.await("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        return main;
    }

    /**
     * From the launcher (a first start, on a device of the tabs' group) at 360x640, the upgrade declined: the channel
     * strip shows, a finger tap on "运动" opens its page with its operation block, and the logo banner and the
     * goods pictures show the gateway's placeholders.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherAFingerTapOnSportsOpensItWithItsOperationBlock() throws Exception {
        MainActivity main = fromTheLauncher();
        NoScrollViewPager pager = main.findViewById(R.id.viewPager);
        FeedTestSupport.await("logo picture", () -> main.findViewById(R.id.jd_relation_banner).getWidth() > 0);
        RecyclerView strip = main.findViewById(R.id.home_indicator).findViewById(R.id.indicator_recycler);
        TextView sports = strip.getChildAt(3).findViewById(R.id.tv_title);
        assertEquals("运动", sports.getText().toString());
        assertOnScreen(sports);
        tap(sports);
        assertEquals(3, pager.getCurrentItem());

        HomeMainItemFragment page = (HomeMainItemFragment) ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(3);
        FeedTestSupport.await("the sports page's header", () -> page.getView() != null && page.requireView().findViewById(R.id.home_operation_view) != null);
        ViewGroup blocks = page.requireView().findViewById(R.id.home_operation_view).findViewById(R.id.ll_container);
        RecyclerView feed = page.requireView().findViewById(R.id.feed_recycler);
        FeedTestSupport.await("the sports block's banner and the goods pictures", () -> blocks.getChildCount() == 1 && blocks.isShown()
                && picture(blocks.findViewById(R.id.iv_image)) && picture(feed.findViewById(R.id.iv_main_image)));
        assertTrue(((TextView) feed.findViewById(R.id.tv_title)).getText().toString().contains("跑鞋 Air")); // the goods' and the channel's words read Chinese
        draw(main, "target/home-sports-from-launcher.png");
        // the feed picks its video a moment after its goods come
        FeedTestSupport.await("Sports' goods with a video playing in its cover", java.time.Duration.ofMillis(100), () -> video("100006").equals(inlineVideo(feed)));

        // signed in, a tap on the block opens the block's goods
        FeedTestSupport.signIn();
        tap(blocks.findViewById(R.id.iv_image));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleFeedContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100006", opened.getStringExtra(SingleFeedContainerActivity.EXTRA_SKU));
        FeedTestSupport.signOut();
        new PortalActivityTest().closeScreens();
    }

    /** From the launcher at 360x640: a pull on 运动 (3 goods, less than a page) ends its refresh and shows its 3 goods once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherAPullOnSportsEndsAndShowsItsGoodsOnce() throws Exception {
        MainActivity main = fromTheLauncher();
        NoScrollViewPager pager = main.findViewById(R.id.viewPager);
        tap(((RecyclerView) main.findViewById(R.id.home_indicator).findViewById(R.id.indicator_recycler)).getChildAt(3));
        HomeMainItemFragment page = (HomeMainItemFragment) ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(3);
        FeedTestSupport.await("the sports goods", () -> page.getView() != null
                && ((RecommendGoodsAdapter) ((RecyclerView) page.requireView().findViewById(R.id.feed_recycler)).getAdapter()).getData().size() == 3);
        RecyclerView feed = page.requireView().findViewById(R.id.feed_recycler);
        RecommendGoodsAdapter goods = (RecommendGoodsAdapter) feed.getAdapter();
        // the empty page after its 3 goods ends the paging: no further page is asked
        FeedTestSupport.await("no page asked after the empty one", () -> goods.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.refresh_layout);
        pull(feed);
        assertEquals(RefreshState.RefreshReleased, refresh.getState());
        FeedTestSupport.await("the refresh ended", java.time.Duration.ofMillis(100), () -> refresh.getState() == RefreshState.None);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(3, goods.getData().size());
        draw(main, "target/home-sports-pulled.png");
        new PortalActivityTest().closeScreens();
    }

    /**
     * From the launcher at 360x640: a finger scrolls the index page up; the search bar rises to its top place, the
     * channel strip stays just below it, and a finger tap on the bar opens search with its words.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherTheScrolledIndexKeepsTheStripBelowTheBarThatOpensSearch() throws Exception {
        MainActivity main = fromTheLauncher();
        Fragment index = ((HomeFragmentPagerAdapter) ((NoScrollViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        FeedTestSupport.await("recommend feed and the bar's words", () -> goods(recommendFeed(index)) == 20
                && main.findViewById(R.id.hot_words_banner).getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View bar = main.findViewById(R.id.rl_home_to_search);
        View strip = main.findViewById(R.id.home_indicator);
        Rect top = new Rect();
        bar.getGlobalVisibleRect(top);
        draw(main, "target/home-index-top.png");

        drag(index.requireView().findViewById(R.id.parent_recycler), -60);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Rect b = new Rect();
        Rect s = new Rect();
        assertTrue(bar.getGlobalVisibleRect(b) && strip.getGlobalVisibleRect(s));
        draw(main, "target/home-index-scrolled.png");
        assertEquals("the bar at its top place", top.top - 79, b.top);
        assertTrue("strip " + s + " below the bar " + b, s.top >= b.bottom && s.top - b.bottom <= 8);
        tap(bar);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(4, search.getParcelableArrayListExtra("HOT_LIST").size());
        new PortalActivityTest().closeScreens();
    }

    /** The view of that id in the card at that position of a feed, a finger's drags on the page bringing it to the screen's middle. */
    private static View bringToMiddle(View page, RecyclerView feed, int position, int id) throws Exception {
        for (int i = 0; i < 30; i++) {
            RecyclerView.ViewHolder card = feed.findViewHolderForAdapterPosition(position);
            Rect r = new Rect();
            if (card != null && card.itemView.findViewById(id).getGlobalVisibleRect(r) && r.centerY() > 400 && r.centerY() < 900) {
                return card.itemView.findViewById(id);
            }
            drag(page, card == null || r.centerY() >= 900 ? -20 : 20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        throw new AssertionError("card " + position + " not brought on screen");
    }

    /** How far a card's picture lies below the card's top (0: nothing above it). */
    private static int belowCardTop(View v) {
        int y = 0;
        for (; !(v.getParent() instanceof RecyclerView); v = (View) v.getParent()) {
            y += v.getTop();
        }
        return y;
    }

    /**
     * From the launcher at 360x640: the index feed shows the gateway's three activity cards as its 3rd, 6th and 9th
     * items (the community card with its title, the ad card and the video card, each picture at its card's top); a
     * finger tap on each opens where it leads (the community page, the coupon page, the goods' video feed).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherTheIndexFeedShowsItsActivityCardsAndEachOpensItsPage() throws Exception {
        com.brivira.pro.DebouncedClicks.reset();
        FeedTestSupport.signOut();
        MainActivity main = fromTheLauncher();
        Fragment index = ((HomeFragmentPagerAdapter) ((NoScrollViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        FeedTestSupport.await("recommend feed", () -> goods(recommendFeed(index)) == 20);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View page = index.requireView().findViewById(R.id.parent_recycler);
        RecyclerView feed = recommendFeed(index);
        String base = System.getProperty("gateway.baseUrl");

        View community = bringToMiddle(page, feed, 2, R.id.iv_top);
        FeedTestSupport.await("the community card's picture", () -> picture((android.widget.ImageView) community));
        assertEquals(0, belowCardTop(community));
        assertEquals("空气炸锅的十种吃法", ((TextView) feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title)).getText().toString());
        draw(main, "target/home-feed-community-card.png");
        tap(community);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(com.brivira.pro.view.webview.WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "em/100010/community", web.getStringExtra("url"));

        View ad = bringToMiddle(page, feed, 5, R.id.iv_top);
        FeedTestSupport.await("the ad card's picture", () -> picture((android.widget.ImageView) ad));
        assertEquals(0, belowCardTop(ad));
        draw(main, "target/home-feed-ad-card.png");
        tap(ad);
        web = shadowOf(main).getNextStartedActivity();
        assertEquals(base + "coupon/100004", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("extra_immersive", false));

        View video = bringToMiddle(page, feed, 8, R.id.iv_title_ad_card);
        FeedTestSupport.await("the video card's picture", () -> picture((android.widget.ImageView) video));
        assertEquals(0, belowCardTop(video));
        draw(main, "target/home-feed-video-card.png");
        tap(video);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleFeedContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100006", opened.getStringExtra(SingleFeedContainerActivity.EXTRA_SKU));

        new PortalActivityTest().closeScreens();
    }

    /** The texts of the views of that id under a view, in layout order. */
    private static java.util.List<String> texts(View v, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** From the launcher, the upgrade declined, a finger tap on 数码: its page (null when the first tab is not 首页). */
    private static HomeMainItemFragment digitalPage(MainActivity main) throws Exception {
        NoScrollViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView strip = main.findViewById(R.id.home_indicator).findViewById(R.id.indicator_recycler);
        assertEquals("首页", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeMainIndexItemFragment);
        TextView digital = strip.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("数码", digital.getText().toString());
        tap(digital);
        assertEquals(1, pager.getCurrentItem());
        return (HomeMainItemFragment) ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(1);
    }

    /**
     * From the launcher at 360x640, the upgrade declined: the first tab is 首页, whose big banner spans the screen;
     * 数码 shows the digital channel's own page: its block, its brands 声诺/维拉/键铸 and its goods.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherTheFirstTabIsTheIndexAndDigitalShowsItsOwnPage() throws Exception {
        MainActivity main = fromTheLauncher();
        Fragment index = ((HomeFragmentPagerAdapter) ((NoScrollViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        FeedTestSupport.await("the index's banner picture", () -> index.getView() != null
                && picture(index.requireView().findViewById(R.id.operationView).findViewById(R.id.iv_image)));
        View banner = index.requireView().findViewById(R.id.operationView).findViewById(R.id.iv_image);
        Rect shown = new Rect();
        assertTrue(banner.getGlobalVisibleRect(shown));
        assertTrue("banner " + shown, shown.width() >= 640 && Math.abs(shown.left - (720 - shown.right)) <= 2);
        draw(main, "target/home-index-from-launcher.png");

        HomeMainItemFragment digital = digitalPage(main);
        FeedTestSupport.await("the digital page's header", () -> digital.getView() != null && digital.requireView().findViewById(R.id.home_operation_view) != null);
        ViewGroup blocks = digital.requireView().findViewById(R.id.home_operation_view).findViewById(R.id.ll_container);
        RecyclerView feed = digital.requireView().findViewById(R.id.feed_recycler);
        FeedTestSupport.await("the digital block, brands and goods", () -> blocks.getChildCount() == 1 && blocks.isShown()
                && picture(blocks.findViewById(R.id.iv_image)) && texts(feed, R.id.tv_brand).size() == 3
                && ((RecommendGoodsAdapter) feed.getAdapter()).getData().size() > 0);
        assertEquals("[声诺, 维拉, 键铸]", texts(feed, R.id.tv_brand).toString());
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (GoodsDetail g : ((RecommendGoodsAdapter) feed.getAdapter()).getData()) {
            titles.add(g.getTitle());
        }
        assertEquals("[无线耳机 Pro 2, 无线耳机 Lite, 智能手表 S7, 手机 14 128GB, 机械键盘 87, 蓝牙音箱 Mini]", titles.toString());
        assertOnScreen(blocks.findViewById(R.id.iv_image));
        draw(main, "target/home-digital-from-launcher.png");
        new PortalActivityTest().closeScreens();
    }

    /**
     * From the launcher at 360x640: 数码 scrolled past its header reports as exposed the goods on screen (智能手表 S7,
     * 手机 14, 机械键盘 87, 蓝牙音箱 Mini), each with its own index in the channel's goods.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherDigitalScrolledPastItsHeaderReportsTheGoodsOnScreen() throws Exception {
        MainActivity main = fromTheLauncher();
        HomeMainItemFragment digital = digitalPage(main);
        FeedTestSupport.await("the digital goods", () -> digital.getView() != null
                && ((RecommendGoodsAdapter) ((RecyclerView) digital.requireView().findViewById(R.id.feed_recycler)).getAdapter()).getData().size() == 6);
        RecyclerView feed = digital.requireView().findViewById(R.id.feed_recycler);
        int before = BuryStubServer.reports().size();
        feed.smoothScrollBy(0, 2000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // the exposures, sku@index, that the scroll's end reported
        java.util.List<String> exposed = new java.util.ArrayList<>();
        FeedTestSupport.await("the exposures", () -> {
            exposed.clear();
            for (String r : BuryStubServer.reports().subList(before, BuryStubServer.reports().size())) {
                if (r.contains("mxxq_home_feed_exp")) {
                    com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(r).getAsJsonObject();
                    exposed.add(o.get("sku").getAsString() + "@" + com.google.gson.JsonParser.parseString(o.get("json_param").getAsString()).getAsJsonObject().get("index"));
                }
            }
            return exposed.size() >= 4;
        });
        assertEquals("[100003@2, 100004@3, 100005@4, 100012@5]", exposed.toString());
        new PortalActivityTest().closeScreens();
    }

    /**
     * From the launcher at 360x640: 数码's block opens the image feed of its phone, whose 评论 lists the comments with
     * their pictures (a video among them, marked) and their replies; a tap on a picture opens the comment's gallery.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherACommentShowsItsPicturesAndReplies() throws Exception {
        com.brivira.pro.DebouncedClicks.reset();
        MainActivity main = fromTheLauncher();
        HomeMainItemFragment digital = digitalPage(main);
        FeedTestSupport.await("the digital block", () -> digital.getView() != null
                && digital.requireView().findViewById(R.id.home_operation_view) != null
                && picture(digital.requireView().findViewById(R.id.home_operation_view).findViewById(R.id.iv_image)));
        tap(digital.requireView().findViewById(R.id.home_operation_view).findViewById(R.id.iv_image));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleFeedImageActivity.class.getName(), opened.getComponent().getClassName());
        SingleFeedImageActivity feed = Robolectric.buildActivity(SingleFeedImageActivity.class, opened).setup().get();
        RecyclerView cards = feed.findViewById(R.id.recycler);
        FeedTestSupport.await("the phone's card", () -> cards.getChildCount() > 0);
        assertEquals("100004", ((SingleFeedImageAdapter) cards.getAdapter()).getData().get(0).getSkuId());
        cards.getChildAt(0).findViewById(R.id.tv_comment).performClick();
        FeedTestSupport.await("comments", () -> {
            Fragment f = feed.getSupportFragmentManager().findFragmentByTag("comment");
            RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_comment);
            return list != null && list.getChildCount() >= 2;
        });
        View sheet = feed.getSupportFragmentManager().findFragmentByTag("comment").requireView();
        RecyclerView list = sheet.findViewById(R.id.recycler_comment);
        // the first comment: the shop's and a user's replies under it
        assertEquals("[店铺 B02 回复 user09, user11 回复 user09]", texts(list.getChildAt(0), R.id.tv_relay_name).toString());
        assertEquals("[很抱歉给您添麻烦了，请联系客服为您换新, 我的也是，屏幕不亮了]", texts(list.getChildAt(0), R.id.tv_relay_text).toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.comment_photo).getVisibility());
        // the second: two pictures and a video (its cover, marked with the play mark)
        RecyclerView photos = list.getChildAt(1).findViewById(R.id.recycler_photo);
        FeedTestSupport.await("the comment's pictures", () -> photos.getChildCount() == 3 && picture(photos.getChildAt(0).findViewById(R.id.iv_photo))
                && picture(photos.getChildAt(1).findViewById(R.id.iv_photo)) && picture(photos.getChildAt(2).findViewById(R.id.iv_photo)));
        assertEquals(View.GONE, photos.getChildAt(0).findViewById(R.id.iv_video).getVisibility());
        assertEquals(View.VISIBLE, photos.getChildAt(2).findViewById(R.id.iv_video).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.comment_relay).getVisibility());
        assertOnScreen(photos.getChildAt(2).findViewById(R.id.iv_photo));
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        feed.getWindow().getDecorView().draw(canvas);
        canvas.translate(0, 1280 - sheet.getRootView().getHeight());
        sheet.getRootView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/feed-comments-pictures.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        photos.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        Intent gallery = shadowOf(feed).getNextStartedActivity();
        assertEquals(com.brivira.pro.view.banner.CommandBannerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("POSITION", -1));
        assertEquals(3, gallery.getParcelableArrayListExtra("BANNER_DATA").size());
        assertEquals("性价比很高", gallery.getStringExtra("CONTENT"));
        android.app.Activity page = Robolectric.buildActivity(com.brivira.pro.view.banner.CommandBannerActivity.class, gallery).setup().get();
        assertEquals("2/3", ((TextView) page.findViewById(R.id.tv_banner_number)).getText().toString());
        FeedTestSupport.await("the gallery's picture", () -> shownPicture(page.findViewById(R.id.banner)));
        draw(page, "target/comment-gallery-from-feed.png");
        new PortalActivityTest().closeScreens();
    }

    /** The address of a goods' first video at the gateway stand-in. */
    private static String video(String sku) {
        return System.getProperty("gateway.baseUrl") + "video/sku" + sku + "_1.mp4";
    }

    private static JDCNVideoView player(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            JDCNVideoView p = player(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return v instanceof JDCNVideoView ? (JDCNVideoView) v : null;
    }

    /** The address the inline player in the cover of a feed's first goods plays (through the video cache's proxy or not), null without one. */
    private static String inlineVideo(RecyclerView feed) {
        for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
            JDCNVideoView p = player(feed.getChildAt(i).findViewById(R.id.video_layout));
            if (p != null) {
                try {
                    java.lang.reflect.Field path = BaseVideoView.class.getDeclaredField("videoPath");
                    path.setAccessible(true);
                    String url = java.net.URLDecoder.decode(String.valueOf(path.get(p)), "UTF-8");
                    return url.substring(url.lastIndexOf("http://"));
                } catch (ReflectiveOperationException | java.io.UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /** The index page as the home tab's pager holds it; loadFirst: the channel list's answer (onError) comes before its view. */
    private static HomeMainIndexItemFragment indexPage(boolean loadFirst) {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        HomeMainIndexItemFragment index = HomeMainIndexItemFragment.Companion.newInstance();
        if (loadFirst) {
            index.onError();
        }
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        if (!loadFirst) {
            index.onError();
        }
        return index;
    }

    /** The channel list can answer before the pager made the index page's view: the page loads once its view is there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theIndexPageLoadsWhenTheChannelsCameFirst() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        HomeMainIndexItemFragment index = indexPage(true);
        FeedTestSupport.await("recommend feed", () -> goods(recommendFeed(index)) == 20);
    }

    /** Scrolling the index page's recommend feed to its end loads its next page (37 goods and 3 activity cards: 20, then 20). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRecommendFeedLoadsItsNextPageAtTheEnd() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        HomeMainIndexItemFragment index = indexPage(false);
        FeedTestSupport.await("first page", () -> goods(recommendFeed(index)) == 20);
        RecyclerView feed = recommendFeed(index);
        feed.scrollToPosition(19);
        FeedTestSupport.await("second page", () -> goods(feed) == 40);
    }

    /** A channel page of more than a page of goods (books: 25): its second page shows, and paging goes on to the empty third. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aChannelPagePagesOnPastItsSecondPage() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        HomeMainItemFragment page = HomeMainItemFragment.Companion.newInstance("books");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.onPrepared();
        RecyclerView feed = page.requireView().findViewById(R.id.feed_recycler);
        RecommendGoodsAdapter goods = (RecommendGoodsAdapter) feed.getAdapter();
        FeedTestSupport.await("first page", () -> goods.getData().size() == 20);
        feed.scrollToPosition(goods.getItemCount() - 1);
        FeedTestSupport.await("second page", java.time.Duration.ofMillis(100), () -> goods.getData().size() == 25);
        feed.scrollToPosition(goods.getItemCount() - 1);
        FeedTestSupport.await("the empty third page ends the paging", java.time.Duration.ofMillis(100),
                () -> goods.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(25, goods.getData().size());
    }

    /** The index page's group tab named so (null before the strip shows it). */
    private static TextView groupTab(Fragment index, String name) {
        View strip = index.getView() == null ? null : index.getView().findViewById(R.id.indicator_recycler);
        for (int i = 0; strip != null && i < ((ViewGroup) strip).getChildCount(); i++) {
            TextView title = ((ViewGroup) strip).getChildAt(i).findViewById(R.id.tv_title);
            if (name.equals(title.getText().toString())) {
                return title;
            }
        }
        return null;
    }

    /** From the launcher at 360x640, the upgrade declined: the index page's group tab "新品上架" reads whole, and still does once tapped (its larger selected size). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherTheGroupTabsReadWhole() throws Exception {
        MainActivity main = fromTheLauncher();
        Fragment index = ((HomeFragmentPagerAdapter) ((NoScrollViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        FeedTestSupport.await("group tabs", () -> groupTab(index, "新品上架") != null);
        TextView tab = groupTab(index, "新品上架");
        assertTrue(tab.getPaint().measureText("新品上架") <= tab.getWidth());
        ((View) tab.getParent()).performClick();
        FeedTestSupport.await("the tab selected", () ->
                ((View) groupTab(index, "新品上架").getParent()).findViewById(R.id.iv_tag).getVisibility() == View.VISIBLE);
        TextView selected = groupTab(index, "新品上架");
        assertTrue(selected.getPaint().measureText("新品上架") <= selected.getWidth());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        draw(main, "target/home-group-tabs.png");
        new PortalActivityTest().closeScreens();
    }
}
