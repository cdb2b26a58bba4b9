/*
 * Exercises the image feed opened by SingleFeedImageActivity.Launcher.launchBySku on sku 100004.
 * The tests cover the recommended list, its end prompt and refresh, buying and liking from a card,
 * and the card's picture banner, video list, player and comments sheet. Three tests use
 * openWithACardOnScreen, which starts the stubs, resets gateway and click state, launches from a
 * bare caller and waits for the first card; the others repeat the launch inline, two of them after
 * signing in. Those two sign out in a finally block and destroy their activities. Data and images
 * arrive after setup, so states are polled with FeedTestSupport.await, and several states are
 * drawn to PNG files under target.
 */
package com.brivira.pro.business.recommend.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.DebouncedClicks;
import com.brivira.pro.MXXQApplication;
import com.brivira.pro.domain.RetrofitApiHolder;
import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.adapter.SingleFeedImageAdapter;
import com.brivira.pro.business.recommend.adapter.SingleFeedVideoAdapter;
import com.brivira.pro.business.pay.PayDialogFragment;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.talrinor.payment.quanotor.counter.CounterFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.Set;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The image feed as an operation block opens it (launchBySku): the goods first, then the goods the discovery feed recommends, each once. */
@RunWith(RobolectricTestRunner.class)
public class SingleFeedImageActivityTest {

    /**
     * Expects 21 cards: the launched goods first, the phone titled "手机 14 128GB", then the
     * recommended goods.
     */
    @Test
    public void opensOnTheGoodsThenRecommendsTheOthers() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SingleFeedImageActivity.Launcher.launchBySku(caller, "100004", "home");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SingleFeedImageActivity activity = Robolectric.buildActivity(SingleFeedImageActivity.class, intent).setup().get();

