/*
 * Opens the counter for a PAY_SIGN trade, which lands on the withhold page, and changes its
 * channel from 白条 to 余额 through the channel list. It then checks that the withhold page, shown
 * again, reads the new channel. Each step waits on a condition instead of checking once, because
 * the mode text and the click listener are only set some time after the page appears.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.tapRow;
import static com.talrinor.payment.quanotor.counter.CounterFlow.text;

import android.app.Application;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paywithhold.PayWithHoldFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The withholding page stays under the pages it opens: back on it, it shows what they chose. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterWithholdTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void channelChosenFromTheWithholdPageShowsOnIt() {
        CounterActivity counter = CounterFlow.open("s-withhold-ch", "&tradeType=PAY_SIGN");
        PayWithHoldFragment withhold = await(counter, PayWithHoldFragment.class);
        View mode = withhold.getView().findViewById(R.id.jdpay_payinfo_txt_mode);
        await(() -> text(mode).contains("白条") ? Boolean.TRUE : null);
        View change = withhold.getView().findViewById(R.id.layout_change_mode);
        // A click made before the listener is set would do nothing, so the test waits for the
        // listener first.
        await(() -> change.hasOnClickListeners() ? Boolean.TRUE : null);
        change.performClick();
        tapRow(await(counter, ChannelFragment.class).getView().findViewById(R.id.jdpay_channel_list), "余额");
        // The withhold page is looked up again after the list closes, and its mode text is polled
        // until it contains 余额.
        PayWithHoldFragment back = await(counter, PayWithHoldFragment.class);
        await(() -> text(back.getView().findViewById(R.id.jdpay_payinfo_txt_mode)).contains("余额") ? Boolean.TRUE : null);
    }
}
