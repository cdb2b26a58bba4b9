/*
 * Tests VisualBurryActivity, the tagging page that the visual tracking tool opens for a view or a
 * page. Most tests build a plain activity holding a button and ask ViewTracker to start the
 * tagging page for it. The started intent is then rebuilt through Robolectric so the page reads
 * the same extras. Saved tags persist between opens, so a tag saved once shows on the next open.
 * One test reads a tag from a config downloaded from the stub servers, and the last sends a page
 * snapshot to the collector.
 */
package com.jd.jr.autodata.qidian.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jd.jr.autodata.R;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.tracking.EventTracker;
import com.jd.jr.autodata.snapshot.SnapshotUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.StubServers;
import stubs.qidian.QidianCollector;

/**
 * NATIVE graphics mode renders views into bitmaps, so the snapshot's imageBytes can be above zero.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualBurryActivityTest {

    /** A device with free space and its shared storage mounted (the tag store and the screenshot need them). */
    @Before
    public void device() {
        // Registers 100000 blocks as total, free and available for the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The tagging page as the tool opens it for the view the tester picked. */
    private static VisualBurryActivity open(Activity page, Button view) {
        // Robolectric records the started intent instead of launching it, so the intent is read
        // back from the page's shadow and built into the activity here.
        ViewTracker.getInstance().startBurryActivity(page, false, view);
        return Robolectric.buildActivity(VisualBurryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** A page with a button after `before` other views; the button is returned (its context is the page). */
    private static Button pageWithButton(int before) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(page);
        // Extra TextViews before the button change its index in the parent, which gives it a
        // different view key.
        for (int i = 0; i < before; i++) {
            root.addView(new TextView(page));
        }
        Button button = new Button(page);
        root.addView(button);
        page.setContentView(root);
        return button;
    }

    @Test
    public void aTrackedViewOpensTheTaggingPageWithItsPath() {
        Button buy = pageWithButton(0);
        VisualBurryActivity tagging = open((Activity) buy.getContext(), buy);

        String key = EventTracker.getViewKey(buy);
        TextView path = tagging.findViewById(R.id.view_path_id);
        // Unless the position is bound, the path shows the key up to its last '#'; a key a/b#2
        // would show a/b.
        String base = key.contains("#") ? key.substring(0, key.lastIndexOf('#')) : key;
        assertEquals(base, path.getText().toString());
        // A view with no saved tag opens with this title.
        assertEquals("设置埋点", ((TextView) tagging.findViewById(R.id.title_tv)).getText().toString());

        // binding to the exact position shows the full path, '#' written as '_'
        ((CheckBox) tagging.findViewById(R.id.position_check)).setChecked(true);
        assertEquals(key.replace("#", "_"), path.getText().toString());
        // For a view tag, the screenshot area is shown.
        assertTrue(tagging.findViewById(R.id.screenShot_lay).isShown());
    }

    @Test
    public void aSavedTagShowsWhenThePageOpensAgain() {
        // The analytics instance is created with the application before anything is saved.
        QidianAnalysis.getInstance(RuntimeEnvironment.getApplication());
        Button buy = pageWithButton(1);   // another view than the first test's, whose tag stays unsaved
        Activity page = (Activity) buy.getContext();
        VisualBurryActivity tagging = open(page, buy);
        ((EditText) tagging.findViewById(R.id.input_name)).setText("加入购物车");
        ((CheckBox) tagging.findViewById(R.id.position_check)).setChecked(true);
        // The click on helpBtn saves the tag and finishes the page.
        tagging.findViewById(R.id.helpBtn).performClick();
        assertTrue(tagging.isFinishing());

        // Opened again for the same button on the same page, the page shows the saved name,
        // checkbox and full path, with the title in its edit wording.
        VisualBurryActivity again = open(page, buy);
        assertEquals("修改埋点", ((TextView) again.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("加入购物车", ((EditText) again.findViewById(R.id.input_name)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.position_check)).isChecked());
        assertEquals(EventTracker.getViewKey(buy).replace("#", "_"), ((TextView) again.findViewById(R.id.view_path_id)).getText().toString());
    }

    @Test
    public void theTaggingConfigDownloadsAndShowsOnItsPage() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        QidianAnalysis.getInstance(app).startTrace("brivira", null);
        QidianConfigManager.getInstance(app).updateConfig();
        // Polls up to 100 times, 50 ms each, until the config for GoodsDetailActivity is held; if
        // it never arrives, the name check below fails.
        for (int i = 0; i < 100 && QidianConfigManager.getInstance(app).getConfigByViewPathId("GoodsDetailActivity") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the page's own tag, as the tool opens it for a page
        Intent intent = new Intent(app, VisualBurryActivity.class).putExtra("VIEW_PATH_ID", "GoodsDetailActivity").putExtra("IS_PV", true);
        // The extras VIEW_PATH_ID and IS_PV true open a page tag directly, without ViewTracker.
        VisualBurryActivity tagging = Robolectric.buildActivity(VisualBurryActivity.class, intent).setup().get();
        // The name field is filled in from the downloaded config.
        assertEquals("商品详情页", ((EditText) tagging.findViewById(R.id.input_name)).getText().toString());
        // For a page tag, the screenshot area stays hidden.
        assertFalse(tagging.findViewById(R.id.screenShot_lay).isShown());
    }

    @Test
    public void thePageSnapshotReachesTheStandIn() throws Exception {
        StubServers.startAll();
        QidianAnalysis.getInstance(RuntimeEnvironment.getApplication()).startTrace("brivira", null);
        // The activity behind the button page is the context that gets captured.
        new SnapshotUploader().takeSnapshot(pageWithButton(0).getContext());
        for (int i = 0; i < 100 && QidianCollector.snapshots().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first snapshot received carries the os, the image size and the list of views.
        JsonObject snapshot = QidianCollector.snapshots().get(0);
        assertEquals("Android", snapshot.get("os").getAsString());
        // Above zero only if the page was really drawn.
        assertTrue(snapshot.get("imageBytes").getAsInt() > 0);
        assertTrue(snapshot.get("viewInfos").isJsonArray());
    }
}
