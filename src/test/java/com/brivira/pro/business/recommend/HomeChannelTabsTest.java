/*
 * Tests the home channel strip on its own inside a plain activity. The strip helper builds the
 * indicator, binds the items with a listener that records each reported index, and measures and
 * lays it out at 1080x200 so its list has child views to click. One test taps a tab and expects
 * that index reported and the single selection moved to it. The other selects from the pager side
 * and expects the mark moved with no callback, while an index past the end leaves it unchanged.
 */
package com.brivira.pro.business.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.model.SelectableItem;
import com.brivira.pro.business.recommend.view.indicator.SimplePagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab's channel strip: a tap selects one channel and tells the pager, as HomeMainFragment binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeChannelTabsTest {

    /**
     * The listener is selected::add, so every index the strip reports is appended in order,
     * letting a test check both how many calls came and which index each carried.
     */
    private SimplePagerIndicator strip(Activity activity, List<SelectableItem> items, List<Integer> selected) {
        SimplePagerIndicator indicator = new SimplePagerIndicator(activity);
        activity.setContentView(indicator, new FrameLayout.LayoutParams(1080, 200));
        indicator.setItems(items, selected::add);
        // Measuring and laying out with EXACTLY specs right away gives the inner RecyclerView a
        // size, so it creates its child views here instead of waiting for a later layout pass.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 1080, 200);
        return indicator;
    }

    @Test
    public void tappingAChannelSelectsItAndTellsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<SelectableItem> items = new ArrayList<>(Arrays.asList(
                new SelectableItem("Home", true), new SelectableItem("Digital", false), new SelectableItem("Sports", false)));
        List<Integer> selected = new ArrayList<>();
        SimplePagerIndicator indicator = strip(activity, items, selected);

        RecyclerView recycler = indicator.findViewById(R.id.indicator_recycler);
        // All three channels fit across 1080 px, so each one has a child view and child 1 holds
        // the second item.
        assertEquals(3, recycler.getChildCount());
        assertEquals("Digital", ((TextView) recycler.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        recycler.getChildAt(2).performClick();

        // Exactly one callback, carrying 2: the listener receives the tapped adapter position.
        assertEquals(Arrays.asList(2), selected);
        // Selection is single: marking Sports clears the Home item that started selected.
        assertFalse(items.get(0).isSelected());
        assertTrue(items.get(2).isSelected());
    }

    @Test
    public void selectingFromThePagerMovesTheMarkWithoutCallingBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<SelectableItem> items = new ArrayList<>(Arrays.asList(
                new SelectableItem("Home", true), new SelectableItem("Digital", false)));
        List<Integer> selected = new ArrayList<>();
        SimplePagerIndicator indicator = strip(activity, items, selected);

        indicator.setPageSelect(1);
        // Index 5 lies past the two items; the asserts below show it leaves item 1 as the
        // selection.
        indicator.setPageSelect(5);

        // Selection that comes from the pager must not be reported back to the listener, so the
        // list stays empty.
        assertTrue(selected.isEmpty());
        assertFalse(items.get(0).isSelected());
        assertTrue(items.get(1).isSelected());
    }
}
