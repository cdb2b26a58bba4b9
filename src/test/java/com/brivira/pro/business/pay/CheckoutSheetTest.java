package com.brivira.pro.business.pay;

import com.brivira.pro.DebouncedClicks;

import static com.brivira.pro.business.pay.SignedGateway.gateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.PayPages;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.channel.JPPPayChannelFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;
import com.brivira.pro.MXXQApplication;
import com.brivira.pro.R;
import com.brivira.pro.bean.AdsHtmlResponse;
import com.brivira.pro.business.order.activity.OrderManagerActivity;
import com.brivira.pro.business.order.list.OrderDetailsActivity;
import com.brivira.pro.business.recommend.GoodsDetailActivity;
import com.brivira.pro.utils.LoginUtils;
import com.talrinor.payment.quanotor.counter.CounterFlow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import stubs.StubServers;
import stubs.gateway.GatewayServer;

/**
 * The checkout sheet as goods detail opens it: address, goods and price from the gateway stand-in,
 * submit, the pay SDK opens with the order, the pay stand-in answers unpaid and the sheet shows it;
 * the order list shows the order once paid.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutSheetTest {

    private ActivityController<GoodsDetailActivity> detailHost;
    private ActivityController<OrderManagerActivity> ordersHost;
    private ActivityController<OrderDetailsActivity> orderDetailHost;
    private ActivityController<com.brivira.pro.business.mine.BenefitDetailActivity> benefitHost;

    /** The pay host's flow takes the pay pages' events until it is destroyed (and the sheet its EventBus events). */
    @After
    public void close() {
        stubs.pay.PayStubServer.store().data().addProperty("newSdk", true); // the data file's: the new cashier
        PayPages.closeAll();
        for (ActivityController<?> host : java.util.Arrays.asList(orderDetailHost, ordersHost, detailHost, benefitHost)) {
            if (host != null) {
                host.pause().stop().destroy();
            }
        }
    }

    @Test
    public void fromGoodsDetailTheSheetSubmitsAndTheUnpaidResultComesBack() throws Exception {
        DebouncedClicks.reset();
        StubServers.startAll();
        GatewayServer.state().reset();
        LoginUtils.getLoginHelper().loginWithToken("checkout-test", new OnCommonCallback() {
            @Override
            public void onSuccess() {
            }
        });
        idle();
        Map<String, Object> address = new HashMap<>();
        address.put("name", "Li Lei");
        address.put("mobile", "13800000000");
        address.put("address", "No. 1 Road");
        assertEquals(10, gateway("mxxq_address_save", address).code);

        PayDialogFragment sheet = openSheet();
        GoodsDetailActivity detail = detailHost.get();
        View root = await(sheet::getView);
        await(() -> text(root, R.id.tv_dialog_name).equals("Li Lei") ? Boolean.TRUE : null);
        assertTrue(text(root, R.id.tv_dialog_address), text(root, R.id.tv_dialog_address).contains("No. 1 Road"));
        await(() -> text(root, R.id.tv_pay_price).contains("299") ? Boolean.TRUE : null);
        com.brivira.pro.business.mine.MineTestSupport.picture(sheet.requireDialog().getWindow(), "checkout-sheet");

        // submit: a new payer first confirms the pay notice, then the order goes to the gateway
        View submit = root.findViewById(R.id.rl_order_pay);
        await(() -> submit.isClickable() ? Boolean.TRUE : null);
        submit.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            View ok = withText(notice.getWindow().getDecorView(), "我知道了");
            assertNotNull("no confirm on the pay notice", ok);
            ok.performClick();
        }
        Intent pay = await(() -> shadowOf(detail).peekNextStartedActivityForResult() == null ? null
                : shadowOf(detail).peekNextStartedActivityForResult().intent);
        assertEquals(JPPayActivity.class.getName(), pay.getComponent().getClassName());

        // the order list shows the submitted order, unpaid
        AdsHtmlResponse orders = gateway("mxxq_order_getOrderList", new HashMap<>());
        assertTrue(String.valueOf(orders.data), String.valueOf(orders.data).contains("100002"));

        // the pay SDK's cashier shows the order; paying with the balance, the pay stand-in answers unpaid
        JPPayActivity cashier = PayPages.host(pay);
        toThePasswordWithTheBalance(cashier);
        for (char c : "246810".toCharArray()) {
            ArrayList<View> key = new ArrayList<>();
            cashier.getWindow().getDecorView().findViewsWithText(key, "按键" + c, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            key.get(0).performClick();
            idle();
        }
        await(() -> cashier.isFinishing() ? Boolean.TRUE : null);
        assertEquals(1024, shadowOf(cashier).getResultCode());
        Intent result = shadowOf(cashier).getResultIntent();
        assertTrue(result.getStringExtra("jdpay_Result"), result.getStringExtra("jdpay_Result").contains("JDP_PAY_FAIL"));

        // goods detail reads result 1024 with "jdpay_Result" and the sheet shows the failed payment
        shadowOf(detail).receiveResult(pay, 1024, result);
        assertEquals("提示：支付失败", ShadowToast.getTextOfLatestToast());
        // 确认支付 again on the same sheet: a new order, and the counter opens again
        shadowOf(detail).getNextStartedActivityForResult();
        DebouncedClicks.reset();
        assertEquals(JPPayActivity.class.getName(), submit(sheet).getComponent().getClassName());

        // my orders, as the mine tab opens them: the app lists no unpaid order; once the payment is
        // reported the order is listed with its goods, and its row opens its detail
        String orderId = String.valueOf(((Map<?, ?>) ((java.util.List<?>) orders.data).get(0)).get("orderId"));
        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        OrderManagerActivity.Companion.start(mineTab, 0);
        ordersHost = Robolectric.buildActivity(OrderManagerActivity.class, shadowOf(mineTab).getNextStartedActivity()).setup();
        View ordersRoot = ordersHost.get().getWindow().getDecorView();
        await(() -> withText(ordersRoot, "当前没有相关订单"));
        GatewayServer.state().markPaid(orderId);
        ((SmartRefreshLayout) ordersRoot.findViewById(R.id.refreshLayout)).autoRefresh();
        RecyclerView list = ordersRoot.findViewById(R.id.recyclerView);
        View row = await(() -> list.getChildCount() == 1 ? list.getChildAt(0).findViewById(R.id.ll_item_layout) : null);
        assertEquals("无线耳机 Lite", text(row, R.id.tv_order_title));
        row.performClick();
        Intent detailIntent = shadowOf(ordersHost.get()).getNextStartedActivity();
        assertEquals(orderId, detailIntent.getStringExtra("ORDER_ID"));
        orderDetailHost = Robolectric.buildActivity(OrderDetailsActivity.class, detailIntent).setup();
        View detailRoot = orderDetailHost.get().getWindow().getDecorView();
        await(() -> text(detailRoot, R.id.tv_de_order_id).equals(orderId) ? Boolean.TRUE : null);
        assertEquals("Li Lei", text(detailRoot, R.id.tv_receiver_name));
    }

    /** A new user without an address: the sheet's address row opens the address dialog, which saves one with a tag; the channels show by name (立即分期's: no 微信支付, which pays in full). */
    @Test
    public void newUserAddsAnAddressInTheSheetAndSeesTheChannelsByName() throws Exception {
        DebouncedClicks.reset();
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911114444");
        PayDialogFragment sheet = openSheet();
        GoodsDetailActivity detail = detailHost.get();
        View root = await(sheet::getView);
        await(() -> text(root, R.id.tv_pay_price).contains("299") ? Boolean.TRUE : null);
        root.findViewById(R.id.ll_check_address).performClick();
        AddOrEditAddressDialogFragment form = await(() -> (AddOrEditAddressDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("myDialog3"));
        View formRoot = await(form::getView);
        ((TextView) formRoot.findViewById(R.id.et_user_name)).setText("Han Meimei");
        ((TextView) formRoot.findViewById(R.id.et_user_phone)).setText("13911114444");
        ((TextView) formRoot.findViewById(R.id.et_address_detail)).setText("No. 7 Road");
        com.brivira.pro.business.mine.MineTestSupport.pickRegion(form, "provinces", formRoot.findViewById(R.id.tv_check_address));
        ((View) withText(formRoot, "家").getParent()).performClick();
        await(() -> ((TextView) withText(formRoot, "家")).getCurrentTextColor() == 0xFF222222 ? Boolean.TRUE : null); // picked: dark on its pill
        formRoot.findViewById(R.id.cb_def_address).performClick();
        com.brivira.pro.business.mine.MineTestSupport.picture(form.requireDialog().getWindow(), "checkout-address");
        View save = formRoot.findViewById(R.id.rl_address_btn);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        assertTrue(at[1] + save.getHeight() <= form.requireDialog().getWindow().getDecorView().getHeight());
        save.performClick();
        await(() -> text(root, R.id.tv_dialog_name).equals("Han Meimei") ? Boolean.TRUE : null);
        await(() -> text(root, R.id.tv_bill_type).equals("白条分期") ? Boolean.TRUE : null);
        assertEquals(sheet.getString(R.string.order_pay), text(root, R.id.tv_pay_text));

        // the row opens the address list now: its back leaves it, the address kept
        CounterFlow.tap(root.findViewById(R.id.ll_check_address));
        AddressListDialogFragment addresses = await(() -> (AddressListDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("myDialog2"));
        android.widget.ListView saved = await(() -> addresses.getView() == null ? null : addresses.getView().findViewById(R.id.lv_address));
        await(() -> saved.getAdapter().getCount() == 1 ? Boolean.TRUE : null);
        com.brivira.pro.business.mine.MineTestSupport.picture(addresses.requireDialog().getWindow(), "checkout-address-list");
        fingerTap(addresses.requireView().findViewById(R.id.iv_address_back));
        await(() -> addresses.isAdded() ? null : Boolean.TRUE);
        assertEquals("Han Meimei", text(root, R.id.tv_dialog_name));

        CounterFlow.tap(root.findViewById(R.id.ll_pay_type));
        PayMarketDialogFragment market = await(() -> (PayMarketDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("marketDialog"));
        android.widget.ListView rows = await(() -> market.getView() == null ? null : market.getView().findViewById(R.id.lv_pay_type));
        java.util.List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_bill_name));
        }
        assertEquals(java.util.Arrays.asList("白条分期", "钱包"), names);
        assertEquals("额度不足", text(rows.getChildAt(1), R.id.tv_bill_error)); // 钱包, its balance under the order
        // the channels' logos from the gateway: the sheet's pay way and each row of the picker
        for (View logo : new View[] {root.findViewById(R.id.tv_bill_money_ico), rows.getChildAt(0).findViewById(R.id.iv_logo), rows.getChildAt(1).findViewById(R.id.iv_logo)}) {
            await(() -> ((android.widget.ImageView) logo).getDrawable() instanceof android.graphics.drawable.BitmapDrawable ? Boolean.TRUE : null);
        }
        // the picker's back leaves it with the channel kept; opened again, its close leaves it and the sheet
        com.brivira.pro.business.mine.MineTestSupport.picture(market.requireDialog().getWindow(), "checkout-plan-picker");
        fingerTap(market.requireView().findViewById(R.id.iv_address_back));
        await(() -> market.isAdded() ? null : Boolean.TRUE);
        assertEquals("白条分期", text(root, R.id.tv_bill_type));
        CounterFlow.tap(root.findViewById(R.id.ll_pay_type));
        PayMarketDialogFragment again = await(() -> (PayMarketDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("marketDialog"));
        fingerTap(await(() -> again.getView() == null ? null : again.getView().findViewById(R.id.iv_dialog_close)));
        await(() -> again.isAdded() || sheet.isAdded() ? null : Boolean.TRUE);
    }

    /** The sheet's address list: a check mark beside the sheet's address moves to the address a finger picks; 新增收货地址 in words opens the new-address form. */
    @Test
    public void theAddressListsMarkMovesWithThePickAndItsAddWordsOpenTheForm() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911112222");
        saveAddress();
        Map<String, Object> other = new HashMap<>();
        other.put("name", "Han Meimei");
        other.put("mobile", "13911112222");
        other.put("address", "No. 7 Road");
        gateway("mxxq_address_save", other);
        PayDialogFragment sheet = openSheet();
        GoodsDetailActivity detail = detailHost.get();
        View root = await(sheet::getView);
        await(() -> text(root, R.id.tv_dialog_name).isEmpty() ? null : Boolean.TRUE);
        for (int pick = 0; pick < 2; pick++) {
            String shown = text(root, R.id.tv_dialog_name);
            CounterFlow.tap(root.findViewById(R.id.ll_check_address));
            AddressListDialogFragment list = await(() -> (AddressListDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("myDialog2"));
            android.widget.ListView rows = await(() -> list.getView() == null ? null : list.getView().findViewById(R.id.lv_address));
            await(() -> rows.getChildCount() == 2 ? Boolean.TRUE : null);
            View unmarked = null;
            for (int i = 0; i < 2; i++) {
                View row = rows.getChildAt(i);
                android.widget.ImageView mark = row.findViewById(R.id.iv_address_check_status);
                boolean mine = text(row, R.id.tv_ars_user_name).startsWith(shown);
                assertEquals(text(row, R.id.tv_ars_user_name), mine, mark.isShown() && mark.getDrawable() != null);
                unmarked = mine ? unmarked : row;
            }
            com.brivira.pro.business.mine.MineTestSupport.picture(list.requireDialog().getWindow(), "checkout-address-list-" + pick);
            if (pick == 0) {
                String picked = text(unmarked, R.id.tv_ars_user_name).split("\t")[0];
                CounterFlow.tap(unmarked);
                await(() -> list.isAdded() ? null : Boolean.TRUE);
                assertEquals(picked, text(root, R.id.tv_dialog_name));
            } else {
                CounterFlow.tap(withText(list.requireView(), "新增收货地址"));
                AddOrEditAddressDialogFragment form = await(() -> (AddOrEditAddressDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("myDialog3"));
                assertEquals("", text(await(form::getView), R.id.et_user_name));
            }
        }
    }

    /** 全款购: 白条支付 its one row, 更多支付方式 adds 微信支付 and 钱包; a tap picks each row and the button and 预估到手 read what its order is charged (the 白条 order: ¥299.00, one go). */
    @Test
    public void fullPayListsTheChannelsAndTheButtonReadsWhatTheOrderCharges() throws Exception {
        PayDialogFragment sheet = fullPaySheet("13911112222");
        View root = sheet.requireView();
        RecyclerView rows = root.findViewById(R.id.rv_afford_all_buy);
        assertEquals("白条支付", text(rows.getChildAt(0), R.id.tv_pay_ico));
        android.widget.ImageView logo = rows.getChildAt(0).findViewById(R.id.iv_all_buy_ico);
        await(() -> logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable ? Boolean.TRUE : null); // the channel's logo, from the gateway
        assertEquals("白条分期支付¥299.00", text(root, R.id.tv_pay_text));
        CounterFlow.tap(inSight(root.findViewById(R.id.cb_buy_pay_type)));
        await(() -> rows.getChildCount() == 3 ? Boolean.TRUE : null); // every further channel: 微信支付 and 钱包
        assertEquals("微信支付", text(rows.getChildAt(1), R.id.tv_pay_ico));
        CounterFlow.tap(inSight(rows.getChildAt(1)));
        assertEquals("微信支付¥289.00", text(root, R.id.tv_pay_text));
        assertTrue(((android.widget.CheckBox) rows.getChildAt(1).findViewById(R.id.cb_all_check_pay)).isChecked());
        CounterFlow.tap(inSight(rows.getChildAt(0)));
        assertEquals("白条分期支付¥299.00", text(root, R.id.tv_pay_text));
        assertEquals("预估到手" + com.brivira.pro.utils.PriceFormatter.INSTANCE.formatPrice("299.00"), text(root, R.id.cb_show_doc));
        assertFalse(((android.widget.CheckBox) rows.getChildAt(1).findViewById(R.id.cb_all_check_pay)).isChecked());
        com.brivira.pro.business.mine.MineTestSupport.picture(sheet.requireDialog().getWindow(), "checkout-full-pay");
        assertEquals(JPPayActivity.class.getName(), submit(sheet).getComponent().getClassName());
        Map<?, ?> order = (Map<?, ?>) ((java.util.List<?>) gateway("mxxq_order_getOrderList", new HashMap<>()).data).get(0);
        assertEquals(299.0, ((Number) order.get("paymentFee")).doubleValue(), 0.001);
    }

    /** 全款购 by 微信支付: the WeChat branch's amount and words on the button, its 新人补贴 row in the price detail; 确认支付 orders it at that amount and hands it to WeChat, not the pay counter (WeChat is absent here: the WeChat SDK's sendReq finds no WeChat app). */
    @Test
    public void weChatFullPayGoesToWeChat() throws Exception {
        PayDialogFragment sheet = fullPaySheet("13911112233");
        View root = sheet.requireView();
        RecyclerView rows = root.findViewById(R.id.rv_afford_all_buy);
        CounterFlow.tap(inSight(root.findViewById(R.id.cb_buy_pay_type)));
        View weChat = await(() -> rows.getChildCount() == 3 ? rows.getChildAt(1) : null);
        CounterFlow.tap(inSight(weChat));
        assertEquals("微信支付¥289.00", text(root, R.id.tv_pay_text));
        CounterFlow.tap(root.findViewById(R.id.cb_show_doc));
        PayDiscountsDialogFragment detail = await(() -> (PayDiscountsDialogFragment) detailHost.get().getSupportFragmentManager().findFragmentByTag("discountsDialog"));
        View rowsOfDetail = await(detail::getView);
        assertTrue(rowsOfDetail.findViewById(R.id.ll_subsidy_money).isShown());
        assertEquals("新人补贴 - 10.00", text(rowsOfDetail, R.id.tv_subsidy_hint) + " " + text(rowsOfDetail, R.id.tv_subsidy_money));
        com.brivira.pro.business.mine.MineTestSupport.picture(detail.requireDialog().getWindow(), "checkout-wechat-detail");
        CounterFlow.tap(rowsOfDetail.findViewById(R.id.rl_i_see));
        await(() -> detail.isAdded() ? null : Boolean.TRUE);
        com.brivira.pro.business.mine.MineTestSupport.picture(sheet.requireDialog().getWindow(), "checkout-wechat");

        org.robolectric.shadows.ShadowLog.clear();
        CounterFlow.tap(root.findViewById(R.id.rl_order_pay));
        View ok = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了");
        CounterFlow.tap(ok);
        Map<?, ?> order = await(() -> {
            Object list = gateway("mxxq_order_getOrderList", new HashMap<>()).data;
            return list instanceof java.util.List && !((java.util.List<?>) list).isEmpty() ? (Map<?, ?>) ((java.util.List<?>) list).get(0) : null;
        });
        assertEquals(289.0, ((Number) order.get("paymentFee")).doubleValue(), 0.001);
        // the order went to the WeChat SDK (the mini program's cashier); with no WeChat app here its sendReq ends there
        await(() -> org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).startsWith("sendReq failed for wechat app")) ? Boolean.TRUE : null);
        assertEquals(null, shadowOf(detailHost.get()).peekNextStartedActivityForResult());
    }

    /** 全款购 with no address yet: no settle page has come, so the sheet offers no 更多支付方式 (it had no way to add). */
    @Test
    public void fullPayWithNoAddressShowsNoMoreWays() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911115555");
        PayDialogFragment sheet = openSheet(R.id.tv_all_buy);
        View root = await(sheet::getView);
        await(() -> root.findViewById(R.id.tv_null_address).isShown() ? Boolean.TRUE : null);
        com.brivira.pro.business.mine.MineTestSupport.picture(sheet.requireDialog().getWindow(), "checkout-full-pay-no-address");
        assertFalse(root.findViewById(R.id.cb_buy_pay_type).isShown());
    }

    /** The sheet scrolled, as a finger scrolls it, until the view is in sight. */
    private static View inSight(View view) {
        android.widget.ScrollView sheet = view.getRootView().findViewById(R.id.sv_goods_details);
        ViewGroup content = (ViewGroup) sheet.getChildAt(0);
        android.graphics.Rect spot = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        content.offsetDescendantRectToMyCoords(view, spot);
        sheet.requestChildRectangleOnScreen(content, spot, true);
        idle();
        return view;
    }

    /** A new user with an address on file opens 全款购: the sheet once its one channel row and the button's amount show. */
    private PayDialogFragment fullPaySheet(String phone) throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn(phone);
        saveAddress();
        PayDialogFragment sheet = openSheet(R.id.tv_all_buy);
        View root = await(sheet::getView);
        RecyclerView rows = root.findViewById(R.id.rv_afford_all_buy);
        await(() -> rows.getChildCount() == 1 && text(root, R.id.tv_pay_text).contains("¥") ? Boolean.TRUE : null);
        return sheet;
    }

    /** A finger's tap on an icon shown with its picture, one a finger can hit (at least 24dp a side). */
    private static void fingerTap(View icon) {
        assertTrue(icon instanceof android.widget.ImageView);
        CounterFlow.fingerSized(icon);
        CounterFlow.tap(icon);
    }

    /** A plan tapped on the sheet (12期) is the plan ordered: 预估到手 and 返星豆 follow the tap, the counter opens on it, and the order's list row and detail read its periods and 返星豆. */
    @Test
    public void theTappedPlanIsThePlanOrdered() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911113333");
        saveAddress();
        PayDialogFragment sheet = openSheet();
        View root = await(sheet::getView);
        RecyclerView plans = root.findViewById(R.id.rlv_pay_type);
        await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        int last = plans.getAdapter().getItemCount() - 1;
        plans.scrollToPosition(last);
        View twelve = await(() -> plans.findViewHolderForAdapterPosition(last) == null ? null : plans.findViewHolderForAdapterPosition(last).itemView);
        assertTrue(text(twelve, R.id.tv_order_free), text(twelve, R.id.tv_order_free).endsWith("* 12期"));
        twelve.performClick();
        idle();
        Map<?, ?> plan = settlePlan(12);
        String beans = (String) plan.get("fee");
        assertEquals("总应付 ¥" + plan.get("total") + "(含息费 ¥" + beans + "),返星豆" + beans, text(root, R.id.tv_bill_money));
        assertEquals("预估到手" + com.brivira.pro.utils.PriceFormatter.INSTANCE.formatPrice((String) plan.get("realPayAmount")), text(root, R.id.cb_show_doc));
        com.brivira.pro.business.mine.MineTestSupport.picture(sheet.requireDialog().getWindow(), "checkout-plan-12");

        // the counter opens on the plan ordered
        JPPayActivity cashier = PayPages.host(submit(sheet));
        View counter = await(() -> fragmentView(cashier, JPPCashierFragment.class));
        assertTrue(text(counter, com.branorio.pay.R.id.jpp_cashier_installment_text), text(counter, com.branorio.pay.R.id.jpp_cashier_installment_text).startsWith("12 x"));
        com.brivira.pro.business.mine.MineTestSupport.picture(cashier.getWindow(), "checkout-counter-plan");
        Map<?, ?> order = (Map<?, ?>) ((java.util.List<?>) gateway("mxxq_order_getOrderList", new HashMap<>()).data).get(0);
        String orderId = String.valueOf(order.get("orderId"));
        GatewayServer.state().markPaid(orderId);
        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        OrderManagerActivity.Companion.start(mineTab, 0);
        ordersHost = Robolectric.buildActivity(OrderManagerActivity.class, shadowOf(mineTab).getNextStartedActivity()).setup();
        RecyclerView list = ordersHost.get().findViewById(R.id.recyclerView);
        View row = await(() -> list.getChildCount() == 1 ? list.getChildAt(0) : null);
        assertEquals("本单预计可返星豆" + beans, text(row, R.id.tv_order_amount));
        row.findViewById(R.id.ll_item_layout).performClick();
        orderDetailHost = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(ordersHost.get()).getNextStartedActivity()).setup();
        View detailRoot = orderDetailHost.get().getWindow().getDecorView();
        await(() -> text(detailRoot, R.id.tv_de_order_id).equals(orderId) ? Boolean.TRUE : null);
        assertEquals("12", text(detailRoot, R.id.tv_plan));
        assertEquals(beans, text(detailRoot, R.id.tv_amount));
    }

    /** 白条分期 picked again (the pick keeps the plan shown, 3期), then 一次付清 tapped or 3期 kept, an unpaid pay: back from the counter the sheet still reads that plan, and the next 确认支付 orders its periods. */
    @Test
    public void aPlanTappedAfterAChannelPickStaysAfterAnUnpaidPay() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911117777");
        saveAddress();
        for (int periods : new int[] {1, 3}) {
            if (detailHost != null) { // the last sheet's screens closed, as the system destroys them
                PayPages.closeAll();
                detailHost.pause().stop().destroy();
            }
            PayDialogFragment sheet = openSheet();
            GoodsDetailActivity detail = detailHost.get();
            View root = await(sheet::getView);
            await(() -> text(root, R.id.tv_bill_type).equals("白条分期") ? Boolean.TRUE : null);
            root.findViewById(R.id.ll_pay_type).performClick();
            PayMarketDialogFragment market = await(() -> (PayMarketDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("marketDialog"));
            android.widget.ListView rows = await(() -> market.getView() == null ? null : market.getView().findViewById(R.id.lv_pay_type));
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            RecyclerView plans = root.findViewById(R.id.rlv_pay_type);
            await(() -> plans.getAdapter().getItemCount() == 4 ? Boolean.TRUE : null); // 1, 3, 6 and 12期
            int at = periods == 1 ? 0 : 1;
            plans.scrollToPosition(at);
            View row = await(() -> plans.findViewHolderForAdapterPosition(at) == null ? null : plans.findViewHolderForAdapterPosition(at).itemView);
            assertTrue(text(row, R.id.tv_order_free), text(row, R.id.tv_order_free).endsWith("* " + periods + "期"));
            if (periods == 1) {
                row.performClick();
            }
            Map<?, ?> plan = settlePlan(periods);
            String bill = "总应付 ¥" + plan.get("total") + "(含息费 ¥" + plan.get("fee") + "),返星豆" + plan.get("fee");
            assertEquals(bill, text(root, R.id.tv_bill_money));
            RecyclerView.Adapter<?> picked = plans.getAdapter();
            Intent pay = submit(sheet);
            JPPayActivity cashier = PayPages.host(pay);
            toThePasswordWithTheBalance(cashier);
            PayPages.type(cashier, "246810");
            await(() -> cashier.isFinishing() ? Boolean.TRUE : null);
            shadowOf(detail).receiveResult(pay, 1024, shadowOf(cashier).getResultIntent());
            await(() -> plans.getAdapter() != picked ? Boolean.TRUE : null); // the settle page again
            assertEquals(bill, text(root, R.id.tv_bill_money));
            root.findViewById(R.id.sv_goods_details).scrollTo(0, plans.getBottom());
            idle();
            com.brivira.pro.business.mine.MineTestSupport.picture(sheet.requireDialog().getWindow(), "checkout-after-counter-" + periods);

            shadowOf(detail).getNextStartedActivityForResult();
            DebouncedClicks.reset();
            submit(sheet);
            Map<?, ?> order = (Map<?, ?>) ((java.util.List<?>) gateway("mxxq_order_getOrderList", new HashMap<>()).data).get(0);
            assertEquals(periods, ((Number) order.get("periods")).intValue());
        }
    }

    /** Two pays one after the other in one login: each asks for the password, a wrong one is refused (the page stays), the right one goes on to the unpaid result. */
    @Test
    public void eachPayInOneLoginAsksForThePassword() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911116666");
        saveAddress();
        for (int pay = 0; pay < 2; pay++) {
            if (detailHost != null) { // the last pay's screens closed, as the system destroys them
                PayPages.closeAll();
                detailHost.pause().stop().destroy();
            }
            PayDialogFragment sheet = openSheet();
            JPPayActivity cashier = PayPages.host(submit(sheet));
            toThePasswordWithTheBalance(cashier);
            if (pay == 1) {
                int before = stubs.pay.PayStubServer.store().receivedRequests().size();
                PayPages.type(cashier, "135790");
                await(() -> stubs.pay.PayStubServer.store().receivedRequests().size() > before ? Boolean.TRUE : null);
                assertEquals("135790", stubs.pay.PayStubServer.store().last("service/pay").field("mobilePayPwd"));
                for (int i = 0; i < 30; i++) {
                    idle();
                    Thread.sleep(10);
                }
                assertTrue(!cashier.isFinishing() && fragmentView(cashier, JPPPasswordFragment.class) != null);
                com.brivira.pro.business.mine.MineTestSupport.picture(cashier.getWindow(), "checkout-wrong-password");
                for (int i = 0; i < 6; i++) {
                    ArrayList<View> delete = new ArrayList<>();
                    cashier.getWindow().getDecorView().findViewsWithText(delete, "删除键", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                    delete.get(0).performClick();
                }
            }
            PayPages.type(cashier, "246810");
            await(() -> cashier.isFinishing() ? Boolean.TRUE : null);
            assertTrue(shadowOf(cashier).getResultIntent().getStringExtra("jdpay_Result"), shadowOf(cashier).getResultIntent().getStringExtra("jdpay_Result").contains("JDP_PAY_FAIL"));
        }
    }

    /** A paid order's result sheet closed at once, before the order's payment it asks a second later: the goods page stays. */
    @Test
    public void thePayResultClosedAtOnceLeavesTheGoodsPage() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911117777");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        saveAddress();
        Intent pay = submit(openSheet());
        JPPayActivity cashier = paidWithTheBalance(pay);
        GoodsDetailActivity detail = detailHost.get();
        // the sheet's animation moves no clock on: its X is tapped within the sheet's first second
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        shadowOf(detail).receiveResult(pay, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        stubs.pay.PayWait.until(() -> fragmentView(detail, PayResultDialogFragment.class)).findViewById(R.id.iv_address_back).performClick();
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(detail.isFinishing());
        assertEquals(null, fragmentView(detail, PayResultDialogFragment.class));
        com.brivira.pro.business.mine.MineTestSupport.picture(detail.getWindow(), "pay-result-closed-goods");
    }

    /** A benefit package bought from its page and paid: its result sheet reads its order's payment, its 星豆 once it is activated. */
    @Test
    public void aPaidBenefitsResultSheetReadsItsBeansOnceActivated() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn("13911115555");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        benefitHost = Robolectric.buildActivity(com.brivira.pro.business.mine.BenefitDetailActivity.class, new Intent(MXXQApplication.getAppContext(),
                com.brivira.pro.business.mine.BenefitDetailActivity.class).putExtra(com.brivira.pro.business.mine.BenefitDetailActivity.EXTRA_SKU_ID, 900001L));
        FragmentActivity benefit = benefitHost.setup().get();
        TextView buy = benefit.findViewById(R.id.tv_buy);
        await(() -> "分期购".contentEquals(buy.getText()) ? Boolean.TRUE : null);
        buy.performClick();
        Intent pay = submit(await(() -> (PayDialogFragment) benefit.getSupportFragmentManager().findFragmentByTag("orderDialog")));
        JPPayActivity cashier = paidWithTheBalance(pay);
        shadowOf(benefit).receiveResult(pay, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        View result = await(() -> fragmentView(benefit, PayResultDialogFragment.class));
        assertEquals("去激活", text(result, R.id.tv_active_btn));
        await(() -> text(result, R.id.tv_show_goods_status).equals("激活后即可到账，下次购物可抵扣") ? Boolean.TRUE : null);
        assertTrue(result.findViewById(R.id.tv_show_goods_status).isShown());
        com.brivira.pro.business.mine.MineTestSupport.picture(((PayResultDialogFragment) benefit.getSupportFragmentManager()
                .findFragmentByTag("payResultDialog")).requireDialog().getWindow(), "benefit-pay-result");
    }

    /** The checkout handed to the talrinor counter (the dispatch answers the other SDK): its pay password typed on the counter's keypad goes out once, at its sixth key. */
    @Test
    public void theCountersPayPasswordIsSentAtItsSixthKey() throws Exception {
        com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity counter = counterFromTheCheckout("13911118888");
        View sure = await(() -> fragmentView(counter, com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment.class))
                .findViewById(com.jd.lib.quanotor.R.id.jdpay_payinfo_btn_sure);
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        CounterFlow.tap(sure);
        CounterFlow.payPasswordsTyped(counter, "checkout-counter-password");
    }

    /** The counter's 添加新卡 from the checkout, a credit card: 下一步 stays grey until 有效期 and 安全码 hold something, and the bank's refusal shows its words. */
    @Test
    public void aCreditCardsNextStepWaitsForItsValidityAndCvv() throws Exception {
        com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity counter = counterFromTheCheckout("13911119999");
        CounterFlow.tap(await(() -> fragmentView(counter, com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment.class))
                .findViewById(com.jd.lib.quanotor.R.id.layout_change_mode));
        CounterFlow.tapRow(await(() -> fragmentView(counter, com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment.class))
                .findViewById(com.jd.lib.quanotor.R.id.jdpay_channel_list), "添加新卡");
        View page = await(() -> fragmentView(counter, com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment.class));
        CounterFlow.tap(CounterFlow.find(page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_counter_cardnum), android.widget.EditText.class));
        CounterFlow.typeOnPad(counter, "5522880012345677");
        CounterFlow.tap(page.findViewById(com.jd.lib.quanotor.R.id.card_optimize_check_card_btn_next));
        View cvv = page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_cvv);
        await(() -> cvv.isShown() && page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_validdata).isShown() ? Boolean.TRUE : null);
        CounterFlow.pickValidity(page, com.jd.lib.quanotor.R.id.jdpay_date_picker_btn_cancel);
        CounterFlow.tap(CounterFlow.find(page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_mobile), android.widget.EditText.class));
        CounterFlow.typeOnPad(counter, "13833336666");
        CounterFlow.tap(page.findViewById(com.jd.lib.quanotor.R.id.jdpay_bank_protocol_check));
        View next = page.findViewById(com.jd.lib.quanotor.R.id.btn_next);
        assertTrue(((android.widget.CheckBox) page.findViewById(com.jd.lib.quanotor.R.id.jdpay_bank_protocol_check)).isChecked());
        assertFalse(next.isEnabled());
        CounterFlow.draw(counter, "checkout-counter-credit-card");
        CounterFlow.pickValidity(page, com.jd.lib.quanotor.R.id.jdpay_date_picker_btn_ok);
        assertFalse(next.isEnabled());
        // two digits of the CVV: the bank refuses the card in its words
        CounterFlow.tap(CounterFlow.find(cvv, android.widget.EditText.class));
        CounterFlow.typeOnPad(counter, "12");
        CounterFlow.tap(next);
        CounterFlow.awaitShown("请填写信用卡的有效期和CVV");
    }

    /**
     * With the click tracking the consent starts, the counter's image controls take a finger's tap once each: the
     * pay info's channel logo (no action of its own), the card info page's card sign (the new card page) and that
     * page's back arrow (the pay info page again); each tap reaches the analytics as one click.
     */
    @Test
    public void theCountersImageControlsTakeTapsWithTheClickTrackingOn() throws Exception {
        StubServers.startAll();
        com.brivira.pro.business.mine.MineTestSupport.startUpAsANewProcess();
        com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity counter = counterFromTheCheckout("13911117777");
        View info = CounterFlow.await(counter, com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment.class).getView();
        View logo = info.findViewById(com.jd.lib.quanotor.R.id.jdpay_payinfo_logo);
        CounterFlow.fingerSized(logo);
        CounterFlow.tap(logo);
        assertNotNull(CounterFlow.page(counter, com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment.class));
        CounterFlow.tap(info.findViewById(com.jd.lib.quanotor.R.id.layout_change_mode));
        CounterFlow.tapRow(CounterFlow.await(counter, com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment.class)
                .getView().findViewById(com.jd.lib.quanotor.R.id.jdpay_channel_list), "银行卡（无手机号）");
        View sure = CounterFlow.await(counter, com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment.class).getView()
                .findViewById(com.jd.lib.quanotor.R.id.jdpay_payinfo_btn_sure);
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        CounterFlow.tap(sure);
        CounterFlow.tap(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去完善") : null));
        View sign = CounterFlow.await(counter, com.talrinor.payment.quanotor.counter.ui.cardInfo.CardInfoFragment.class)
                .getView().findViewById(com.jd.lib.quanotor.R.id.jdpay_input_counter_cardnum_tip_img);
        CounterFlow.tap(sign);
        View newCard = CounterFlow.await(counter, com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeFragment.class).getView();
        View back = ((com.talrinor.payment.quanotor.widget.title.CPTitleBar) CounterFlow.find(newCard,
                com.talrinor.payment.quanotor.widget.title.CPTitleBar.class)).getTitleLeftImg();
        CounterFlow.draw(counter, "checkout-counter-new-card-tracked");
        CounterFlow.tap(back);
        CounterFlow.await(counter, com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment.class);
        assertFalse(counter.isFinishing());
        for (String tapped : new String[] {"jdpay_payinfo_logo", "jdpay_input_counter_cardnum_tip_img", "CardOptimizeFragment:CPImageView"}) {
            Supplier<Long> clicks = () -> stubs.qidian.QidianCollector.records().stream().filter(r -> r.has("eid") && r.get("eid").getAsString().contains(tapped)
                    && "5".equals(r.get("typ").getAsString())).count();
            for (int i = 0; i < 100 && clicks.get() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
                Thread.sleep(100);
            }
            assertEquals(tapped + " at the collector: " + stubs.qidian.QidianCollector.records(), 1L, (long) clicks.get());
        }
    }

    /** A new user with an address buys goods 100002 on the sheet; the dispatch answers the other SDK (the pay stand-in's newSdk off): the talrinor counter the checkout opens. */
    private com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity counterFromTheCheckout(String phone) throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn(phone);
        saveAddress();
        stubs.pay.PayStubServer.store().data().addProperty("newSdk", false);
        Intent pay = submit(openSheet());
        assertEquals(com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity.class.getName(), pay.getComponent().getClassName());
        return Robolectric.buildActivity(com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity.class, pay).setup().get();
    }

    /** On the cashier, picks the balance (the list's second channel) and confirms, up to the password page. */
    private static void toThePasswordWithTheBalance(JPPayActivity cashier) throws InterruptedException {
        View home = await(() -> fragmentView(cashier, JPPCashierFragment.class));
        home.findViewById(com.branorio.pay.R.id.jpp_cashier_paychannel).performClick();
        RecyclerView channels = await(() -> fragmentView(cashier, JPPPayChannelFragment.class)).findViewById(com.branorio.pay.R.id.list);
        await(() -> channels.getChildCount() > 1 ? Boolean.TRUE : null);
        channels.getChildAt(1).performClick();
        await(() -> fragmentView(cashier, JPPCashierFragment.class)).findViewById(com.branorio.pay.R.id.jpp_action).performClick();
        await(() -> fragmentView(cashier, JPPPasswordFragment.class));
    }

    /** The cashier the pay opens, paid with the balance (the pay stand-in set to paid for it), its success pages passed until it closes. */
    private static JPPayActivity paidWithTheBalance(Intent pay) throws InterruptedException {
        JPPayActivity cashier = PayPages.host(pay);
        toThePasswordWithTheBalance(cashier);
        stubs.pay.PayStubServer.setPaidForTest(true);
        try {
            PayPages.type(cashier, "246810");
            await(() -> fragmentView(cashier, com.branorio.pay.core.success.JPPPaySuccessResultFragment.class))
                    .findViewById(com.branorio.pay.R.id.jpp_pay_success_result_done).performClick();
            await(() -> {
                View guide = fragmentView(cashier, com.branorio.pay.core.success.JPPGuide4DefaultPayFragment.class);
                if (guide != null) {
                    guide.findViewById(com.branorio.pay.R.id.jpp_guide_4_default_pay_not_action).performClick();
                }
                return cashier.isFinishing() ? Boolean.TRUE : null;
            });
        } finally {
            stubs.pay.PayStubServer.setPaidForTest(false);
        }
        return cashier;
    }

    private static void saveAddress() {
        Map<String, Object> address = new HashMap<>();
        address.put("name", "Li Lei");
        address.put("mobile", "13800000000");
        address.put("address", "No. 1 Road");
        gateway("mxxq_address_save", address);
    }

    /** The sheet's order button tapped once its settle page is bound (the pay notice of a new payer confirmed): the pay SDK's intent it starts. */
    private Intent submit(PayDialogFragment sheet) throws InterruptedException {
        View submit = sheet.requireView().findViewById(R.id.rl_order_pay);
        await(() -> submit.isClickable() && (!text(sheet.requireView(), R.id.tv_bill_type).isEmpty() || text(sheet.requireView(), R.id.tv_pay_text).contains("¥")) ? Boolean.TRUE : null);
        submit.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        View ok = notice == null || !notice.isShowing() ? null : withText(notice.getWindow().getDecorView(), "我知道了");
        if (ok != null) {
            ok.performClick();
        }
        FragmentActivity detail = sheet.requireActivity();
        return await(() -> shadowOf(detail).peekNextStartedActivityForResult() == null ? null
                : shadowOf(detail).peekNextStartedActivityForResult().intent);
    }

    /** The 白条分期 plan of this many periods that the gateway's settle page gives goods 100002. */
    private static Map<?, ?> settlePlan(int periods) throws Exception {
        org.json.JSONArray goods = new org.json.JSONArray().put(new org.json.JSONObject().put("skuId", "100002").put("goodsCount", 1));
        Map<String, Object> body = new HashMap<>();
        body.put("goodsParams", goods);
        for (Object c : (java.util.List<?>) ((Map<?, ?>) gateway("mxxq_pay_getMxxqSettlePage_v2", body).data).get("payChannelList")) {
            for (Object p : (java.util.List<?>) ((Map<?, ?>) c).get("planList")) {
                if ("JDP_BAITIAO".equals(((Map<?, ?>) c).get("channelId")) && ((Number) ((Map<?, ?>) p).get("plan")).intValue() == periods) {
                    return (Map<?, ?>) p;
                }
            }
        }
        throw new AssertionError("no plan of " + periods);
    }

    /** Goods detail of 100002, opened from a web link, its buy button tapped: the checkout sheet it opens. */
    private PayDialogFragment openSheet() throws InterruptedException {
        return openSheet(R.id.tv_buy);
    }

    /** The same with this buy button tapped (立即分期 tv_buy, 全款购 tv_all_buy). */
    private PayDialogFragment openSheet(int button) throws InterruptedException {
        Intent intent = new Intent(MXXQApplication.getAppContext(), GoodsDetailActivity.class)
                .putExtra(GoodsDetailActivity.EXTRA_FROM_WEB, true)
                .putExtra(GoodsDetailActivity.EXTRA_GOODS_SKU, "100002");
        detailHost = Robolectric.buildActivity(GoodsDetailActivity.class, intent);
        GoodsDetailActivity detail = detailHost.setup().get();
        View buy = detail.findViewById(button);
        await(() -> buy.hasOnClickListeners() ? Boolean.TRUE : null);
        buy.performClick();
        return await(() -> (PayDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("orderDialog"));
    }

    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** A signed gateway call through the app's service, as the presenters make it. */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock, for the loading animation) until the value is there. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        return stubs.pay.PayWait.until(value, java.time.Duration.ofMillis(100));
    }
}
