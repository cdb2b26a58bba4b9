// Pending with the start block (the benefit card tab opens BenefitCardDialog; the package detail needs its history card).
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.api;
import static com.brivira.pro.business.mine.MineTestSupport.await;
import static com.brivira.pro.business.mine.MineTestSupport.form;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivira.pro.R;
import com.brivira.pro.business.mine.adapter.BenefitAdapter;
import com.brivira.pro.business.mine.adapter.BenefitVirtualAdapter;
import com.brivira.pro.view.dialog.BenefitCardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.GatewayServer;

/** My benefits: a paid benefit package shows on the "套餐礼包" tab waiting to be activated; its button opens the package's order detail, which shows it as not yet active; the title bar's back closes the list. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyBenefitListActivityTest {

    /** Signs in and buys the benefit package (marked paid at the stand-in); its order id. */
    private static String signedInWithPaidPackage() throws InterruptedException {
        MineTestSupport.freshStart();
        MineTestSupport.signIn();
        String orderId = api().submitRightOrder(form("mxxq_order_walletOrde_rightSubmitOrder", "skuId", "900001"))
                .blockingFirst().data.getOrderId();
        GatewayServer.state().markPaid(orderId);
        return orderId;
    }

    @Test
    public void paidPackageWaitsForActivationAndOpensItsDetail() throws Exception {
        String orderId = signedInWithPaidPackage();

        MyBenefitListActivity list = Robolectric.buildActivity(MyBenefitListActivity.class).setup().get();
        ((ViewPager) list.findViewById(R.id.benefit_viewPager)).setCurrentItem(1, false);
        RecyclerView packages = list.findViewById(R.id.recycler_set_meal);
        // until the list arrives the one item shown is the adapter's empty view
        await("the package row", () -> packages.getAdapter() != null
                && ((BenefitAdapter) packages.getAdapter()).getData().size() == 1 && packages.getChildCount() == 1);
        View row = packages.getChildAt(0);
        assertEquals("视频会员礼包", ((TextView) row.findViewById(com.branorio.pay.R.id.tv_title)).getText().toString());
        TextView activate = row.findViewById(R.id.tv_active_status);
        assertEquals("激活", activate.getText().toString());
        // the row: its texts beside the picture, 激活 a button at the right
        MineTestSupport.picture(list.getWindow(), "benefit-list");
        android.view.View title = row.findViewById(com.branorio.pay.R.id.tv_title);
        org.junit.Assert.assertTrue(activate.getWidth() < row.getWidth() / 3 && activate.getLeft() > title.getRight());

        activate.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BenefitOrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(Long.parseLong(orderId), detailIntent.getLongExtra(BenefitOrderDetailActivity.EXTRA_ORDER_ID, 0));

        BenefitOrderDetailActivity detail = Robolectric.buildActivity(BenefitOrderDetailActivity.class, detailIntent).setup().get();
        TextView status = detail.findViewById(R.id.tv_status);
        await("the package's state", () -> status.getText().length() > 0);
        assertEquals("（待激活）", status.getText().toString());
        assertEquals("13800000000", ((TextView) detail.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_active_btn).getVisibility());
        MineTestSupport.backCloses(list, R.id.iv_back);
    }

    /** The "权益卡" tab (the first) lists the paid package as a card (an unpaid one is no card), its picture on the row; a tap on the row opens its rights in the card dialog. */
    @Test
    public void paidPackageShowsAsACardWithItsRights() throws Exception {
        signedInWithPaidPackage();
        // the same package bought again, not paid
        assertEquals(10, api().submitRightOrder(form("mxxq_order_walletOrde_rightSubmitOrder", "skuId", "900001")).blockingFirst().code);

        MyBenefitListActivity list = Robolectric.buildActivity(MyBenefitListActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.recycler_benefit_cat);
        await("the package card", () -> cards.getAdapter() != null
                && ((BenefitVirtualAdapter) cards.getAdapter()).getData().size() == 1 && cards.getChildCount() == 1);
        // the tab shown again loads its first page again: still the one card
        ViewPager pager = list.findViewById(R.id.benefit_viewPager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        for (int i = 0; i < 30; i++) {
            MineTestSupport.idle();
            Thread.sleep(10);
        }
        await("the package card", () -> cards.getChildCount() == 1);
        assertEquals(1, ((BenefitVirtualAdapter) cards.getAdapter()).getData().size());
        // the row is the card: its picture (and status) inside the tapped view, on screen
        View card = cards.getChildAt(0).findViewById(R.id.fl_virtual);
        View picture = cards.getChildAt(0).findViewById(R.id.iv_benefit_image);
        MineTestSupport.picture(list.getWindow(), "benefit-cards");
        org.junit.Assert.assertTrue(picture.isShown() && picture.getParent() == card && picture.getWidth() > card.getWidth() / 2
                && card.findViewById(R.id.tv_virtual_status) != null);
        card.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(BenefitCardDialog.class, dialog.getClass());
        assertEquals("视频会员礼包", ((TextView) dialog.findViewById(R.id.tv_benefit_name)).getText().toString());
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.rv_benefit_card_item)).getAdapter().getItemCount());
    }
}
