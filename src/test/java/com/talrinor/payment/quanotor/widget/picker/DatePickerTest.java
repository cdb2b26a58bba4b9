/*
 * Registers an EditText with DatePicker, clicks the field to open the picker's popup and taps OK.
 * The listener must then receive the year and month taken from the field's text.
 */
package com.talrinor.payment.quanotor.widget.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.jd.lib.quanotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerTest {

    /**
     * Year and month from the last onDatePick call, in that order.
     */
    private final int[] picked = new int[2];

    private final Picker.OnStateChangeListener listener = new Picker.OnStateChangeListener() {
        @Override public void onCancel() { }
        @Override public void onDatePick(int year, int month) { picked[0] = year; picked[1] = month; }
        @Override public boolean onBeforeChange(int year, int month) { return false; }
        @Override public void onAfterChange() { }
        @Override public void onShowChange(Picker picker) { }
    };

    @Test
    public void tapOnTheFieldPresetsTheWheelsFromItsDateAndOkReportsYearAndMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // Three years after the current one, so for a current year Y the field reads (Y+3)-05-20,
        // always in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
        field.setText(year + "-05-20");

        DatePicker picker = new DatePicker(activity, listener);
        picker.registerTxt(field);
        field.performClick();
        assertTrue(picker.isCustomKeyboardVisible());

        // mPopupWindow is read directly by the test; OK closes the popup and reports the wheels'
        // values.
        picker.mPopupWindow.getContentView().findViewById(R.id.jdpay_date_picker_btn_ok).performClick();
        assertFalse(picker.isCustomKeyboardVisible());
        assertEquals(year, picked[0]);
        // 05 is reported as 5, so the month is one-based, and the day 20 is not reported at all.
        assertEquals(5, picked[1]);
    }
}
