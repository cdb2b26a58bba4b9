/*
 * Builds each custom input widget on a plain Robolectric activity and checks its own rule: phone
 * digit grouping and length, the password length and show/hide eye, the small input's styled hint
 * once measured and drawn, and how a validity date splits into month and year.
 */
package com.quanotor.payment.generalflow.widget.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.talrinor.maframe.are.RunningEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputWidgetsTest {

    /**
     * Each widget is created with this activity as its context, and a fresh one is built before
     * every test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Initialises the running environment before any widget is created.
        RunningEnvironment.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void phoneInputGroupsDigitsAndChecksTheNumber() {
        CPPhoneInput phone = new CPPhoneInput(activity);
        phone.setText("13812345678");
        // Eleven digits are grouped 3-4-4, while getPhoneNumber gives back the digits without
        // spaces.
        assertEquals("138 1234 5678", phone.getText());
        assertEquals("13812345678", phone.getPhoneNumber());
        assertTrue(phone.isFilled());
        phone.setText("2381234");
        // Seven digits starting with 2 do not count as a filled phone number.
        assertFalse(phone.isFilled());
    }

    @Test
    public void passwordInputHasItsShowHideIcon() {
        CPXPasswordInput pwd = new CPXPasswordInput(activity);
        assertNotNull(pwd.getRightIconLoader());
        // Index 2 of the compound drawables is the right-hand one, where the eye icon sits.
        assertNotNull(pwd.getEdit().getCompoundDrawables()[2]);
        pwd.setText("12345");
        // Five characters are not enough; the input counts as filled at six.
        assertFalse(pwd.isFilled());
        pwd.setText("123456");
        assertTrue(pwd.isFilled());
    }

    @Test
    public void passwordEyeShowsAndHidesTheTypedPassword() {
        CPXPasswordInput pwd = new CPXPasswordInput(activity);
        pwd.setText("123456");
        CPEdit edit = pwd.getEdit();
        // The first click shows the typed text as it is; the second hides it again.
        edit.onRightIconClick();
        assertEquals("123456", edit.getTransformationMethod().getTransformation(edit.getText(), edit).toString());
        edit.onRightIconClick();
        assertNotEquals("123456", edit.getTransformationMethod().getTransformation(edit.getText(), edit).toString());
    }

    @Test
    public void smallPasswordInputDrawsAStyledHint() {
        CPMobilePwdSmallInput input = new CPMobilePwdSmallInput(activity);
        input.setHint(new SpannableString("短信验证码"));
        // Measuring and laying out at an exact 600 by 100 gives the view a real size, so the draw
        // call runs the hint drawing.
        input.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        input.layout(0, 0, 600, 100);
        input.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("短信验证码", input.getHint().toString());
    }

    @Test
    public void validDateInputSplitsMonthAndYear() {
        CPValidDateInput date = new CPValidDateInput(activity);
        date.setText("08/29");
        assertEquals("08", date.getMonth());
        assertEquals("29", date.getYear());
        // 13 is not a month, so nothing is kept as the month.
        date.setText("13/29");
        assertEquals("", date.getMonth());
    }
}
