// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.HomeMainFragmentTest;
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter;
import com.brivira.pro.business.recommend.model.GoodsDetail;
import com.brivira.pro.business.search.model.SearchHistoryInfo;
import com.brivira.pro.business.search.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** Search as the home tab's search bar opens it: hot words, a typed word finds the goods that hold it, price sort both ways, and the word kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Runs after each test, so the screens opened through open below go to Screens.closeAll before
     * the next test starts.
     */
    @org.junit.After
    public void closeScreens() {
        com.brivira.pro.Screens.closeAll();
    }

    private static SearchActivity open() {
        // SEARCH_TAG 0 is the extra every test here uses to open search as the home tab's search
        // bar does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("SEARCH_TAG", 0);
        // setup takes the activity through create, start and resume. The built controller goes
        // through Screens.open before the activity is returned.
        return com.brivira.pro.Screens.open(Robolectric.buildActivity(SearchActivity.class, intent).setup()).get();
    }

    /**
     * Reads titles from the adapter's data list rather than from bound row views, so it covers
     * rows that are not laid out.
     */
    private static List<String> titles(RecyclerView results) {
        List<String> titles = new ArrayList<>();
        for (GoodsDetail g : ((RecommendGoodsAdapter) results.getAdapter()).getData()) {
            titles.add(g.getTitle());
        }
        return titles;
    }

    @Test
    public void typedWordFindsItsGoodsSortsByPriceAndStaysInHistory() throws Exception {
        // The servers are started and the gateway state is reset first, so state left by an
        // earlier test does not change these answers.
        StubServers.startAll();
        GatewayServer.state().reset();
        SearchActivity activity = open();
        RecyclerView hotWords = activity.findViewById(R.id.rv_search_find_list);
        // The hot-word list is filled asynchronously, so the test waits for its four items before
        // typing.
        FeedTestSupport.await("hot words", () -> hotWords.getAdapter().getItemCount() == 4);

        EditText field = activity.findViewById(R.id.et_search_name);
        assertEquals("搜索", String.valueOf(field.getHint()));
        field.setText("跑鞋");
        // Only an Enter key-up is dispatched to the field. The search is triggered by that key
        // event, not by a button.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The results live in the SearchFragment held in fl_search_list. It is looked up after the
        // search to reach its RecyclerView.
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_list);
        RecyclerView results = fragment.requireView().findViewById(R.id.search_recycler);
        // The count of 2 is only the readiness condition; the order is asserted separately below.
        FeedTestSupport.await("search results", () -> titles(results).size() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_result).getVisibility());
        // first by likes: 430 before 120
        assertEquals("[跑鞋 Air, 越野跑鞋]", titles(results).toString());
        // the last page ends with the end of the results and other words to try
        TextView end = ((RecommendGoodsAdapter) results.getAdapter()).getFooterLayout().findViewById(R.id.tv_no_data);
        assertEquals("没有更多商品了", end.getText().toString());
        // then the heading 换个词搜搜 above its words
        ViewGroup footer = (ViewGroup) end.getParent();
        assertEquals("换个词搜搜", ((TextView) footer.findViewById(R.id.tv_title)).getText().toString());
        // Checks the footer's child order: the end text, then the heading, then the tag words.
        assertTrue(footer.indexOfChild(end) < footer.indexOfChild(footer.findViewById(R.id.tv_title))
                && footer.indexOfChild(footer.findViewById(R.id.tv_title)) < footer.indexOfChild(footer.findViewById(R.id.tag_flow)));

        ((CheckBox) activity.findViewById(R.id.cb_search_price)).setChecked(true);
        // Checking the price box re-sorts the same two goods. Each wait compares the whole title
        // list, because the count stays at 2 whatever the order.
        FeedTestSupport.await("price high to low", () -> titles(results).toString().equals("[越野跑鞋, 跑鞋 Air]"));
        ((CheckBox) activity.findViewById(R.id.cb_search_price)).setChecked(false);
        FeedTestSupport.await("price low to high", () -> titles(results).toString().equals("[跑鞋 Air, 越野跑鞋]"));
        // After the box is unchecked, the fragment's sort type reads "asc".
        assertEquals("asc", fragment.getSortType());

        // A second SearchActivity reads the history. The word typed in the first one should be its
        // single tag.
        SearchActivity again = open();
        TagFlowLayout history = again.findViewById(R.id.fl_search_records);
        FeedTestSupport.await("history tags", () -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertEquals("跑鞋", ((SearchHistoryInfo) history.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_search_history).getVisibility());

        // 最新: the goods last put on shelf first
        RecyclerView brand = search(again, "声诺");
        FeedTestSupport.await("the brand's goods", () -> titles(brand).size() == 3);
        // Tapping tv_search_new re-sorts the same brand results, not a new list. The three goods
        // come back in the asserted order.
        again.findViewById(R.id.tv_search_new).performClick();
        FeedTestSupport.await("newest first", () -> titles(brand).toString().equals("[无线耳机 Pro 2, 蓝牙音箱 Mini, 无线耳机 Lite]"));
    }

    /**
     * Repeats the type-and-Enter steps and returns the fragment's results list. Callers still have
     * to wait, since the answer arrives later.
     */
    private static RecyclerView search(SearchActivity activity, String word) {
        EditText field = activity.findViewById(R.id.et_search_name);
        field.setText(word);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_list);
        return fragment.requireView().findViewById(R.id.search_recycler);
    }

    /** At 360x640: "zzzz" finds nothing and shows the words to try, a tap on one searches it; with the gateway stopped a search shows 请检查网络, and 点击重试 searches again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noMatchShowsWordsToTryAndOfflineOffersARetry() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        SearchActivity activity = open();
        RecyclerView results = search(activity, "zzzz");
        // The null check comes first, because findViewById returns null until a view with that id
        // is in the hierarchy.
        FeedTestSupport.await("words to try", () -> activity.findViewById(R.id.tag_flow) != null
                && activity.findViewById(R.id.tag_flow).isShown() && ((ViewGroup) activity.findViewById(R.id.tag_flow)).getChildCount() == 4);
        // the heading 换个词搜搜 above the words
        TextView heading = activity.findViewById(R.id.tv_relate_title);
        assertTrue(heading.isShown() && heading.getText().toString().contains("换个词搜搜"));
        int[] headingAt = new int[2];
        int[] wordsAt = new int[2];
        heading.getLocationInWindow(headingAt);
        activity.findViewById(R.id.tag_flow).getLocationInWindow(wordsAt);
        // In window coordinates, the heading's bottom edge must be at or above the top edge of the
        // words.
        assertTrue(headingAt[1] + heading.getHeight() <= wordsAt[1]);
        HomeMainFragmentTest.draw(activity, "target/search-no-match.png");
        ((ViewGroup) activity.findViewById(R.id.tag_flow)).getChildAt(1).performClick();
        FeedTestSupport.await("the tapped word's goods", () -> titles(results).size() == 2);
        assertEquals("跑鞋", ((EditText) activity.findViewById(R.id.et_search_name)).getText().toString());

        SearchActivity offline = open();
        FeedTestSupport.await("hot words", () -> ((RecyclerView) offline.findViewById(R.id.rv_search_find_list)).getAdapter().getItemCount() == 4);
        // The gateway is stopped only after the hot words have loaded, so only the search itself
        // runs into the stopped gateway.
        GatewayServer.stop();
        RecyclerView none = search(offline, "瑜伽");
        try {
            FeedTestSupport.await("no network", () -> offline.findViewById(R.id.tv_search_text) != null && offline.findViewById(R.id.tv_search_text).isShown());
            assertEquals("请检查网络", ((TextView) offline.findViewById(R.id.tv_search_text)).getText().toString());
            HomeMainFragmentTest.draw(offline, "target/search-offline.png");
        } finally {
            // Restarts the gateway in a finally block, so it is running again even when the wait
            // or the assertions fail.
            GatewayServer.start();
        }
        // Clicks tv_search_button with the gateway back. The list returned by the failed search is
        // then expected to fill with one item.
        offline.findViewById(R.id.tv_search_button).performClick();
        FeedTestSupport.await("the goods after 点击重试", () -> titles(none).toString().equals("[瑜伽垫 6mm]"));
    }
}
