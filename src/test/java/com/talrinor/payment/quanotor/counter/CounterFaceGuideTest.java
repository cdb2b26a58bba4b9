/*
 * Walks the counter's face verification steps: a pay answer that asks for a face check, the face
 * pay guide after a paid order, closing face pay from the pay settings, and the credit quick pay
 * channels that need the face (and an SMS). payWithPassword submits the password on the pay info
 * page; faceStepPasses checks the face page's reason and opens the face screen; faceCheckPasses
 * reads the verify token the face screen was started with and feeds it frames until it finishes.
 * Tests then compare that token with the faceVerifyToken of the next request. The jdFacePay
 * setting lives in the shared store, so it is removed after each test.
 */
package com.talrinor.payment.quanotor.counter;

import static com.talrinor.payment.quanotor.counter.CounterFlow.await;
import static com.talrinor.payment.quanotor.counter.CounterFlow.awaitShown;
import static com.talrinor.payment.quanotor.counter.CounterFlow.request;
import static com.talrinor.payment.quanotor.counter.CounterFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.lib.quanotor.R;
import com.selroza.risk.identity.face.activity.VerityFaceDialogActivity;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.verify.IdentityVerityEngineTest;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.receiptloanshortcut.ReceiptLoanShortCutFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.payset.paysetpage.PaySetPaywayFragment;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import stubs.pay.PayStubServer;

