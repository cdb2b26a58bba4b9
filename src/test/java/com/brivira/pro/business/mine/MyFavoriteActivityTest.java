// Pending with the start block (MyFavoriteActivity's presenter needs the risk token helper; the feed adapter opens the feed screens).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.api;
import static com.brivira.pro.business.mine.MineTestSupport.await;
import static com.brivira.pro.business.mine.MineTestSupport.form;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My favourites: the goods the user liked are listed; the title bar's back closes the screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyFavoriteActivityTest {

    @Test
    public void likedGoodsAreListed() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        api().likeSku(form("mxxq_sku_like", "skuId", "100002", "likeFlag", 1)).blockingFirst();

        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.feed_recycler);
        RecommendGoodsAdapter adapter = (RecommendGoodsAdapter) list.getAdapter();
        await("the liked goods", () -> adapter.getData().size() == 1);
        assertEquals("100002", adapter.getData().get(0).getSkuId());
        MineTestSupport.picture(favourites.getWindow(), "favorite");
        MineTestSupport.backCloses(favourites, R.id.iv_back);
    }
}
