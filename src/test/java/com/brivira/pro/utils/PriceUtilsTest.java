/*
 * Checks PriceUtils.formatPrice in its plain and styled forms. Trailing zero decimals are trimmed,
 * and the styled overload splits the trimmed text into currency sign, whole part and decimals,
 * each under its own text appearance.
 */
package com.brivira.pro.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.brivira.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price texts of the order list, order detail and checkout price breakdown. */
@RunWith(RobolectricTestRunner.class)
public class PriceUtilsTest {

    @Test
    public void zeroDecimalsAreDropped() {
        // Trailing zeros are removed, and the dot goes with them when no digit is left. "12.00"
        // and "12.0" become "12", and "12.50" keeps "5". "12.05" is unchanged because its last
        // digit is not zero.
        assertEquals("¥12", PriceUtils.formatPrice("¥12.00"));
        assertEquals("¥12", PriceUtils.formatPrice("¥12.0"));
        assertEquals("¥12.5", PriceUtils.formatPrice("¥12.50"));
        assertEquals("¥12.05", PriceUtils.formatPrice("¥12.05"));
        assertEquals("¥120", PriceUtils.formatPrice("¥120"));
    }

    @Test
    public void signWholePartAndDecimalsGetTheirOwnStyle() {
        SpannableString text = (SpannableString) PriceUtils.formatPrice("¥1299.50",
                R.style.styleText18sp, R.style.styleText30sp, R.style.styleText22sp);
        // The trim happens before styling: "1299.50" is shown as "1299.5", so the decimal span
        // covers ".5", dot included.
        assertEquals("¥1299.5", text.toString());
        TextAppearanceSpan[] spans = text.getSpans(0, text.length(), TextAppearanceSpan.class);
        // Exactly three spans, read back in the order asserted below: sign, whole part, then
        // decimals.
        assertEquals(3, spans.length);
        assertEquals("¥", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("1299", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        assertEquals(".5", text.subSequence(text.getSpanStart(spans[2]), text.getSpanEnd(spans[2])).toString());
    }
}
