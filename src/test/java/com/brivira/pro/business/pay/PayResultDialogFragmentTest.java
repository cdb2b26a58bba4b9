// Pending (not compiled yet): needs PayResultDialogFragment, which enters with the start block.
package com.brivira.pro.business.pay;

import static com.brivira.pro.business.pay.SignedGateway.gateway;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivira.pro.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import stubs.gateway.GatewayServer;

/** The pay result as the checkout sheet opens it for a paid order: its payment line comes from the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayResultDialogFragmentTest {

    /**
     * Places a Baitiao order for sku 100002 and marks it paid in the gateway state. It then opens
     * PayResultDialogFragment for that order and waits for its texts.
     */
    @Test
    public void paidOrderShowsWhenItsBeansArrive() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn();
        // Gives every data source a default MediaInfo, so a MediaPlayer prepared under
        // Robolectric's shadow does not fail for lack of media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Map<String, Object> address = new HashMap<>();
        address.put("name", "Li Lei");
        address.put("mobile", "13800000000");
        address.put("address", "No. 1 Road");
        long addressId = ((Number) gateway("mxxq_address_save", address).data).longValue();
        Map<String, Object> order = new HashMap<>();
        order.put("addressId", addressId);
        order.put("goodsParams", new JSONArray().put(new JSONObject().put("skuId", "100002").put("goodsCount", 1)));
        order.put("channelId", "JDP_BAITIAO");
        // The order id is read from the submit response's data map and turned into a string for
        // the dialog's ORDERID argument.
        String orderId = String.valueOf(((Map<?, ?>) gateway("mxxq_walletOrder_mxxqSubmitOrder", order).data).get("orderId"));
        // only a test marks an order paid
        GatewayServer.state().markPaid(orderId);

        // setup() takes the host through create, start and resume so that its fragment manager can
        // show the dialog.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayResultDialogFragment dialog = new PayResultDialogFragment();
        Bundle args = new Bundle();
        // The image URL and benefit SKU keys come from PayDialogFragment constants and the rest
        // are literal keys, with ORDERID tying the dialog to the paid order.
        args.putString(PayDialogFragment.EXTRA_IMAGE_URL, "http://127.0.0.1/img/100002.png");
        args.putString("extra_title", "Goods 100002");
        args.putString(PayDialogFragment.EXTRA_BENEFIT_SKU, "100002");
        args.putString("FEE", "12.00");
        args.putInt("GOOD_PAY_TYPE", 0);
        args.putString("ORDERID", orderId);
        args.putInt("AFFORD_TYPE", 1);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen);
        // With the looper paused, the show transaction runs only when await idles the main looper,
        // so the view stays null until then.
        dialog.show(host.getSupportFragmentManager(), "payResultDialog");

        View root = await(dialog::getView);
        assertEquals("星豆已预存至星豆罐", text(root, R.id.tv_pay_result_hint));
        // The status line fills in later than the hint. The supplier returns null until the text
        // matches, then Boolean.TRUE to end the wait.
        await(() -> text(root, R.id.tv_show_goods_status).equals("支付完成即可到账，下次购物可抵扣") ? Boolean.TRUE : null);
        com.brivira.pro.business.mine.MineTestSupport.picture(dialog.requireDialog().getWindow(), "pay-result");
    }

    /** A signed gateway call through the app's service, as the presenters make it. */
    private static String text(View root, int id) {
        // String.valueOf keeps a null text from failing; it becomes the string null in the
        // comparison.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Runs the main looper (and its clock, for the delayed payment request) until the value is there. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Callers pass a supplier that yields null while the value is not ready, and PayWait.until
        // is given that supplier with a 100 ms duration.
        return stubs.pay.PayWait.until(value, java.time.Duration.ofMillis(100));
    }
}
