// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.MXXQApplication;
import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter;
import com.brivira.pro.business.recommend.event.RecommendLikeEvent;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.domain.RetrofitApiHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The like bus as the search results use it: a like posted by a feed opened from search marks the result and reaches the gateway, so it is still there when the search is done again; likes from other screens leave the results alone. */
@RunWith(RobolectricTestRunner.class)
public class SearchLikeSyncTest {

    private static GoodsDetail searchFor(String word) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("SEARCH_TAG", 0);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText field = activity.findViewById(R.id.et_search_name);
        field.setText(word);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_list);
        RecyclerView results = fragment.requireView().findViewById(R.id.search_recycler);
        FeedTestSupport.await("results for " + word, () -> ((RecommendGoodsAdapter) results.getAdapter()).getData().size() == 1);
        return ((RecommendGoodsAdapter) results.getAdapter()).getData().get(0);
    }

    @Test
    public void likeFromTheSearchFeedSurvivesSearchingAgain() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn();
        GoodsDetail watch = searchFor("手表");
        assertEquals(0, watch.getLikeFlag());
        int likes = watch.getLikeNum();

        EventBus.getDefault().post(new RecommendLikeEvent("100003", 1, -1, "recommend"));
        assertEquals(0, watch.getLikeFlag());

        EventBus.getDefault().post(new RecommendLikeEvent("100003", 1, -1, "search"));
        assertEquals(1, watch.getLikeFlag());
        assertEquals(likes + 1, watch.getLikeNum());

        RetrofitApiHolder.ApiService api = MXXQApplication.getDomainService(RetrofitApiHolder.ApiService.class);
        FeedTestSupport.await("like stored by the gateway", () -> api.getSkuDetail(
                FeedTestSupport.form("mxxq_sku_detail", "skuId", "100003")).blockingFirst().data.getLikeFlag() == 1);
        GoodsDetail again = searchFor("手表");
        assertEquals(1, again.getLikeFlag());
        assertEquals(likes + 1, again.getLikeNum());
    }
}
