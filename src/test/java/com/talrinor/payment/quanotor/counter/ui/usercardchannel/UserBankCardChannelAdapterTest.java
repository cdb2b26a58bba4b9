/*
 * Checks that UserBankCardChannelAdapter clears a row's description when that row view is reused
 * for a card whose JSON has no cardDesc. Two cards are parsed with GsonUtil and handed to the
 * adapter. A fresh row is then built for the first card, and the same view is passed back as
 * convertView for the second.
 */
package com.talrinor.payment.quanotor.counter.ui.usercardchannel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfoQueryBtFastResponse;
import com.talrinor.payment.quanotor.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserBankCardChannelAdapterTest {

    @Test
    public void aRecycledRowDoesNotKeepTheLastCardsDescription() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserBankCardChannelAdapter adapter = new UserBankCardChannelAdapter(activity);
        BankCardInfoQueryBtFastResponse first = GsonUtil.fromJson(
                "{\"bankCardId\":\"c1\",\"cardDesc\":\"Bank A 1234\"}", BankCardInfoQueryBtFastResponse.class);
        // Only bankCardId is set, so the parsed card has no description; a reused row must not
        // carry over the first card's text.
        BankCardInfoQueryBtFastResponse second = GsonUtil.fromJson(
                "{\"bankCardId\":\"c2\"}", BankCardInfoQueryBtFastResponse.class);
        adapter.setAdapterData(Arrays.asList(first, second), "c1");
        ListView parent = new ListView(activity);

        // A null convertView makes the adapter inflate a new row, and that row is the one recycled
        // below.
        View row = adapter.getView(0, null, parent);
        TextView desc = row.findViewById(R.id.jdpay_user_bank_channel_item_bank_desc);
        assertEquals("Bank A 1234", desc.getText().toString());

        // the same row shows the second card, which has no description
        View reused = adapter.getView(1, row, parent);
        // The row from position 0 comes back as convertView. An empty string, not Bank A 1234,
        // shows that the adapter writes the description even when the card has none.
        assertEquals("", ((TextView) reused.findViewById(R.id.jdpay_user_bank_channel_item_bank_desc)).getText().toString());
    }
}
