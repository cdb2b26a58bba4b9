/*
 * Checks that the beauty/filter panel forwards settings to an ILivePusher. Setting the pusher
 * sends the default beauty level 2 at once, and each clicked level tile or filter option then
 * sends its value. The recording pusher implements just the two setters and writes each call as a
 * string into a list.
 */
package com.fenrelin.live.widget.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.fenrelin.live.R;
import com.fenrelin.live.pusher.ILivePusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The beauty/filter panel: the pusher gets the defaults (mid beauty), then each level and filter the anchor picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNBeautyFilterViewTest {

    @Test
    public void chosenBeautyLevelAndFilterReachThePusher() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JDCNBeautyFilterView panel = new JDCNBeautyFilterView(activity);
        List<String> sent = new ArrayList<>();
        // The second argument to setPusher is null; only the pusher matters here.
        panel.setPusher(new ILivePusher() {
            @Override
            public void setBeautyLevel(int beautyLevel) {
                sent.add("beauty " + beautyLevel);
            }

            @Override
            public void setFilterStyle(int filterStyle) {
                sent.add("filter " + filterStyle);
            }
        }, null);
        // The default level arrives during setPusher itself, before any click.
        assertTrue(sent.contains("beauty 2"));

        // Cleared so the exact-list check below sees only what the clicks sent.
        sent.clear();
        // Each group is shown before its control is clicked.
        panel.showBeautyView();
        panel.findViewById(R.id.hz_beauty_peak).performClick();
        panel.showFilterView();
        panel.findViewById(R.id.rb_filter_a).performClick();
        // In click order, the peak tile gives level 4 and the first filter option gives style 1.
        assertEquals(Arrays.asList("beauty 4", "filter 1"), sent);
        // The chosen level's label is also marked selected.
        assertTrue(panel.findViewById(R.id.tv_beauty_peak).isSelected());
    }
}
