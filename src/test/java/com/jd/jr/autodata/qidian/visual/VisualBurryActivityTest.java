package com.jd.jr.autodata.qidian.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.core.tracking.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisualBurryActivityTest {

    @Test
    public void aTrackedViewOpensTheTaggingPageWithItsPath() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(page);
        Button buy = new Button(page);
        root.addView(buy);
        page.setContentView(root);

        // the tagging tool opens the page for the view the tester picked
        ViewTracker.getInstance().startBurryActivity(page, false, buy);
        Intent intent = shadowOf(page).getNextStartedActivity();
        VisualBurryActivity tagging = Robolectric.buildActivity(VisualBurryActivity.class, intent).setup().get();

        String key = EventTracker.getViewKey(buy);
        TextView path = tagging.findViewById(R.id.view_path_id);
        String base = key.contains("#") ? key.substring(0, key.lastIndexOf('#')) : key;
        assertEquals(base, path.getText().toString());
        assertEquals("设置埋点", ((TextView) tagging.findViewById(R.id.title_tv)).getText().toString());

        // binding to the exact position shows the full path, '#' written as '_'
        ((CheckBox) tagging.findViewById(R.id.position_check)).setChecked(true);
        assertEquals(key.replace("#", "_"), path.getText().toString());
        assertTrue(tagging.findViewById(R.id.screenShot_lay).isShown());
    }
}
