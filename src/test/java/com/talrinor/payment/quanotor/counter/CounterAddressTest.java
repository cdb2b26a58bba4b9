/*
 * Drives the counter through its address page under Robolectric with a paused main looper, so the
 * tests move forward only through CounterFlow's wait helpers. Each test opens the counter with
 * openAddressPage, which submits an AccessParam and steps from the loan shortcut page to
 * ConfirmAddressFragment. pickAreas then opens AreaPickFragment from the address field and taps
 * one area per level through tapArea. tapArea finds the pager's current page with shownPage and
 * lays out its RecyclerView so that rows exist before it searches them. Results are read back from
 * the requests PayWait recorded and from the order PayStubServer keeps for the session and pay
 * param.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.ui.address.ConfirmAddressFragment;
import com.talrinor.payment.quanotor.counter.ui.areapick.AreaPickFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/**
 * A merchant's order the server guides (JDPay.access) on a credit quick pay whose bank checks the
 * face with the SMS: the counter asks the address it lacks, its area picked level by level from the
 * stand-in's area lists; the pay carries it and the order keeps it (the payment stays unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterAddressTest {

    /**
     * The rule from CounterFlow.servers() is in place for every test here; the requests and stored
     * orders the tests read come through PayWait and PayStubServer.
     */
    @Rule
    public final TestRule servers = CounterFlow.servers();

    @Test
    public void addressPageTakesThePickedAreaAndTheStreetIntoThePay() {
        // Each test uses its own session key, so one test's stored order is never read by another;
        // EXT-ADDR is the order id the pay request is later matched on.
        CounterActivity counter = openAddressPage("s-address", "EXT-ADDR");
        pickAreas(counter, "北京", "朝阳区", "三里屯", "北街");
        // After the four levels, the getAddress request carries action getTowns, so the fourth
        // level was fetched as towns.
        assertEquals("getTowns", PayWait.request("talrinor/service/address/getAddress").field("action"));

        // The area field shows the four picked names joined with no separator, in the order they
        // were tapped.
        View back = await(counter, ConfirmAddressFragment.class).getView();
        assertEquals("北京朝阳区三里屯北街", areaField(back).getText().toString());
        // The street is typed straight into the EditText with setText, not through the counter's
        // keypad as in the card tests.
        EditText street = (EditText) CounterFlow.find(back, EditText.class);
        street.setText("8 Gongti Road");
        back.findViewById(R.id.jdpay_simple_button).performClick();
        awaitShown("支付未完成");
        // The pay is matched by its payParam containing the order id, so a pay from another
        // session cannot be picked up here.
        PayRequest pay = PayWait.request("talrinor/service/pay", r -> String.valueOf(r.field("payParam")).contains("EXT-ADDR"));
        // The stored order is looked up by the same session key and pay param the pay carried, and
        // its address object holds what the counter sent.
        JsonObject kept = PayStubServer.store().order(pay.field("sessionKey"), pay.field("payParam")).getAsJsonObject("address");
        assertEquals("51001", kept.get("townId").getAsString());
        assertEquals("8 Gongti Road", kept.get("addrDetail").getAsString());
    }

    @Test
    public void pickerReopensOnTheChosenAreasAndAnotherAreaDropsTheTown() {
        CounterActivity counter = openAddressPage("s-address-2", "EXT-ADDR");
        pickAreas(counter, "北京", "朝阳区", "三里屯", "南街");
        // Tapping the field again reopens the picker, which sends getAddressQueryList with an
        // areaId taken from the saved selection.
        areaField(await(counter, ConfirmAddressFragment.class).getView()).performClick();
        PayRequest query = PayWait.request("talrinor/service/address/getAddressQueryList");
        assertEquals("2799", query.field("areaId"));
        AreaPickFragment pick = await(counter, AreaPickFragment.class);
        TabLayout tabs = pick.getView().findViewById(R.id.area_pick_view_tab_layout);
        // The supplier yields null until all four level tabs exist, so the check on tab index 3
        // does not race the query's answer.
        await(() -> tabs.getTabCount() == 4 ? Boolean.TRUE : null);
        // Tab index 3 is the fourth level, which holds the town 南街 picked above.
        assertEquals("南街", CounterFlow.text(tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_item_name)));
        // another area of the same city: it has no towns, so the picker closes on it
        tabs.getTabAt(2).view.performClick();
        // 望京 replaces 三里屯 on the third level; it has no towns, so the field drops 南街 and ends at
        // three names.
        tapArea(pick, "望京");
        View back = await(counter, ConfirmAddressFragment.class).getView();
        assertEquals("北京朝阳区望京", areaField(back).getText().toString());
    }

    @Test
    public void creditWithPasswordAsksItAfterTheAddress() {
        // EXT-ADDR-PWD is an order whose credit channel also asks for the pay password, which
        // comes after the address.
        CounterActivity counter = openAddressPage("s-address-3", "EXT-ADDR-PWD");
        // an area without towns closes the picker on the third level
        pickAreas(counter, "上海", "浦东新区", "陆家嘴");
        View back = await(counter, ConfirmAddressFragment.class).getView();
        ((EditText) CounterFlow.find(back, EditText.class)).setText("1 Century Avenue");
        back.findViewById(R.id.jdpay_simple_button).performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
        awaitShown("支付未完成");
        // This pay is matched on its channel id JDP_BTADDR_PWD instead of on the order id.
        PayRequest pay = PayWait.request("talrinor/service/pay", r -> "JDP_BTADDR_PWD".equals(r.field("payChannelId")));
        JsonObject kept = PayStubServer.store().order(pay.field("sessionKey"), pay.field("payParam")).getAsJsonObject("address");
        // With no town picked, the stored address is checked by areaId rather than townId.
        assertEquals("2813", kept.get("areaId").getAsString());
        assertEquals("1 Century Avenue", kept.get("addrDetail").getAsString());
    }

    @Test
    public void anAreaPageGivenNoListAfterOneShowsNoRows() {
        // AreaView is built on a plain Activity outside the counter, so only its own list handling
        // is tested.
        com.talrinor.payment.quanotor.widget.areapicker.AreaView page =
                new com.talrinor.payment.quanotor.widget.areapicker.AreaView(Robolectric.buildActivity(Activity.class).setup().get());
        page.setAreaList(java.util.Arrays.asList(new com.talrinor.payment.quanotor.counter.entity.AreaVo("1"),
                new com.talrinor.payment.quanotor.counter.entity.AreaVo("2")));
        // Passing null after a two-item list must empty the adapter rather than keep the earlier
        // rows.
        page.setAreaList(null);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.area_recycler_view)).getAdapter().getItemCount());
    }

    /** A merchant's order (JDPay.access) on the credit channel that asks the address, up to the address page. */
    private static CounterActivity openAddressPage(String session, String orderId) {
        // The counter is reached from a plain host Activity: JDPay.access gets it with the
        // AccessParam, and CounterFlow.start returns the CounterActivity.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        AccessParam param = new AccessParam();
        param.setMerchant("M1");
        param.setOrderId(orderId);
        param.setSource("jdapp");
        param.setSessionKey(session);
        param.setSignData("sig");
        param.setMode("native");
        JDPay.access(app, param);
        CounterActivity counter = CounterFlow.start(app, CounterActivity.class);
        // The order first lands on ReceiptLoanShortCutFragment, and its simple button leads on;
        // the address page is awaited so that callers start on it.
        await(counter, ReceiptLoanShortCutFragment.class).getView().findViewById(R.id.jdpay_simple_button).performClick();
        await(counter, ConfirmAddressFragment.class);
        return counter;
    }

    /** Opens the area pick from the address page and picks one area a level. */
    private static void pickAreas(CounterActivity counter, String... levels) {
        // The title check confirms that the tap opened the area picker and not another page.
        areaField(await(counter, ConfirmAddressFragment.class).getView()).performClick();
        AreaPickFragment pick = await(counter, AreaPickFragment.class);
        assertEquals("选择所在地区", CounterFlow.text(((com.talrinor.payment.quanotor.widget.title.CPTitleBar)
                pick.getView().findViewById(R.id.jdpay_area_pick_title)).getTitleTxt()));
        // Areas are tapped in order, one per level; each tapArea waits until the name appears on
        // the pager's current page, which the previous tap moved on.
        for (String area : levels) {
            tapArea(pick, area);
        }
    }

    /** The address page's area field (the first row of its content; a tap opens the area pick). */
    private static TextView areaField(View page) {
        // getChildAt returns null until the content row is inflated, so the supplier keeps
        // yielding null until the field exists.
        ViewGroup content = page.findViewById(R.id.jdpay_simple_content);
        return await(() -> (TextView) content.getChildAt(0));
    }

    /** Taps the area in the picker's shown level once the stand-in's list is in. */
    private static void tapArea(AreaPickFragment pick, String name) {
        ViewPager pager = pick.getView().findViewById(R.id.area_pick_view_pager);
        View row = await(() -> {
            // A pager with no children has no shown page yet, and null keeps the wait going.
            View page = pager.getChildCount() == 0 ? null : shownPage(pager);
            if (page == null) {
                return null;
            }
            RecyclerView list = page.findViewById(R.id.area_recycler_view);
            // No layout pass runs on its own here, and a RecyclerView creates its row views only
            // during layout, so the list is measured and laid out at a fixed 480 by 1600 pixels
            // before rows are searched.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            // findText yields null until a row with the name is bound, which keeps the wait going
            // while the level's list is still loading.
            return CounterFlow.findText(list, name);
        });
        row.performClick();
    }

    /**
     * ViewPager's children are not kept in page order, so the shown page is the child whose
     * adapter position equals getCurrentItem; null means no child matches yet.
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            androidx.viewpager.widget.PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getItemPosition(child) == pager.getCurrentItem()) {
                return child;
            }
        }
        return null;
    }
}