/**
 * The face pages of the counter: the face check a pay answer asks for (FaceDetect), the face pay
 * guide after a made payment, face pay in the pay settings, and the credit quick pay opened with the face.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CounterFaceGuideTest {

    @Rule
    public final TestRule servers = CounterFlow.servers();

    @After
    public void reset() {
        // One test sets jdFacePay to "1" and closing it leaves "0"; removing it keeps the next
        // test from starting with either.
        PayStubServer.store().settings().remove("jdFacePay");
    }

    @Test
    public void aPayThatAsksTheFaceIsSentAgainWithTheCheckedToken() throws Exception {
        // faceCheck=1 makes the pay answer ask for the face check.
        CounterActivity counter = CounterFlow.open("s-facedetect", "&faceCheck=1");
        payWithPassword(counter);
        String issued = faceStepPasses(counter, "本次支付需要账户本人刷脸验证");
        awaitShown("支付未完成");
        // The pay sent again after the face check must carry the token the face screen was opened
        // for.
        assertEquals(issued, request("pay").field("faceVerifyToken"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFacePayGuideAfterAPayChecksTheFaceAndEndsThePay() throws Exception {
        // Makes this test's pay end paid, which the guide after a made payment and the
        // JDP_PAY_SUCCESS result below expect.
        PayStubServer.setPaidForTest(true);
        // The face check runs on the camera, so the permission is granted before the counter
        // opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CounterActivity counter = CounterFlow.open("s-faceguide", "&paySet=jdFacePay");
        payWithPassword(counter);
        // The guide appears only after time passes, so each poll advances the main looper by 300
        // ms before looking for the page.
        GuideOpenFacePayFragment guide = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return CounterFlow.page(counter, GuideOpenFacePayFragment.class);
        });
        View open = guide.getView().findViewById(R.id.jdpay_face_pay_guide_open_btn);
        // the agreement's link is its name
        android.text.Spanned terms = (android.text.Spanned) ((android.widget.TextView) guide.getView().findViewById(R.id.jdpay_face_pay_guide_entrance_protocol)).getText();
        // Takes the first ClickableSpan in the agreement text and checks that the text it covers
        // is the agreement's name.
        Object link = terms.getSpans(0, terms.length(), android.text.style.ClickableSpan.class)[0];
        assertEquals("《刷脸支付协议》", terms.subSequence(terms.getSpanStart(link), terms.getSpanEnd(link)).toString());
        CounterFlow.draw(counter, "counter-face-guide");
        // The first tap, with the agreement unchecked, must only prompt "同意协议"; checking the box
        // lets the second tap start the face check.
        open.performClick();
        awaitShown("同意协议");
        ((CheckBox) guide.getView().findViewById(R.id.jdpay_face_protocol_check)).setChecked(true);
        open.performClick();
        // Tokens issued for this flow start with "tf-".
        assertTrue(faceCheckPasses(counter).startsWith("tf-"));
        // After the face check the counter finishes; the looper is advanced 300 ms per poll until
        // it does.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return counter.isFinishing() ? Boolean.TRUE : null;
        });
        // The activity's result intent carries the pay result under JDPay.JDPAY_RESULT.
        String result = shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
        assertTrue(result, result.contains("JDP_PAY_SUCCESS"));
    }

    @Test
    public void facePayIsClosedFromThePaySettingsWithItsToken() {
        // With face pay marked open, its settings row leads to the guide with a close button.
        PayStubServer.store().settings().put("jdFacePay", "1");
        CounterActivity counter = CounterFlow.openPaySettings("s-facepayset");
        ViewGroup content = await(counter, PaySetPaywayFragment.class).getView().findViewById(R.id.jdpay_simple_content);
        CounterFlow.tapRow((ListView) content.getChildAt(0), "刷脸支付");
        View close = await(counter, GuideOpenFacePayFragment.class).getView().findViewById(R.id.jdpay_face_pay_guide_close_btn);
        assertEquals("关闭刷脸支付", text(close));
        close.performClick();
        // Closing sets the store's jdFacePay to "0"; after that the counter returns to the pay way
        // settings.
        await(() -> "0".equals(PayStubServer.store().settings().get("jdFacePay")) ? Boolean.TRUE : null);
        await(counter, PaySetPaywayFragment.class);
    }

    @Test
    public void creditOpenedWithTheFacePaysWithTheCheckedToken() throws Exception {
        // JDP_BTFACE opens the credit shortcut page, whose button leads to the face step.
        CounterActivity counter = CounterFlow.open("s-btfacecounter", "&payChannel=JDP_BTFACE");
        await(counter, ReceiptLoanShortCutFragment.class).getView().findViewById(R.id.jdpay_simple_button).performClick();
        String issued = faceStepPasses(counter, "开通白条需要账户本人刷脸验证");
        awaitShown("支付未完成");
        // The quick pay goes out as a btQuickQuery/pay request, which must carry the face token.
        assertEquals(issued, request("btQuickQuery/pay").field("faceVerifyToken"));
    }

    @Test
    public void creditOpenedWithTheFaceAndSmsChecksTheHolderTheFaceAndTheCode() throws Exception {
        CounterActivity counter = CounterFlow.open("s-btfacesms", "&payChannel=JDP_BTFACESMS");
        View page = await(counter, ReceiptLoanShortCutFragment.class).getView();
        // The holder's name, ID number and phone are filled by their field hints before the button
        // is pressed.
        input(page, "姓名").setText("韩梅梅");
        input(page, "身份证号").setText("110105199003070017");
        input(page, "手机号").setText("13800000000");
        page.findViewById(R.id.jdpay_simple_button).performClick();
        String issued = faceStepPasses(counter, "开通白条需要账户本人刷脸验证");
        PaySMSFragment sms = await(counter, PaySMSFragment.class);
        // Here the face token goes with the SMS send request rather than with the pay.
        assertEquals(issued, request("btQuickPaySendSMS").field("faceVerifyToken"));
        ((CPSmsCheckCode) sms.getView().findViewById(R.id.cp_checkcode_sms))
                .setCheckCode(PayStubServer.store().smsSentTo(request("btQuickPaySendSMS").field("token")));
        sms.getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        awaitShown("支付未完成");
    }

    /** The page's text field with the hint. */
    private static EditText input(View v, String hint) {
        // String.valueOf turns a missing hint into "null", so fields without a hint never match.
        return (EditText) CounterFlow.find(v, t -> t instanceof EditText && hint.equals(String.valueOf(((EditText) t).getHint())));
    }

    /**
     * Waits for the enabled sure button on the pay info page, clicks it, then types the password
     * on the password page that opens.
     */
    private static void payWithPassword(CounterActivity counter) {
        View sure = await(counter, PayInfoFragment.class).getView().findViewById(R.id.jdpay_payinfo_btn_sure);
        await(() -> sure.isEnabled() ? Boolean.TRUE : null);
        sure.performClick();
        ((EditText) await(counter, PayCheckPasswordFragment.class).getView().findViewById(R.id.input_mobile_paypwd)).setText("246810");
    }

    /** The face page tells why it asks; its button opens the face screen, which passes. */
    private static String faceStepPasses(CounterActivity counter, String why) throws Exception {
        View page = await(counter, GuideOpenFacePayFragment.class).getView();
        assertEquals(why, text(page.findViewById(R.id.jdpay_pay_guide_face_pay_main_desc)));
        page.findViewById(R.id.jdpay_face_pay_guide_open_btn).performClick();
        return faceCheckPasses(counter);
    }

    /** The face screen opens and passes on the camera's frames; the token it was opened for. */
    private static String faceCheckPasses(CounterActivity counter) throws Exception {
        // The intent the face screen was started with holds its IdentitySdkParams, whose verify
        // token is returned once feeding frames has made VerityFaceDialogActivity finish.
        Intent intent = IdentityVerityEngineTest.nextStarted(counter);
        String token = ((IdentitySdkParams) intent.getSerializableExtra("IdentitySdkParams")).getVerifyToken();
        IdentityVerityEngineTest.feedFace(intent, VerityFaceDialogActivity::isFinishing);
        return token;
    }
}
