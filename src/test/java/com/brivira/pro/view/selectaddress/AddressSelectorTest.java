/*
 * Opens the address picker popup through AddressPicker's builder and checks that the dim is
 * applied and then lifted. It also checks that the AddressSelector inside follows region picks.
 * The builder's listener hands back the popup window and the inflated selector, which the test
 * fills with cities and drives by clicking list rows and tabs. Picks and tab events go into lists
 * so their order and contents can be compared.
 */
package com.brivira.pro.view.selectaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.view.selectaddress.model.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressSelectorTest {

    @Test
    public void pickerShowsSelectorAndTabsFollowTheRegionChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = activity.findViewById(android.R.id.content);
        // One-element arrays let the listener lambda store what it is given, since a lambda can
        // only capture effectively final locals.
        AddressSelector[] inflated = new AddressSelector[1];
        PopupWindow[] popup = new PopupWindow[1];
        // The popup is full width and 600 pixels high, and it dims the activity window to alpha
        // 0.7 while shown.
        AddressPicker.builder().layout(R.layout.pop_address_selector_bottom)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, 600).focusable(true).dim(0.7f)
                .listener((window, childView, layoutId) -> {
                    popup[0] = window;
                    inflated[0] = childView.findViewById(R.id.address);
                })
                .create(activity).show(page, activity);
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001f);
        AddressSelector selector = inflated[0];
        assertNotNull(selector);

        List<Object[]> picks = new ArrayList<>();
        List<String> tabEvents = new ArrayList<>();
        // Four tabs: the picks below fill tab 0 and then tab 1, and each pick shows the next tab's
        // prompt.
        selector.setTabAmount(4);
        selector.setCities(new ArrayList<>(Arrays.asList(new Region(1, "Beijing"), new Region(2, "Shanghai"))));
        selector.setOnItemClickListener((s, region, tabIndex, position) -> picks.add(new Object[]{region, tabIndex, position}));
        selector.setOnTabSelectedListener(new AddressSelector.TabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector s, AddressSelector.Tab tab) {
                tabEvents.add("selected " + tab.getIndex());
            }

            @Override
            public void onTabUnselected(AddressSelector s, AddressSelector.Tab tab) {
                tabEvents.add("unselected " + tab.getIndex());
            }
        });

        // Child 0 of the selector is the tab row and child 2 is the region list; the test relies
        // on this child order.
        LinearLayout tabRow = (LinearLayout) selector.getChildAt(0);
        ListView list = (ListView) selector.getChildAt(2);
        // Position 1 with id 2 selects the second region. The listener gets that region, tab index
        // 0 and position 1.
        list.performItemClick(null, 1, 2);
        assertEquals(1, picks.size());
        assertEquals("Shanghai", ((Region) picks.get(0)[0]).getName());
        assertEquals(0, picks.get(0)[1]);
        assertEquals(1, picks.get(0)[2]);
        assertEquals("Shanghai", ((TextView) tabRow.getChildAt(0)).getText().toString());
        // After a pick on tab 0, tab 1 becomes visible with the choose prompt, while tab 2 stays
        // hidden until tab 1 has a pick.
        TextView second = (TextView) tabRow.getChildAt(1);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(activity.getString(R.string.address_selector_choose), second.getText().toString());
        assertEquals(View.GONE, tabRow.getChildAt(2).getVisibility());
        // the next level's list is the owner's to load
        assertEquals(0, list.getAdapter().getCount());

        // Supplies the second level by hand; picking its row 0 is recorded against tab index 1.
        selector.setCities(new ArrayList<>(Arrays.asList(new Region(21, "Pudong"))));
        list.performItemClick(null, 0, 21);
        assertEquals(1, picks.get(1)[1]);
        // Tapping tab 0 fires unselected for the current tab, 2, then selected for tab 0. The list
        // holds only these two entries, so the picks above did not call the tab listener.
        tabRow.getChildAt(0).performClick();
        assertEquals(Arrays.asList("unselected 2", "selected 0"), tabEvents);

        // Full window alpha comes back only after the main looper runs the dismiss work.
        popup[0].dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }
}
