package com.quanotor.payment.generalflow.counter.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanotor.payment.generalflow.JDPayGeneral;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.CounterProcessor;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.PayChannel;
import com.quanotor.payment.generalflow.counter.entity.PayChannelExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.module.addcard.AddCardFragment;
import com.quanotor.payment.generalflow.counter.module.paymentorder.PaymentOrderFragment;
import com.quanotor.payment.generalflow.counter.module.realname.RealNameFragment;
import com.quanotor.payment.generalflow.counter.module.smsvalidate.SmsValidateFragment;
import com.quanotor.payment.generalflow.counter.module.verifyuser.VerifyUserFragment;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.util.text.TextFormatter;
import com.quanotor.payment.generalflow.widget.input.CPXInput;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Supplier;

import stubs.StubServers;
import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/**
 * The general flow started as a host starts it: the processor as extra "jdpay_Processer" and a
 * JDPayGeneral flag, against the stand-in pay server (payments stay unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralFlowActivityTest {

    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    @After
    public void clearFlags() {
        JDPayGeneral.isCertification = false;
        JDPayGeneral.isPaymentPriorityOrder = false;
    }

    private static ActivityController<GeneralFlowActivity> start(CounterProcessor processor) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GeneralFlowActivity.class);
        intent.putExtra("jdpay_Processer", processor);
        return Robolectric.buildActivity(GeneralFlowActivity.class, intent).setup();
    }

    private static CounterProcessor order() {
        CounterProcessor processor = new CounterProcessor();
        processor.cpOrderPayParam = new CPOrderPayParam();
        processor.cpOrderPayParam.appId = "host-app";
        processor.cpOrderPayParam.payParam = "orderId=G1&amount=0.01";
        return processor;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    private static void waitFor(Supplier<Boolean> condition) {
        PayWait.until(() -> condition.get() ? Boolean.TRUE : null);
    }

    private static Fragment shown(GeneralFlowActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static EditText edit(android.view.View page, int inputId) {
        return ((CPXInput) page.findViewById(inputId)).getEdit();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject result(GeneralFlowActivity activity) {
        return JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("JDPAY_ACCOUNT_RESULT")).getAsJsonObject();
    }

    @Test
    public void realNameFlowConfirmsAnIdentityOnFile() throws Exception {
        PayStubServer.store().bindCard("6222020000000000018", "模拟银行", "Li Lei", "13800000000");
        CounterProcessor processor = order();
        processor.queryUserInfoParam = new CPQueryUserInfoParam();
        processor.queryUserInfoParam.sessionKey = "s-real";
        processor.queryUserInfoParam.appSource = "host";
        JDPayGeneral.isCertification = true;
        GeneralFlowActivity activity = start(processor).get();

        waitFor(() -> shown(activity) instanceof VerifyUserFragment);
        assertEquals(false, JDPayGeneral.isCertification);
        shown(activity).getView().findViewById(R.id.jdpay_certification_btn).performClick();
        waitFor(activity::isFinishing);

        assertEquals(6000, shadowOf(activity).getResultCode());
        assertEquals("REAL_NAME_SUCCESS", result(activity).get("realNameStatus").getAsString());
        assertTrue(PayStubServer.store().last("quanotor/realName/authVerify").opened());
    }

    /** The real-name list at 360x640: each identity on file reads its type in words, its own card's phone and its number, masked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void realNameListReadsEachIdentitysTypePhoneAndNumber() throws Exception {
        PayStubServer.store().bindCard("6222020000000000026", "模拟银行", "陈思远", "13912345678").addProperty("certNum", "110101199001011234");
        PayStubServer.store().bindCard("6222020000000000034", "模拟银行", "刘晓雨", "13698765432").addProperty("certNum", "310104198805065678");
        CounterProcessor processor = order();
        processor.queryUserInfoParam = new CPQueryUserInfoParam();
        JDPayGeneral.isCertification = true;
        GeneralFlowActivity activity = start(processor).get();

        waitFor(() -> shown(activity) instanceof VerifyUserFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shown(activity).getView().findViewById(R.id.jdpay_certification_listview);
        java.util.Map<String, String> rows = new java.util.HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            rows.put(text(row, R.id.jdpay_pay_certification_item_name), text(row, R.id.jdpay_pay_certification_item_cert_type) + " "
                    + text(row, R.id.jdpay_pay_certification_item_cert_number) + " " + text(row, R.id.jdpay_pay_certification_item_telephone_number));
        }
        assertEquals("身份证 110****1234 139****5678", rows.get("陈思远"));
        assertEquals("身份证 310****5678 136****5432", rows.get("刘晓雨"));
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/quanotor-identity-list.png");
    }

    @Test
    public void paymentPriorityFlowSavesTheChosenOrder() throws Exception {
        CounterProcessor processor = order();
        processor.queryPaymentOrderInfoParam = new JDPQueryPaymentOrderParam();
        processor.queryPaymentOrderInfoParam.sessionKey = "s-order";
        JDPayGeneral.isPaymentPriorityOrder = true;
        GeneralFlowActivity activity = start(processor).get();

        waitFor(() -> shown(activity) instanceof PaymentOrderFragment);
        ListView list = shown(activity).getView().findViewById(R.id.list_show);
        list.performItemClick(null, 1, 1);
        shown(activity).getView().findViewById(R.id.btn_sure).performClick();
        waitFor(activity::isFinishing);

        assertEquals(7000, shadowOf(activity).getResultCode());
        assertEquals("PAYMENT_ORDER_SUCCESS", result(activity).get("paymentOrderStatus").getAsString());
        assertTrue(PayStubServer.store().settings().get("GENERAL_PAYWAY_ORDER").startsWith("JDP_BALANCE,JDP_BAITIAO"));
    }

    @Test
    public void cardUpdateGoesThroughCardInfoAndSmsAndFinishesUnpaid() throws Exception {
        GeneralFlowActivity activity = start(order()).get();
        PayChannelInfo channel = new PayChannelInfo();
        channel.payChannel = new PayChannel("JDP_SMS_CARD", "t-card");
        channel.extraInfo = new PayChannelExtraInfo();
        channel.extraInfo.fullName = "Han Mei";
        activity.onPayChannelSelected(channel, true);

        waitFor(() -> shown(activity) instanceof RealNameFragment);
        android.view.View page = shown(activity).getView();
        edit(page, R.id.jdpay_input_mobile).setText("13800000000");
        page.findViewById(R.id.btn_next).performClick();

        waitFor(() -> shown(activity) instanceof SmsValidateFragment && PayStubServer.store().smsSentTo(activity.uiData.token) != null);
        String code = PayStubServer.store().smsSentTo(activity.uiData.token);
        android.view.View sms = shown(activity).getView();
        ((EditText) sms.findViewById(R.id.edit_sms_checkcode)).setText(code);
        sms.findViewById(R.id.jdpay_sms_sure_btn).performClick();
        waitFor(activity::isFinishing);

        assertEquals(1024, shadowOf(activity).getResultCode());
        JsonObject result = result(activity);
        assertEquals("JDP_PAY_FAIL", result.get("payStatus").getAsString());
        assertEquals("UNPAID", result.get("errorCode").getAsString());
        assertEquals(TextFormatter.format("Han Mei", ""), result.get("authName").getAsString());
    }

    @Test
    public void addCardChecksTheNumberThenBindsTheCard() throws Exception {
        GeneralFlowActivity activity = start(order()).get();
        activity.showAddBankCard(true);
        waitFor(() -> shown(activity) instanceof AddCardFragment);
        android.view.View page = shown(activity).getView();
        edit(page, R.id.jdpay_cardinfo_cardnum).setText("4111111111111111");
        edit(page, R.id.jdpay_input_mobile).setText("13900000000");
        page.findViewById(R.id.btn_next).performClick();
        waitFor(() -> page.findViewById(R.id.jdpay_valid_date_layout).getVisibility() == android.view.View.VISIBLE);

        edit(page, R.id.jdpay_input_validdata).setText("12/30");
        edit(page, R.id.jdpay_input_cvv).setText("123");
        page.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shown(activity) instanceof SmsValidateFragment);

        JsonObject card = PayStubServer.store().boundCards().get(PayStubServer.store().boundCards().size() - 1);
        assertEquals("1111", card.get("tail").getAsString());
        assertEquals("CREDIT", card.get("bankCardType").getAsString());
    }

    /** The add-card page at 360x640: the phone row has its label and hint. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addCardPageLabelsThePhoneRow() throws Exception {
        GeneralFlowActivity activity = start(order()).get();
        activity.showAddBankCard(true);
        waitFor(() -> shown(activity) instanceof AddCardFragment);
        CPXInput phone = shown(activity).getView().findViewById(R.id.jdpay_input_mobile);
        assertEquals("手机号", phone.getKeyText());
        assertEquals("手机号", phone.getEdit().getHint().toString());
        com.brivira.pro.business.recommend.HomeMainFragmentTest.draw(activity, "target/quanotor-card-page.png");
    }

    @Test
    public void exitBroadcastClosesTheFlow() {
        GeneralFlowActivity activity = start(order()).get();
        activity.sendBroadcast(new Intent("com.weltetia.payment.exit_app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashScreenReturnsCancelWhenTheUserComesBack() {
        ActivityController<GeneralFlowActivity> controller = start(order());
        GeneralFlowActivity activity = controller.get();
        activity.startFirstFragment(new SplashFragment());
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1024, shadowOf(activity).getResultCode());
        assertNotNull(result(activity));
        assertEquals("JDP_PAY_CANCEL", result(activity).get("payStatus").getAsString());
    }
}
