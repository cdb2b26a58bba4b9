// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.adapter.CommentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The comments sheet as the image feed opens it for a goods: the count in the title and the gateway's comments in the list. */
@RunWith(RobolectricTestRunner.class)
public class SingleFeedCommentDialogFragmentTest {

    @Test
    public void sheetListsTheGoodsComments() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();

        SingleFeedCommentDialogFragment sheet = SingleFeedCommentDialogFragment.Companion.newInstance("100004", "");
        sheet.show(activity.getSupportFragmentManager(), "comment");
        activity.getSupportFragmentManager().executePendingTransactions();

        TextView title = sheet.requireView().findViewById(R.id.tv_title);
        FeedTestSupport.await("comments", () -> title.getText().length() > 0);
        assertEquals("评论 5", title.getText().toString());
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_comment);
        assertEquals(5, ((CommentAdapter) list.getAdapter()).getComments().size());
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.tv_no_data).getVisibility());
        // closed with its host, so that no avatar that loads late lays out its window
        host.pause().stop().destroy();
    }
}
