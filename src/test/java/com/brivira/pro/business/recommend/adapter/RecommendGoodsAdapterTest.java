// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.domain.RetrofitApiHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubs.StubServers;
import stubs.bury.BuryStubServer;
import stubs.gateway.GatewayServer;

/** Feed cards as a channel page binds them: the goods' title on the card, and a tap opens the channel's video feed on that goods and reports the click. */
@RunWith(RobolectricTestRunner.class)
public class RecommendGoodsAdapterTest {

    /**
     * Two goods are fetched from the gateway and bound to a two-column channel adapter in a bare
     * activity; the test then checks the first card's title and what a tap on that card starts and
     * reports.
     */
    @Test
    public void channelCardShowsTheGoodsAndOpensTheFeedOnIt() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        // The goods come through the same API service the app uses, so the cards bind the
        // gateway's own details; blockingFirst holds the test thread until the first response
        // arrives.
        RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
        GoodsDetail shoes = api.getSkuDetail(FeedTestSupport.form("mxxq_sku_detail", "skuId", "100006")).blockingFirst().data;
        GoodsDetail trail = api.getSkuDetail(FeedTestSupport.form("mxxq_sku_detail", "skuId", "100007")).blockingFirst().data;

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the AppCompat views inflate with the app's attributes.
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        // The channel code "sports" given here is the value the started intent must carry as
        // extra_group_code below.
        RecommendGoodsAdapter adapter = new RecommendGoodsAdapter(activity, "channel", "sports", "运动");
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        adapter.setList(Arrays.asList(shoes, trail));
        // setList alone does not lay out the rows; idling the main looper runs the pending layout,
        // so both children exist before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, recycler.getChildCount());
        assertTrue(((TextView) recycler.getChildAt(0).findViewById(R.id.tv_title)).getText().toString().contains("跑鞋 Air"));

        // Child 0 is the shoes card because setList got the shoes first; its click must start the
        // feed on sku 100006 and send the mxxq_home_feed_clk report, which is awaited for up to
        // 5000 ms.
        recycler.getChildAt(0).performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleFeedContainerActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("100006", feed.getStringExtra("extra_sku"));
        assertEquals("sports", feed.getStringExtra("extra_group_code"));
        assertNotNull(BuryStubServer.awaitReport("mxxq_home_feed_clk", 5000));
    }
}
