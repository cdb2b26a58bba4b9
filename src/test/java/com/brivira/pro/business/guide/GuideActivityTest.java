/*
 * Walks GuideActivity through its pages through onGuideDataChanged and the next button, checking
 * toasts, stored picks and the final start. openGuide sets the activity up and then polls until
 * the tags have arrived and the first page is in the guideFrameLayout. A second test switches the
 * view tracker on, has the tagging page save a tag for the next button, and checks the mark drawn
 * on that button. Tracker and float view are process-wide, so that test switches them off in a
 * finally block.
 */
package com.brivira.pro.business.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.guide.fragment.GuideCheckGenderAgeFragment;
import com.brivira.pro.business.guide.fragment.GuideCheckInterestsFragment;
import com.brivira.pro.business.guide.model.GuideDataModel;
import com.brivira.pro.business.mine.MineTestSupport;
import com.brivira.pro.utils.SpUtils;
import com.jd.jr.autodata.qidian.visual.DataMonitor;
import com.jd.jr.autodata.qidian.visual.ViewTracker;
import com.jd.jr.autodata.qidian.visual.VisualBurryActivity;

import org.junit.Before;
import com.blankj.utilcode.util.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;

/** The guide: tags from the gateway, gender and age, then at least two interests, kept for later. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        // Servers first, then both preference files cleared, so guide picks saved by an earlier
        // test cannot skip or change the flow.
        StubServers.startAll();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
    }


    private static Fragment page(GuideActivity guide) {
        // The current guide page is whatever fragment sits in guideFrameLayout, or null before the
        // first page is added.
        return guide.getSupportFragmentManager().findFragmentById(R.id.guideFrameLayout);
    }

    /** The guide as the app opens it, once its first page (from the gateway's tags) is in. */
    private static ActivityController<GuideActivity> openGuide() throws InterruptedException {
        ActivityController<GuideActivity> opened = Robolectric.buildActivity(GuideActivity.class).setup();
        // The tags arrive off the main thread, so real time must pass. Each try sleeps 50 ms and
        // then runs what was posted to the main looper, for at most 100 tries, about 5 s. It may
        // return with no page, which the test then reports.
        for (int i = 0; i < 100 && page(opened.get()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return opened;
    }

    @Test
    public void thePicksAreKeptAndTheAppGoesOn() throws Exception {
        GuideActivity guide = openGuide().get();
        GuideCheckGenderAgeFragment genderAge = (GuideCheckGenderAgeFragment) page(guide);
        assertNotNull("no tags from the gateway", genderAge);
        // The gender and age choices come from the first page's arguments, that is, from the tags
        // the gateway sent.
        List<GuideDataModel> genders = genderAge.requireArguments().getParcelableArrayList("GUIDE_GENDER_LIST");
        List<GuideDataModel> ages = genderAge.requireArguments().getParcelableArrayList("GUIDE_AGE_LIST");

        // Index 0 carries the gender pick, 1 the age and 2 the interest list, as the calls below
        // use them.
        guide.onGuideDataChanged(0, genders.get(0));
        guide.findViewById(R.id.btn_guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a gender but no age, the next button must only show this toast.
        assertEquals("请选择年龄段", ShadowToast.getTextOfLatestToast());

        GuideDataModel age = ages.get(0);
        // Takes the first age that is not already checked; if every age is checked, it stays with
        // the first one.
        for (GuideDataModel a : ages) {
            if (!a.isChecked()) {
                age = a;
                break;
            }
        }
        guide.onGuideDataChanged(1, age);
        guide.findViewById(R.id.btn_guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With gender and age given, the next button has replaced the page with the interests
        // page.
        GuideCheckInterestsFragment interests = (GuideCheckInterestsFragment) page(guide);
        List<GuideDataModel> offered = interests.requireArguments().getParcelableArrayList("GUIDE_INTERESTED_LIST");
        RecyclerView chips = interests.requireView().findViewById(R.id.recycler);
        ImageView icon = chips.getChildAt(0).findViewById(R.id.iv_icon);
        // The icon loads asynchronously, so the loop waits up to 100 times 20 ms, about 2 s,
        // running main-looper work after each sleep.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the interest has no icon", icon.getDrawable());

        // One interest only: the button must show the at-least-two toast and start no activity.
        ArrayList<GuideDataModel> picked = new ArrayList<>(offered.subList(0, 1));
        guide.onGuideDataChanged(2, picked);
        guide.findViewById(R.id.btn_guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("至少选择2个兴趣爱好", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        picked.add(offered.get(1));
        guide.onGuideDataChanged(2, picked);
        guide.findViewById(R.id.btn_guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<?> kept = (List<?>) SpUtils.getList("GUIDE_DATA");
        // Four entries match one gender, one age and two interests. The last entry is the second
        // interest's id, compared as text so the stored element type does not matter.
        assertEquals(4, kept.size());
        assertEquals(String.valueOf(offered.get(1).getId()), String.valueOf(kept.get(3)));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // Reaching the next screen also finishes the guide.
        assertTrue(guide.isFinishing());
    }

    /** The guide past its video, then the tagging tool switched on: the next layout marks the views it tracks. */
    private static ActivityController<GuideActivity> guideUnderTheTaggingTool() throws InterruptedException {
        // The tracker stays off while the guide opens, so nothing is marked until the layout
        // requested below.
        ViewTracker.getInstance().setEnabled(false);
        ActivityController<GuideActivity> opened = openGuide();
        GuideActivity guide = opened.get();
        guide.findViewById(R.id.btn_skip).performClick();
        // Skipping the video is followed by 600 ms of looper time, so delayed steps after the skip
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ViewTracker.getInstance().setEnabled(true);
        // A fresh layout with the tracker on is what lets it mark the views it tracks.
        guide.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void withTheTaggingToolOnATaggedButtonShowsTaggedAndStaysVisible() throws Exception {
        // Gives the data directory storage figures and marks external storage as mounted before
        // the start-up below runs.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MineTestSupport.startUpAsANewProcess();   // as the privacy consent does: automatic page and click tracking
        try {
            // with the tool (its switch window) on, a tap on 下一步 opens its tagging page; the tag is saved there
            ActivityController<GuideActivity> below = guideUnderTheTaggingTool();
            GuideActivity guide = below.get();
            // With the float view shown, the tap below opens the tagging page instead of going to
            // the next guide page.
            DataMonitor.getInstance().showFloatView(guide);
            guide.findViewById(R.id.btn_guide_next).performClick();
            // The tagging page is built from the intent the tap started, so it receives the extras
            // the tool put in it.
            ActivityController<VisualBurryActivity> tagging = Robolectric.buildActivity(VisualBurryActivity.class,
                    shadowOf(guide).getNextStartedActivity());
            // The guide is paused before the tagging page is set up, and resumed once the help
            // button has saved the tag, in the order a real switch of screens follows.
            below.pause();
            tagging.setup();
            ((EditText) tagging.get().findViewById(com.jd.jr.autodata.R.id.input_name)).setText("引导下一步");
            tagging.get().findViewById(com.jd.jr.autodata.R.id.helpBtn).performClick();
            below.resume();
            shadowOf(Looper.getMainLooper()).idle();
            tagging.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();

            // the page below shows the tag as soon as the tagging page closes
            View tagged = guide.findViewById(R.id.btn_guide_next);
            Drawable mark = tagged.getForeground();
            assertNotNull("no mark as the tagging page closed", mark);
            // Drawables loaded from one resource share a ConstantState, so assertSame shows the
            // mark is that resource.
            assertSame(tagged.getContext().getDrawable(com.jd.jr.autodata.R.drawable.visual_view_foreground_burried).getConstantState(),
                    mark.getConstantState());
            // A mark that is not opaque leaves the button itself visible beneath it.
            assertNotEquals(PixelFormat.OPAQUE, mark.getOpacity());
            MineTestSupport.picture(((Activity) tagged.getContext()).getWindow(), "guide-tagging-tool");
        } finally {
            // The tracker and float view outlive this test, so they are switched off and hidden
            // even if an assertion failed.
            ViewTracker.getInstance().setEnabled(false);
            ViewTracker.getInstance().stop();
            DataMonitor.getInstance().hideFloatView();
        }
    }
}
