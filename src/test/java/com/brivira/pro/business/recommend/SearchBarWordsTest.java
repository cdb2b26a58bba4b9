/*
 * Builds a bare Robolectric activity, hosts a TextBannerView in it and gives it two search words.
 * It then checks the current word and its visible text, and advances the main looper to confirm
 * the current word changes. A recursive helper finds the text view inside the banner.
 */
package com.brivira.pro.business.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivira.pro.R;
import com.brivira.pro.business.recommend.view.TextBannerView;
import com.brivira.pro.business.search.model.SearchWordsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;

/** The home search bar's rotating words: each shows its display word, and they take turns. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarWordsTest {

    /**
     * Searches depth-first in child order and returns the first TextView found, or null if none
     * exists, so the assertion reads only the first text view.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void wordsShowTheirDisplayTextAndRotate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        TextBannerView banner = new TextBannerView(activity);
        activity.setContentView(banner);
        ArrayList<SearchWordsInfo.WordsVOS> words = new ArrayList<>();
        words.add(new SearchWordsInfo.WordsVOS("speaker", "Sonora speaker", 0, null, null));
        words.add(new SearchWordsInfo.WordsVOS("shoes", "Stride running shoes", 0, null, null));

        banner.setData(words);

        SearchWordsInfo.WordsVOS first = banner.getCurrentSearchAd();
        assertEquals("speaker", first.getSearchWord());
        // The visible text comes from the second constructor argument, not the search word:
        // "Sonora speaker" is shown for "speaker".
        assertEquals("Sonora speaker", findText(banner).getText().toString());
        // Advancing the paused main looper ten seconds runs posted callbacks, so the next check
        // passes only if a switch is scheduled within that span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotEquals(first, banner.getCurrentSearchAd());
    }
}
