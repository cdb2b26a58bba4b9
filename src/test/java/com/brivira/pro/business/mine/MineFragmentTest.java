// Pending with the start block (MineFragment needs LoginUtils, the login screen and the order screens).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivira.pro.DebouncedClicks;
import com.brivira.pro.R;
import com.brivira.pro.utils.LoginUtils;
import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.business.mine.event.LoginEvent;
import com.brivira.pro.business.mine.event.LogoutEvent;
import com.brivira.pro.business.order.activity.OrderManagerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "mine" tab as MainActivity adds it: the signed-in user's name and pin from the gateway; logout and login events switch it to the guest state and back. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** A signed-in user's tab added to the host, once it shows the user's nick name. */
    @org.junit.After
    public void closeHosts() {
        com.brivira.pro.Screens.closeAll();
    }

    private static FragmentActivity host() {
        return com.brivira.pro.Screens.open(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
    }

    private static MineFragment signedInTab(FragmentActivity host) throws InterruptedException {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        MineFragment mine = MineFragment.Companion.newInstance("");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView nick = mine.requireView().findViewById(R.id.tv_nick_name);
        await("the user's nick name", () -> "测试用户".contentEquals(nick.getText()));
        return mine;
    }

    @Test
    public void signedInUserShowsAndTheLoginEventsSwitchTheTab() throws Exception {
        FragmentActivity host = host();
        MineFragment mine = signedInTab(host);
        TextView nick = mine.requireView().findViewById(R.id.tv_nick_name);
        assertEquals("用户名：" + LoginUtils.getLoginHelper().getPin(), ((TextView) mine.requireView().findViewById(R.id.tv_user_pin)).getText().toString());
        // the wallet: 17.50 to spend, the 8.00 prize still to claim
        TextView upcoming = mine.requireView().findViewById(R.id.tv_upcoming_money);
        await("the wallet", () -> "8.00即将到账".contentEquals(upcoming.getText()));
        assertEquals("17.50", ((TextView) mine.requireView().findViewById(R.id.tv_money)).getText().toString());

        EventBus.getDefault().post(new LogoutEvent(true));
        MineTestSupport.idle();
        assertEquals("登录享优惠", nick.getText().toString());

        EventBus.getDefault().post(new LoginEvent(0, 0, true));
        await("the user again after the login event", () -> "测试用户".contentEquals(nick.getText()));

        MineTestSupport.freshStart();
        mine.requireView().findViewById(R.id.ll_user).performClick();
        assertEquals(JDPhoneNumLoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two users new to the gateway: the second sees its own pin, an empty wallet and none of the first one's addresses; a request without the session is no one's. */
    @Test
    public void newUsersSeeOnlyTheirOwnData() throws Exception {
        MineTestSupport.freshStart();
        assertEquals(21, MineTestSupport.api().getUserDetail(MineTestSupport.form("mxxq_my_getUserDetail")).blockingFirst().code);
        MineTestSupport.signIn("13911110001");
        MineTestSupport.api().requestAdsHtml(MineTestSupport.form("mxxq_address_save", "name", "Li Lei", "mobile", "13911110001", "address", "No. 1 Road")).blockingFirst();
        MineTestSupport.signIn("13911110002");
        FragmentActivity host = host();
        MineFragment mine = MineFragment.Companion.newInstance("");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView nick = mine.requireView().findViewById(R.id.tv_nick_name);
        await("the second user's name", () -> LoginUtils.getLoginHelper().getPin().contentEquals(nick.getText()));
        assertEquals(0, MineTestSupport.api().getWallet(MineTestSupport.form("mxxq_my_wallet")).blockingFirst().data.getUserWalletFlowVOSList().size());
        assertEquals(0, MineTestSupport.api().getAddressList(MineTestSupport.form("mxxq_address_list")).blockingFirst().data.size());
    }

    /** A signed-in user's rows of the tab open the part's screens (the orders row after its short delay). */
    @Test
    public void rowsOpenThePartsScreens() throws Exception {
        FragmentActivity host = host();
        MineFragment mine = signedInTab(host);
        TextView nick = mine.requireView().findViewById(R.id.tv_nick_name);

        Object[][] rows = {
                {R.id.iv_set_up, SettingActivity.class}, {R.id.iv_detail, MySubsidyActivity.class},
                {R.id.tv_repayment, RepaymentActivity.class}, {R.id.rl_address, UserAddressActivity.class},
                {R.id.rl_my_favorite, MyFavoriteActivity.class}, {R.id.rl_benefit, MyBenefitListActivity.class},
                {R.id.ll_order, OrderManagerActivity.class},
        };
        for (Object[] row : rows) {
            DebouncedClicks.reset();
            mine.requireView().findViewById((Integer) row[0]).performClick();
            Intent[] next = new Intent[1];
            await(((Class<?>) row[1]).getSimpleName(), () -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
            assertEquals(((Class<?>) row[1]).getName(), next[0].getComponent().getClassName());
        }
    }
}
