/*
 * Builds a JPListDialog with a title, two bank discounts and a close button, then shows it. The
 * test reads the title, list count and close label back from the dialog's views and clicks close.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.BindCardDiscount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPListDialogTest {

    @Test
    public void listsTheBanksDiscountsAndCloseDismissesBeforeTheCallersListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JPListDialog dialog = new JPListDialog(activity);
        BindCardDiscount first = new BindCardDiscount();
        first.bankName = "Bank A";
        first.desc = "5 off";
        BindCardDiscount second = new BindCardDiscount();
        second.bankName = "Bank B";
        second.desc = "10 off";
        dialog.setTitle("Card discounts");
        dialog.setList(Arrays.asList(first, second));
        // The empty list is set after the two-item one; the count of 2 below requires that an
        // empty list leaves the earlier items in place.
        dialog.setList(Collections.<BindCardDiscount>emptyList());
        // Starts true, so the final assertion fails if the close listener never runs; the listener
        // overwrites it with isShowing at click time.
        final boolean[] closedWhileShowing = {true};
        dialog.setCloseButton("Got it", v -> closedWhileShowing[0] = dialog.isShowing());
        dialog.show();

        ListView list = dialog.findViewById(R.id.jp_pay_list_dialog_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Card discounts", ((TextView) dialog.findViewById(R.id.jp_pay_list_dialog_title_txt)).getText().toString());
        TextView close = dialog.findViewById(R.id.jp_pay_list_dialog_close_btn);
        assertEquals("Got it", close.getText().toString());
        assertTrue(dialog.isShowing());

        close.performClick();
        assertFalse(dialog.isShowing());
        // False here means the dialog was already dismissed when the caller's listener ran, so
        // dismissal comes first.
        assertFalse(closedWhileShowing[0]);
    }
}
