/*
 * Checks DateUtil.getAgeByIDNumber on ID numbers whose birth date is today's or tomorrow's
 * calendar day, once in a leap birth year (2000) and once in a common one (2001).
 */
package com.talrinor.payment.quanotor.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {

    /**
     * Builds an 18-character ID from a fixed six-digit prefix, the birth date as yyyyMMdd and four
     * fixed characters. Calendar.MONTH is zero-based, hence the +1: a birth on 5 March 2000 gives
     * 110101200003050011.
     */
    private static String idBornOn(int year, Calendar day) {
        return String.format(Locale.US, "110101%04d%02d%02d0011", year,
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void ageTurnsOnTheBirthdayInLeapAndCommonBirthYears() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        int year = today.get(Calendar.YEAR);
        // A birthday on the last day of the year falls tomorrow in the next year, and is past.
        int notYet = tomorrow.get(Calendar.YEAR) == year ? 1 : 0;

        assertEquals(year - 2000, DateUtil.getAgeByIDNumber(idBornOn(2000, today)));
        assertEquals(year - 2001, DateUtil.getAgeByIDNumber(idBornOn(2001, today)));
        // A birthday tomorrow has not come yet this year, so the age is one less. When today is 31
        // December, tomorrow is 1 January, a date already past, and notYet is 0.
        assertEquals(year - 2000 - notYet, DateUtil.getAgeByIDNumber(idBornOn(2000, tomorrow)));
        assertEquals(year - 2001 - notYet, DateUtil.getAgeByIDNumber(idBornOn(2001, tomorrow)));
    }
}
