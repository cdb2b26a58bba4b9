// Pending with the start block (RepaymentActivity needs LoginUtils and QidianReporter).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.view.webview.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Repayment: the user's cards are listed; a card opens its repayment page in the web view; the title bar's back closes the screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class RepaymentActivityTest {

    @Test
    public void cardOpensItsRepaymentPage() throws Exception {
        // Session state is reset and a user signed in before the activity is built, so its setup
        // already finds the session.
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        RepaymentActivity repayment = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
        RecyclerView cards = repayment.findViewById(R.id.pay_back_recycler);
        // The count alone is not enough: a first child without the bank-name view would not be a
        // card row, so both are checked.
        await("the card list", () -> cards.getChildCount() == 1
                && cards.getChildAt(0).findViewById(R.id.tv_back_name) != null);
        assertEquals("示例银行", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_back_name)).getText().toString());
        MineTestSupport.picture(repayment.getWindow(), "repayment");

        cards.getChildAt(0).performClick();
        // Idling the main looper runs work the click posted, so the start request is recorded
        // before it is read below.
        MineTestSupport.idle();
        Intent page = shadowOf(repayment).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The full URI doubles as the failure message, so a wrong page shows what was opened; only
        // the "payback" part is checked.
        assertTrue(page.toUri(0), page.toUri(0).contains("payback"));
        // The back check comes last, after the started intent has been taken from the shadow.
        MineTestSupport.backCloses(repayment, R.id.common_head_back);
    }
}
