/*
 * Drives SingleFeedLoadFooter through SmartRefreshLayout's footer calls and checks the text and
 * animation it shows in each state: loading, no more data, load more and failure. The footer's
 * onFinish return value is checked too; in that library it is the delay in milliseconds before the
 * layout completes the load-more.
 */
package com.brivira.pro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivira.pro.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleFeedLoadFooterTest {

    @Test
    public void refreshLayoutDrivesTheFooterThroughTheLibraryApi() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        SingleFeedLoadFooter footer = new SingleFeedLoadFooter(activity);
        // The footer is set before the content child is added and the layout is attached, so the
        // layout hands its state changes to this footer.
        layout.setRefreshFooter(footer);
        layout.addView(new View(activity));
        activity.setContentView(layout);
        assertSame(footer, layout.getRefreshFooter());
        TextView text = footer.findViewById(R.id.tv_loading);

        // Called directly to move the footer into Loading without a pull gesture.
        footer.onStateChanged(layout, RefreshState.None, RefreshState.Loading);
        assertEquals("正在寻找你喜欢的宝贝", text.getText().toString());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.lottie_view).getVisibility());

        // the layout tells the footer when the list has no more pages; the finish then keeps that text
        layout.finishLoadMoreWithNoMoreData();
        assertEquals("没有更多数据了", text.getText().toString());
        // With no more data, the finish asks for no delay.
        assertEquals(0, footer.onFinish(layout, true));

        // Clearing the no-more-data flag resets the footer to its pull-up prompt. The failed
        // finish after it returns 500 and shows the failure text.
        layout.setNoMoreData(false);
        assertEquals("上拉加载更多", text.getText().toString());
        assertEquals(500, footer.onFinish(layout, false));
        assertEquals("加载失败", text.getText().toString());
    }
}
