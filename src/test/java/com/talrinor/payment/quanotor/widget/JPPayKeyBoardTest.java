/*
 * Drives JPPayKeyBoard end to end. An edit registered in number mode gains focus and the pad
 * becomes visible. Key codes sent to the pad's action listener then type, delete and finish, and
 * after CODE_DONE the test checks the finish callback and that the pad is hidden.
 */
package com.talrinor.payment.quanotor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotor.payment.generalflow.widget.edit.CPEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPPayKeyBoardTest {

    @Test
    public void focusedEditBringsUpThePadWhoseKeysTypeDeleteAndFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        CPEdit edit = new CPEdit(activity);
        JPPayKeyBoard keyBoard = new JPPayKeyBoard(activity);
        root.addView(edit);
        root.addView(keyBoard);
        activity.setContentView(root);
        final int[] finished = new int[1];
        keyBoard.init(activity, null);
        keyBoard.setOnKeyBordFinishLisener(() -> finished[0]++);

        keyBoard.registerEditText(edit, KeyboardUtil.KeyMode.JP_PAY_MODE_NUM);
        edit.requestFocus();
        // Advances the main looper by 600 ms, so work posted after the focus change has run before
        // visibility is read.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, keyBoard.getVisibility());

        KeyboardView pad = (KeyboardView) keyBoard.getChildAt(0);
        // getOnKeyboardActionListener is protected on KeyboardView, so it is called by reflection
        // to reach the listener the pad was given.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(pad, "getOnKeyboardActionListener");
        keys.onKey('6', null);
        keys.onKey('2', null);
        keys.onKey(KeyboardUtil.CODED_DELETE, null);
        keys.onKey('8', null);
        // '6' and '2' type 62, the delete key removes the 2, and '8' then gives 68.
        assertEquals("68", edit.getText().toString());

        keys.onKey(KeyboardUtil.CODE_DONE, null);
        // CODE_DONE calls the finish listener exactly once and hides the pad.
        assertEquals(1, finished[0]);
        assertTrue(keyBoard.getVisibility() != View.VISIBLE);
    }
}
