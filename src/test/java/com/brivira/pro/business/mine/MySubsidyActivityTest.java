// Pending with the start block (MySubsidyActivity needs LoginUtils and QidianReporter).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet screen of a real-named user: the prize waits as 即将到账 beside the available amount; claiming it from a record row makes it available. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MySubsidyActivityTest {

    @Test
    public void claimingMovesThePrizeIntoTheBalance() throws Exception {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        SpUtils.put("USER_IS_AUTONYM", -2);
        MySubsidyActivity wallet = Robolectric.buildActivity(MySubsidyActivity.class).setup().get();
        RecyclerView records = wallet.findViewById(R.id.detail_recycler);
        TextView available = wallet.findViewById(R.id.tv_available_value);
        await("the wallet records", () -> records.getChildCount() == 3 && available.getText().length() > 0);
        // a row claims only once the user's real-name status is in (a request of its own)
        await("the user's status", () -> !Integer.valueOf(-2).equals(SpUtils.get("USER_IS_AUTONYM", -2)));
        assertEquals("17.50", available.getText().toString());
        MineTestSupport.picture(wallet.getWindow(), "wallet");
        assertEquals("星豆总数25.50，8.00即将到账", ((TextView) wallet.findViewById(R.id.tv_all_value)).getText().toString());

        records.getChildAt(0).findViewById(R.id.tv_get_money).performClick();
        await("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        await("the wallet after the claim", () -> "25.50".contentEquals(available.getText()));
        assertEquals(View.GONE, records.getChildAt(0).findViewById(R.id.tv_get_money).getVisibility());
        assertEquals("星豆总数25.50", ((TextView) wallet.findViewById(R.id.tv_all_value)).getText().toString());
    }
}
