/*
 * Checks that NumIndicator takes its page count from the banner's adapter. It must measure to a
 * positive width with several pages and to zero width with a single page. The banner posts its
 * data change to the main looper, so the test idles it before measuring again.
 */
package com.brivira.pro.view.banner.indicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NumIndicatorTest {

    /**
     * Adapter over plain strings that binds nothing; only the page count matters to the indicator.
     */
    private static class Pages extends BannerImageAdapter<String> {
        Pages(java.util.List<String> urls) {
            super(urls);
        }

        @Override
        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
        }
    }

    @Test
    public void showsForSeveralPagesAndHidesForOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner<String, Pages> banner = new Banner<>(activity);
        activity.setContentView(banner);
        NumIndicator indicator = new NumIndicator(activity);
        // The adapter is set before the indicator, so the indicator reads the count of three when
        // it is attached.
        banner.setAdapter(new Pages(Arrays.asList("a", "b", "c"))).setIndicator(indicator);
        assertEquals(3, indicator.getIndicatorConfig().getIndicatorSize());
        // UNSPECIFIED places no limit, so the measured width is the width the indicator asks for
        // itself.
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(true, indicator.getMeasuredWidth() > 0);

        banner.setDatas(Collections.singletonList("only"));
        // Runs the posted update so the indicator sees the single page before it is measured
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(0, indicator.getMeasuredWidth());
    }
}
