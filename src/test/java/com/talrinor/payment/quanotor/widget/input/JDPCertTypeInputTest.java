/*
 * Checks that JDPCertTypeInput selects the only certificate type when given a one-entry list and
 * no current type. The type input is the activity's content; the number input and keyboard are
 * passed in but not attached.
 */
package com.talrinor.payment.quanotor.widget.input;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.talrinor.payment.quanotor.counter.entity.JDPCertTypeInfo;
import com.talrinor.payment.quanotor.widget.JPPayKeyBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDPCertTypeInputTest {

    @Test
    public void singleCertTypeWithNoCurrentTypeIsSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JDPCertTypeInput typeInput = new JDPCertTypeInput(activity);
        activity.setContentView(typeInput);
        JDPCertNumInput numInput = new JDPCertNumInput(activity);
        JPPayKeyBoard keyBoard = new JPPayKeyBoard(activity);

        JDPCertTypeInfo id = new JDPCertTypeInfo();
        // Both fields are written by reflection rather than through setters.
        ReflectionHelpers.setField(id, "certType", "ID");
        ReflectionHelpers.setField(id, "certTypeDesc", "ID card");
        // The null argument leaves no current type, so the input must pick from the list itself,
        // where the single entry is the only choice.
        typeInput.setDropListData(Collections.singletonList(id), null, keyBoard, numInput, false);
        // The looper is advanced 100 ms so that work the input posts while applying the list has
        // run before getCertType is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("ID", typeInput.getCertType());
    }
}
