/*
 * Robolectric tests for the benefit package order screen and its confirm dialog. The main test
 * creates and pays a package order directly on the gateway as a signed-in user, then opens
 * BenefitOrderDetailActivity through its launcher. It picks a right in the first card, activates
 * through BenefitDialogActivity and feeds the dialog's result back by hand with receiveResult. It
 * then uses the active card's change button twice: once to start editing, and once, after another
 * right is picked and a dialog confirmed, to submit. Finally it checks the rebuilt card and the
 * history list.
 */
package com.brivira.pro.business.mine;

import static com.brivira.pro.business.mine.MineTestSupport.api;
import static com.brivira.pro.business.mine.MineTestSupport.await;
import static com.brivira.pro.business.mine.MineTestSupport.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivira.pro.R;
import com.brivira.pro.business.mine.adapter.BenefitPackageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.GatewayServer;

/** A new user's paid benefit package: its account is the phone the user signed in with, 激活 on screen; one right picked in its group, activation confirmed, the package shows active; its change button (修改套餐内容) swaps the right for the other one. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BenefitOrderDetailActivityTest {

    @Test
    public void theConfirmClosedWithBackAnswersAsItsCancel() {
        BenefitDialogActivity confirm = Robolectric.buildActivity(BenefitDialogActivity.class, new Intent()).setup().get();
        // The platform's RESULT_CANCELED is 0, which this dialog uses for 确定, so back must set -1
        // itself rather than leave the default.
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        // -1 is the code of its 取消 button; 0 (确定) would activate the package
        assertEquals(-1, shadowOf(confirm).getResultCode());
    }

    @Test
    public void pickedRightActivatesThePackage() throws Exception {
        MineTestSupport.freshStart();
        // The screen later shows this phone as the package's account.
        MineTestSupport.signIn("13911112222");
        // The order is made and paid straight on the gateway, skipping checkout, so the detail
        // opens paid but not yet active.
        String orderId = api().submitRightOrder(form("mxxq_order_walletOrde_rightSubmitOrder", "skuId", "900001"))
                .blockingFirst().data.getOrderId();
        GatewayServer.state().markPaid(orderId);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher takes a long, so the gateway's string id is parsed; a non-numeric id would
        // throw here.
        BenefitOrderDetailActivity.BenefitOrderDetailLauncher.start(list, Long.parseLong(orderId));
        BenefitOrderDetailActivity detail = Robolectric.buildActivity(BenefitOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView status = detail.findViewById(R.id.tv_status);
        await("the package's state", () -> "（待激活）".contentEquals(status.getText()));
        assertEquals("13911112222", ((TextView) detail.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.emptyView).getVisibility());
        MineTestSupport.picture(detail.getWindow(), "benefit-order");
        // getLocationInWindow puts x in at[0] and y in at[1]; the button's bottom edge, y plus
        // height, must lie within the decor view's height.
        int[] at = new int[2];
        detail.findViewById(R.id.tv_active_btn).getLocationInWindow(at);
        assertTrue(at[1] + detail.findViewById(R.id.tv_active_btn).getHeight() <= detail.getWindow().getDecorView().getHeight());

        LinearLayout cards = detail.findViewById(R.id.ll_card_container);
        // Each card holds its group's rights in a RecyclerView; the wait below needs both of the
        // group's two rights bound.
        RecyclerView rights = cards.getChildAt(0).findViewById(R.id.recycler);
        await("the group's rights", () -> rights.getChildCount() == 2);
        rights.getChildAt(0).performClick();
        detail.findViewById(R.id.tv_active_btn).performClick();

        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        BenefitDialogActivity confirm = Robolectric.buildActivity(BenefitDialogActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.tv_ok_btn).performClick();
        // The dialog's result is not delivered between separately built activities, so it is
        // passed back with the same intent and the code the OK button set.
        shadowOf(detail).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);

        await("the active package", () -> "（已激活）".contentEquals(status.getText()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_active_btn).getVisibility());

        // the active package's change button: 修改套餐内容; the other right picked instead and confirmed
        TextView change = cards.getChildAt(0).findViewById(R.id.tv_update_btn);
        assertTrue(change.isShown());
        assertEquals("修改套餐内容", change.getText().toString());
        MineTestSupport.picture(detail.getWindow(), "benefit-order-active");
        // The old card is kept so its replacement can be detected: a different child at index 0
        // marks the reloaded card.
        View activeCard = cards.getChildAt(0);
        RecyclerView active = activeCard.findViewById(R.id.recycler);
        await("the active group's rights", () -> active.getChildCount() == 2);
        // The first tap enters editing; the second, after the rights are re-picked, submits the
        // change.
        change.performClick();
        MineTestSupport.idle();
        active.getChildAt(0).performClick();
        // Tapping the first right and then the second leaves the second chosen.
        active.getChildAt(1).performClick();
        change.performClick();
        // Confirms the dialog that the second tap on the change button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        // Waits for a new card whose adapter marks item 1 as chosen (1); item 0 must then read 0.
        await("the changed right", () -> cards.getChildCount() > 0 && cards.getChildAt(0) != activeCard
                && ((BenefitPackageAdapter) ((RecyclerView) cards.getChildAt(0).findViewById(R.id.recycler)).getAdapter()).getData().get(1).getCurrentChoose() == 1);
        assertEquals(0, ((BenefitPackageAdapter) ((RecyclerView) cards.getChildAt(0).findViewById(R.id.recycler)).getAdapter()).getData().get(0).getCurrentChoose());
        // the exchanged right is listed as issued, with its period (not as a failed issue)
        RecyclerView history = detail.findViewById(R.id.history_recycler);
        await("the exchanged right", () -> history.getChildCount() > 0);
        // A visible period on the first history row shows the right was listed as issued.
        assertEquals(View.VISIBLE, history.getChildAt(0).findViewById(R.id.tv_date).getVisibility());
    }
}
