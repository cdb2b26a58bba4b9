// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.R;
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter;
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

/** Exposure as a channel page reports it when scrolling stops: one analytics exposure per visible card, with its sku, position and page. */
@RunWith(RobolectricTestRunner.class)
public class ExposureReporterTest {

    @Test
    public void visibleCardsAreReportedWithTheirPositions() throws Exception {
        // Starts the stub servers and resets the gateway's state, so goods reads and analytics
        // reports from earlier tests do not leak into this one.
        StubServers.startAll();
        GatewayServer.state().reset();
        RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
        // Both goods are read through the app's own API service with a signed form, so the cards
        // bind the same GoodsDetail objects the app gets; blockingFirst makes each read finish
        // before the screen is built.
        GoodsDetail mat = api.getSkuDetail(FeedTestSupport.form("mxxq_sku_detail", "skuId", "100008")).blockingFirst().data;
        GoodsDetail fryer = api.getSkuDetail(FeedTestSupport.form("mxxq_sku_detail", "skuId", "100010")).blockingFirst().data;

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be applied before setup() runs onCreate, which is when the AppCompat
        // views are inflated.
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        RecommendGoodsAdapter adapter = new RecommendGoodsAdapter(activity, "channel", "home", "Home");
        // A two-column grid puts the two cards side by side at positions 0 and 1, both visible at
        // once.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        adapter.setList(Arrays.asList(mat, fryer));
        // Idling the main looper lets the list lay out and bind both cards, so the reporter finds
        // them on screen.
        shadowOf(Looper.getMainLooper()).idle();

        // Page 3 is passed in, and each report is expected to carry it.
        new ExposureReporter(activity, layoutManager, adapter).reportExposure(3);

        String first = BuryStubServer.awaitReport("\"sku\":\"100008\"", 5000);
        assertNotNull(first);
        // The index and page sit in a JSON string nested inside the report, so their quotes arrive
        // escaped and the match must include the backslashes. The mat card is at position 0 and
        // the page is 3.
        assertTrue(first, first.contains("mxxq_home_feed_exp") && first.contains("\\\"index\\\":0") && first.contains("\\\"page\\\":3"));
        String second = BuryStubServer.awaitReport("\"sku\":\"100010\"", 5000);
        assertNotNull(second);
        // The fryer card, second in the list, reports index 1.
        assertTrue(second, second.contains("\\\"index\\\":1"));
    }
}
