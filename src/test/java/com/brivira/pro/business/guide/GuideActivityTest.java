package com.brivira.pro.business.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.guide.fragment.GuideCheckGenderAgeFragment;
import com.brivira.pro.business.guide.fragment.GuideCheckInterestsFragment;
import com.brivira.pro.business.guide.model.GuideDataModel;
import com.brivira.pro.utils.SpUtils;

import org.junit.Before;
import com.blankj.utilcode.util.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        StubServers.startAll();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
    }


    private static Fragment page(GuideActivity guide) {
        return guide.getSupportFragmentManager().findFragmentById(R.id.guideFrameLayout);
    }

    @Test
    public void thePicksAreKeptAndTheAppGoesOn() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        for (int i = 0; i < 100 && page(guide) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GuideCheckGenderAgeFragment genderAge = (GuideCheckGenderAgeFragment) page(guide);
        assertNotNull("no tags from the gateway", genderAge);
        List<GuideDataModel> genders = genderAge.requireArguments().getParcelableArrayList("GUIDE_GENDER_LIST");
        List<GuideDataModel> ages = genderAge.requireArguments().getParcelableArrayList("GUIDE_AGE_LIST");

        guide.onGuideDataChanged(0, genders.get(0));
        guide.findViewById(R.id.btn_guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择年龄段", ShadowToast.getTextOfLatestToast());

        GuideDataModel age = ages.get(0);
        for (GuideDataModel a : ages) {
            if (!a.isChecked()) {
                age = a;
                break;
            }
        }
        guide.onGuideDataChanged(1, age);
        guide.findViewById(R.id.btn_guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GuideCheckInterestsFragment interests = (GuideCheckInterestsFragment) page(guide);
        List<GuideDataModel> offered = interests.requireArguments().getParcelableArrayList("GUIDE_INTERESTED_LIST");
        RecyclerView chips = interests.requireView().findViewById(R.id.recycler);
        ImageView icon = chips.getChildAt(0).findViewById(R.id.iv_icon);
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the interest has no icon", icon.getDrawable());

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
        assertEquals(4, kept.size());
        assertEquals(String.valueOf(offered.get(1).getId()), String.valueOf(kept.get(3)));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(guide.isFinishing());
    }
}
