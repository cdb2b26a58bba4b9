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
import com.brivira.pro.business.pay.PayDialogFragment;
import com.brivira.pro.business.recommend.model.GoodsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The image feed as an operation block opens it (launchBySku): the goods first, then the goods the discovery feed recommends, each once. */
@RunWith(RobolectricTestRunner.class)
public class SingleFeedImageActivityTest {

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
        assertEquals("Phone 14 128GB", adapter.getData().get(0).getTitle());
        Set<String> skus = new HashSet<>();
        for (GoodsDetail g : adapter.getData()) {
            skus.add(g.getSkuId());
        }
        assertEquals(21, skus.size());
    }

    /** A signed-in user taps the first card's installment buy button: the checkout sheet opens on that goods with its price. */
    @Test
    public void theCardsBuyButtonOpensTheCheckoutSheet() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        DebouncedClicks.reset();
        FeedTestSupport.signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SingleFeedImageActivity.Launcher.launchBySku(caller, "100004", "home");
        ActivityController<SingleFeedImageActivity> feed = Robolectric.buildActivity(SingleFeedImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        try {
            buyFromTheFirstCard(feed.get());
        } finally {
            // the sheet listens on EventBus until its screen is gone; the sign-in outlives the test
            feed.pause().stop().destroy();
            FeedTestSupport.signOut();
        }
    }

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
        assertEquals("Store B02", text(sheet, R.id.tv_shop_name));
        assertEquals("20 off orders over 200", text(sheet, R.id.tv_coupon_desc));
    }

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
            cards.getChildAt(0).findViewById(R.id.tv_like).performClick();
            RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
            FeedTestSupport.await("like kept by the gateway", () -> api.getSkuDetail(
                    FeedTestSupport.form("mxxq_sku_detail", "skuId", "100004")).blockingFirst().data.getLikeFlag() == 1);
            feed.pause().stop().destroy();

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
}
