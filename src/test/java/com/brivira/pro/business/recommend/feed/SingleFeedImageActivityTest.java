// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.adapter.SingleFeedImageAdapter;
import com.brivira.pro.business.recommend.model.GoodsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        FeedTestSupport.await("recommended goods", () -> adapter.getData().size() == 12);
        assertEquals("Phone 14 128GB", adapter.getData().get(0).getTitle());
        Set<String> skus = new HashSet<>();
        for (GoodsDetail g : adapter.getData()) {
            skus.add(g.getSkuId());
        }
        assertEquals(12, skus.size());
    }
}