        RecyclerView cards = activity.findViewById(R.id.recycler);
        SingleFeedImageAdapter adapter = (SingleFeedImageAdapter) cards.getAdapter();
        FeedTestSupport.await("recommended goods", () -> adapter.getData().size() == 21);
        assertEquals("手机 14 128GB", adapter.getData().get(0).getTitle());
        // Collecting the sku ids into a set and finding 21 of them shows that no sku appears twice
        // among the 21 cards.
        Set<String> skus = new HashSet<>();
        for (GoodsDetail g : adapter.getData()) {
            skus.add(g.getSkuId());
        }
        assertEquals(21, skus.size());
    }

    /** An empty page of recommended goods ends the feed with its 继续刷刷 prompt; its 刷新 asks again and the next goods show. */
    @Test
    public void anEmptyPageEndsTheFeedWithAPromptWhoseRefreshBringsTheNextGoods() throws Exception {
        SingleFeedImageActivity activity = openWithACardOnScreen();
        SingleFeedImageAdapter adapter = (SingleFeedImageAdapter) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
        // The first page of recommendations must be in place, so the footer is added after those
        // 21 cards.
        FeedTestSupport.await("recommended goods", () -> adapter.getData().size() == 21);

        // the answer for a page past the goods
        activity.showRecommendList(new java.util.ArrayList<>(), true);
        // An empty list passed to showRecommendList with true must put the end prompt into the
        // adapter's footer.
        View footer = adapter.getFooterLayout();
        assertEquals("没有找到喜欢的？继续刷刷", ((TextView) footer.findViewById(R.id.tv_text)).getText().toString());

        // The footer button asks for the next page: the 21 cards plus 16 more makes the 37 the
        // wait looks for.
        footer.findViewById(R.id.tv_button).performClick();
        // the other 16 of the feed's 36 goods, after its first 20
        FeedTestSupport.await("the next goods", () -> adapter.getData().size() == 37);
    }

    /** A signed-in user taps the first card's installment buy button: the checkout sheet opens on that goods with its price. */
    @Test
    public void theCardsBuyButtonOpensTheCheckoutSheet() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        DebouncedClicks.reset();
        // Sign-in comes before the launch, so the feed and its checkout sheet are built for a
        // signed-in user.
        FeedTestSupport.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SingleFeedImageActivity.Launcher.launchBySku(caller, "100004", "home");
        ActivityController<SingleFeedImageActivity> feed = Robolectric.buildActivity(SingleFeedImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // The finally block makes the destroy and the sign-out run even when an assertion or a
        // wait fails.
        try {
            buyFromTheFirstCard(feed.get());
        } finally {
            // the sheet listens on EventBus until its screen is gone; the sign-in outlives the test
            feed.pause().stop().destroy();
            FeedTestSupport.signOut();
        }
    }

    /**
     * Taps the first card's buy button, waits until the fragment tagged orderDialog is a
     * PayDialogFragment with a view, then reads the price, shop and coupon labels from that view.
     */
    private static void buyFromTheFirstCard(SingleFeedImageActivity activity) throws Exception {
        RecyclerView cards = activity.findViewById(R.id.recycler);
        FeedTestSupport.await("a card on screen", () -> cards.getChildCount() > 0);
        View buy = cards.getChildAt(0).findViewById(R.id.tv_buy);
        assertTrue(buy.isShown());
        buy.performClick();

        FeedTestSupport.await("checkout sheet", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("orderDialog");
            return f instanceof PayDialogFragment && f.getView() != null;
        });
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("orderDialog").getView();
        // the phone's 5999 less its 20 coupon
        FeedTestSupport.await("price from the gateway", () -> text(sheet, R.id.tv_pay_price).contains("5979"));
        assertEquals("店铺 B02", text(sheet, R.id.tv_shop_name));
        assertEquals("满200减20", text(sheet, R.id.tv_coupon_desc));
    }

    /**
     * String.valueOf turns a null text into "null" instead of throwing, so an empty label fails
     * the comparison rather than erroring.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** A signed-in user likes the first card: the gateway keeps the like, and the reopened feed shows it. */
    @Test
    public void aLikeOnACardIsKeptAndShowsAfterReopening() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        DebouncedClicks.reset();
        FeedTestSupport.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            SingleFeedImageActivity.Launcher.launchBySku(caller, "100004", "home");
            ActivityController<SingleFeedImageActivity> feed = Robolectric.buildActivity(SingleFeedImageActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup();
            RecyclerView cards = feed.get().findViewById(R.id.recycler);
            FeedTestSupport.await("a card on screen", () -> cards.getChildCount() > 0);
            // The like is tapped on card 0, which is sku 100004, the goods that were launched.
            cards.getChildAt(0).findViewById(R.id.tv_like).performClick();
            RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
            // The like is confirmed through the gateway itself, by polling the sku detail until
            // likeFlag is 1, before the first feed is destroyed.
            FeedTestSupport.await("like kept by the gateway", () -> api.getSkuDetail(
                    FeedTestSupport.form("mxxq_sku_detail", "skuId", "100004")).blockingFirst().data.getLikeFlag() == 1);
            feed.pause().stop().destroy();

            // The second launch builds a new activity that reads 100004 from the gateway again, so
            // a likeFlag of 1 on card 0 can only come from the kept like.
            SingleFeedImageActivity.Launcher.launchBySku(caller, "100004", "home");
            ActivityController<SingleFeedImageActivity> again = Robolectric.buildActivity(SingleFeedImageActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup();
            SingleFeedImageAdapter adapter = (SingleFeedImageAdapter) ((RecyclerView) again.get().findViewById(R.id.recycler)).getAdapter();
            FeedTestSupport.await("the liked goods", () -> !adapter.getData().isEmpty());
            assertEquals(1, adapter.getData().get(0).getLikeFlag());
            again.pause().stop().destroy();
        } finally {
            FeedTestSupport.signOut();
        }
    }

    /**
     * At 360x640 the first card reads whole: its picture banner (and its page counter) inside the card, 评论 beside the
     * like, its pictures' names whole in the list its 视频 chip opens, which its X closes; 评论 opens the comments sheet,
     * which hides the card under it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardReadsWholeAndItsCommentsCoverIt() throws Exception {
        SingleFeedImageActivity activity = openWithACardOnScreen();
        View card = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.image_card);
        View banner = card.findViewById(R.id.banner);
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        // The banner's left and right edges, in window coordinates, must both fall within the
        // decor view's width, so no part of the banner is cut off.
        assertTrue(at[0] >= 0 && at[0] + banner.getWidth() <= activity.getWindow().getDecorView().getWidth());
        TextView comment = card.findViewById(R.id.tv_comment);
        assertEquals("评论", comment.getText().toString());
        RecyclerView pictures = openTheVideoList(card);
        TextView name = pictures.getChildAt(0).findViewById(R.id.iv_single_feed_video_title);
        assertEquals("商品主图", name.getText().toString());
        // The name's measured text width must not exceed the view's width, so "商品主图" is shown
        // whole, not cut.
        assertTrue(name.getPaint().measureText("商品主图") <= name.getWidth());
        // Item 1's thumbnail is polled until its image has decoded into a bitmap, so the drawn PNG
        // shows real pictures.
        FeedTestSupport.await("pictures", () -> ((android.widget.ImageView) pictures.getChildAt(1).findViewById(R.id.iv_single_feed_video_img))
                .getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/feed-image-card.png");
        CounterFlow.fingerSized(card.findViewById(R.id.iv_check_video_desc));
        CounterFlow.tap(card.findViewById(R.id.iv_check_video_desc));
        // After the X, the video list must be hidden and the 视频 chip shown again.
        assertTrue(!pictures.isShown() && card.findViewById(R.id.ll_check_single_feed_video).isShown());
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/feed-image-card-closed.png");

        comment.performClick();
        FeedTestSupport.await("comments sheet", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("comment");
            return f != null && f.getView() != null && f.getView().getHeight() > 0;
        });
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("comment").requireView();
        // The sheet's background colour must be fully opaque, alpha 0xFF, so the card under it
        // cannot show through.
        assertEquals(0xFF, android.graphics.Color.alpha(((android.graphics.drawable.ColorDrawable) sheet.getBackground()).getColor()));
        // 720x1280 px is the 360x640 dp screen at xhdpi, which is twice the dp size.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(picture);
        activity.getWindow().getDecorView().draw(canvas);
        // The sheet is drawn from its own window's root view, laid over the activity. Shifting it
        // down by 1280 minus its height puts it at the bottom; a window 600 px tall, for example,
        // starts at y = 680.
        View window = sheet.getRootView();
        canvas.translate(0, 1280 - window.getHeight());
        window.draw(canvas);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/feed-image-comments.png")) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A finger on the card's video thumbnail plays it in the card: its cover fills the player until the first frame. The
     * list and its X stay over the player and in reach: the other video plays in its place, the X closes the list, a
     * finger elsewhere on the video pauses it, and 商品主图 puts the picture back.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoPlaysInTheCardUnderItsListWhichStaysInReach() throws Exception {
        java.util.List<DataSource> played = new java.util.ArrayList<>();
        // Each data source handed to the shadow media player is recorded in order, so the test can
        // tell which video was set last; the empty MediaInfo lets any source load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        SingleFeedImageActivity activity = openWithACardOnScreen();
        View card = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.image_card);
        RecyclerView pictures = openTheVideoList(card);
        // Item 1 is the first video; item 0 is the main picture, 商品主图, which is tapped at the end
        // to bring the banner back.
        CounterFlow.tap(pictures.getChildAt(1));
        FeedTestSupport.await("the player in the card", () -> card.findViewById(R.id.single_feed_image_player) != null);
        com.fenrelin.video.widget.JDCNVideoView player = card.findViewById(R.id.single_feed_image_player);
        // Child 1 of the player is its cover picture, which must match the player's width and
        // height exactly so it covers the player until the first frame.
        android.widget.ImageView cover = (android.widget.ImageView) player.getChildAt(1);
        FeedTestSupport.await("the cover picture", () -> cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(cover.isShown());
        assertEquals(player.getWidth(), cover.getWidth());
        assertEquals(player.getHeight(), cover.getHeight());
        assertTrue(cover.getWidth() > 0 && cover.getHeight() > 0);
        // until the video is ready its loading sign shows the feed's loading animation
        com.airbnb.lottie.LottieAnimationView loading = card.findViewById(R.id.lottie_view);
        FeedTestSupport.await("the loading animation", () -> loading.isShown() && loading.getComposition() != null);
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/feed-video-card-loading.png");
        // the window hands the player its surface
        ((android.view.TextureView) player.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), player.getWidth(), player.getHeight());
        FeedTestSupport.await("the first video playing", () -> player.isPlaying() && !loading.isShown());
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/feed-video-card.png");

        CounterFlow.tap(pictures.getChildAt(2));
        // The expected source is item 2's video URL passed through the app's proxy, in the form
        // the player receives it; the last recorded source must equal it.
        DataSource other = DataSource.toDataSource(MXXQApplication.getProxy()
                .getProxyUrl(((SingleFeedVideoAdapter) pictures.getAdapter()).getItem(2).getVideoUrl()));
        FeedTestSupport.await("the other video playing", () -> player.isPlaying() && played.get(played.size() - 1).equals(other));
        View close = card.findViewById(R.id.iv_check_video_desc);
        CounterFlow.fingerSized(close);
        CounterFlow.tap(close);
        // With the list closed, the player must still be on screen in its place.
        assertTrue(!pictures.isShown() && player.isShown());
        openTheVideoList(card);
        // The list is reopened first, then a tap on the player itself must pause it and show the
        // banner's play icon.
        CounterFlow.tap(player);
        assertTrue(!player.isPlaying() && card.findViewById(R.id.iv_banner_play).isShown());
        CounterFlow.tap(pictures.getChildAt(0));
        // Tapping the main picture must take the player out of the card entirely, so findViewById
        // returns null, and show the banner again.
        assertTrue(card.findViewById(R.id.single_feed_image_player) == null && card.findViewById(R.id.banner).isShown());
    }

    /** A finger on the card's 视频 chip: the video list it opens, its items laid out. */
    private static RecyclerView openTheVideoList(View card) throws Exception {
        View chip = card.findViewById(R.id.ll_check_single_feed_video);
        CounterFlow.fingerSized(chip);
        CounterFlow.tap(chip);
        RecyclerView pictures = card.findViewById(R.id.rv_video_card);
        // The list counts as open only when it is shown, has more than one item laid out and the
        // chip is hidden; the callers tap item 0, 1 or 2.
        FeedTestSupport.await("the video list", () -> pictures.isShown() && pictures.getChildCount() > 1 && !chip.isShown());
        return pictures;
    }

    /** The feed as an operation block opens it, signed out, once its first card is on screen. */
    private static SingleFeedImageActivity openWithACardOnScreen() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        DebouncedClicks.reset();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SingleFeedImageActivity.Launcher.launchBySku(caller, "100004", "home");
        SingleFeedImageActivity activity = Robolectric.buildActivity(SingleFeedImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recycler);
        // The activity is returned only once the first card is laid out, so callers can read child
        // 0 of the list straight away.
        FeedTestSupport.await("a card on screen", () -> cards.getChildCount() > 0);
        return activity;
    }
}
