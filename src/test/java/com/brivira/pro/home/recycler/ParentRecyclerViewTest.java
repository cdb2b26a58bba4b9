/*
 * Checks how ParentRecyclerView shares vertical scrolling with a child RecyclerView placed in its
 * second row. The home list is 1000 px tall with a 400 px block above a feed row as tall as the
 * list, and the sticky height is 0. Pre-scrolls from the feed move the home list until the feed
 * row's top reaches 0, after which the home list takes nothing. Once it is stuck, a move event is
 * not intercepted. A negative leftover scroll handed back by the feed scrolls the home list back
 * down.
 */
package com.brivira.pro.home.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentRecyclerViewTest {

    @Test
    public void feedScrollMovesTheHomeListUntilTheFeedRowSticks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParentRecyclerView home = new ParentRecyclerView(activity);
        RecyclerView feed = new RecyclerView(activity);
        home.setLayoutManager(new LinearLayoutManager(activity));
        // row 0: the operation block, 400 px; row 1: the feed, as tall as the home list
        home.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The view type equals the position, so type 0 builds a plain view and type 1
                // returns the single feed instance. Type 1 must be created only once, since one
                // view cannot have two parents.
                View row = viewType == 0 ? new View(activity) : feed;
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        viewType == 0 ? 400 : ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // A sticky height of 0 places the stuck position at the very top, so the feed row sticks
        // at top 0.
        home.setStickyHeight(0);
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Measured and laid out by hand at 1080x1000, so the rows have positions without a window
        // layout pass.
        home.layout(0, 0, 1080, 1000);

        int[] consumed = new int[2];
        // The feed row starts at top 400. This 300 px pre-scroll is taken in full, leaving the row
        // at top 100.
        home.onNestedPreScroll(feed, 0, 300, consumed);
        assertEquals(300, consumed[1]);
        consumed = new int[2];
        // Only 100 of the next 300 px fit before the row reaches 0, so consumed[1] is 100 and the
        // feed's top is 0.
        home.onNestedPreScroll(feed, 0, 300, consumed);
        assertEquals("only up to the sticky place", 100, consumed[1]);
        assertEquals(0, feed.getTop());
        consumed = new int[2];
        // Once stuck, a further pre-scroll from the feed is not taken at all.
        home.onNestedPreScroll(feed, 0, 300, consumed);
        assertEquals(0, consumed[1]);

        // stuck: drags go to the feed
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 300, 0);
        // In the stuck state the parent leaves this move at y 300 to its children.
        assertFalse(home.onInterceptTouchEvent(move));

        // the feed at its top hands back what it cannot scroll: the header comes back
        home.onNestedScroll(feed, 0, 0, 0, -150);
        assertEquals(150, feed.getTop());
    }
}
