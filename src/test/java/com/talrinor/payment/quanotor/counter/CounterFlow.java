package com.talrinor.payment.quanotor.counter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPaySettingEntranceParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.robolectric.Robolectric;

import java.util.function.Predicate;
import java.util.function.Supplier;

import stubs.pay.PayWait;

/** Opens the counter as JDPayStarter does (JDPay.pay) and finds its pages; the requests run on worker threads. */
public final class CounterFlow {

    private CounterFlow() {
    }

    /** The test class's rule: the stand-in servers up; the pay stand-in answers unpaid again after each test. */
    public static org.junit.rules.TestRule servers() {
        return PayWait.servers(() -> {
            stubs.pay.PayStubServer.setPaidForTest(false);
            stubs.pay.PayStubServer.store().settings().remove("pwdErrors");
        });
    }

    public static CounterActivity open(String session) {
        return open(session, "");
    }

    /** The order's payParam gets the extra "&key=value" parts (its kind, for the stand-in). */
    public static CounterActivity open(String session, String extra) {
        return open(order(session, extra));
    }

    /** Opens the counter for an order as the checkout hands it to JDPay. */
    public static CounterActivity open(CPOrderPayParam order) {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        JDPay.pay(checkout, order);
        return start(checkout, CounterActivity.class);
    }

    /** Draws the activity's window into target/<name>.png (run with @GraphicsMode NATIVE at 360x640 dp to look at it). */
    public static void draw(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(picture));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's order of 8.80 for a session, as the checkout hands it to JDPay. */
    public static CPOrderPayParam order(String session, String extra) {
        CPOrderPayParam param = new CPOrderPayParam();
        param.appId = "jd_android_app4";
        param.sessionKey = session;
        param.payParam = "orderId=" + session + "&amount=8.80" + extra;
        param.mode = "native";
        param.source = "jdapp";
        return param;
    }

    /** Opens the pay settings as the app does (JDPay.paySetting) for the stand-in's user. */
    public static CounterActivity openPaySettings(String session) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        CPPaySettingEntranceParam param = new CPPaySettingEntranceParam();
        param.mode = "native";
        param.sessionKey = session;
        param.source = "jdapp";
        param.setPin("user-1");
        JDPay.paySetting(app, param);
        return start(app, CounterActivity.class);
    }

    public static <A extends Activity> A start(Activity from, Class<A> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // a start for a result is also kept among those: taken too, so a later wait for the page's next start (one
        // that comes after a server's answer) can't take this one
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent == started) {
            shadowOf(from).getNextStartedActivityForResult();
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The shown page of a type (its view made), or null. */
    public static <T extends Fragment> T page(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static <T extends Fragment> T await(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        try {
            return await(() -> page(activity, type));
        } catch (AssertionError e) {
            StringBuilder seen = new StringBuilder();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                seen.append(f.getClass().getSimpleName()).append(f.isResumed() ? "(resumed) " : " ");
            }
            seen.append(PayWait.receivedPaths());
            throw new AssertionError("no " + type.getSimpleName() + "; pages and requests: " + seen);
        }
    }

    /** The combined pay page: 更换 on the pay info page, then the card with a limit. */
    public static View combinedPage(CounterActivity counter) {
        tap(await(counter, com.talrinor.payment.quanotor.counter.ui.paymentinfo.PayInfoFragment.class).getView().findViewById(com.jd.lib.quanotor.R.id.layout_change_mode));
        tapRow(await(counter, com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment.class).getView().findViewById(com.jd.lib.quanotor.R.id.jdpay_channel_list), "银行卡（有限额）");
        return await(counter, com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment.class).getView();
    }

    /** On the combined page, 更换 and the rest channel of that name: the pay button once it names the channel. */
    public static View restPicked(CounterActivity counter, String channel) {
        View change = combinedPage(counter).findViewById(com.jd.lib.quanotor.R.id.jdpay_layout_combination_payment_change_payment_channel);
        await(() -> change.isShown() ? Boolean.TRUE : null);
        tap(change);
        tapRow(await(counter, com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods.CombinePaymentMethodsFragment.class).getView()
                .findViewById(com.jd.lib.quanotor.R.id.list_option), channel);
        View button = await(counter, com.talrinor.payment.quanotor.counter.ui.combinepayment.PayCombinationByFragment.class).getView()
                .findViewById(com.jd.lib.quanotor.R.id.jdpay_combination_pay_btn);
        await(() -> text(button).startsWith("使用" + channel + "支付") ? Boolean.TRUE : null);
        return button;
    }

    /** Taps the list row whose text holds the word. */
    public static void tapRow(ListView list, String word) {
        await(() -> list.getAdapter().getCount() > 0 ? Boolean.TRUE : null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(word)) {
                AdapterView.OnItemClickListener l = list.getOnItemClickListener();
                l.onItemClick(list, row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + word + " in " + list.getAdapter().getCount());
    }

    /** The card page's agreement boxes name the agreements of the card answer (the pay's and the bank's). */
    public static void agreementsNamed(View page) {
        for (int id : new int[] {com.jd.lib.quanotor.R.id.jdpay_addbankcard_protocol_url, com.jd.lib.quanotor.R.id.jdpay_bank_protocol_url}) {
            View box = page.findViewById(id);
            await(() -> box.isShown() && !text(box).trim().isEmpty() ? Boolean.TRUE : null);
        }
    }

    /** The first view in the tree that matches, or null. */
    public static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), match);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The first view of a type in the tree, or null. */
    public static View find(View v, Class<? extends View> type) {
        return find(v, type::isInstance);
    }

    /** The first text view whose text holds the words, or null. */
    public static View findText(View v, String words) {
        return find(v, t -> t instanceof android.widget.TextView && t.isShown()
                && String.valueOf(((android.widget.TextView) t).getText()).contains(words));
    }

    /** Whether the view is drawn on a white page: the nearest background behind it (its own or a parent's) is opaque white. */
    public static boolean onWhite(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getBackground() != null) {
                return at.getBackground() instanceof android.graphics.drawable.ColorDrawable
                        && ((android.graphics.drawable.ColorDrawable) at.getBackground()).getColor() == 0xFFFFFFFF;
            }
        }
        return false;
    }

    public static String text(View v) {
        if (v instanceof android.widget.TextView) {
            return String.valueOf(((android.widget.TextView) v).getText());
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    /** Waits for the stand-in pay server to receive a request on the path ("talrinor/service/" + name). */
    public static stubs.pay.PayRequest request(String name) {
        return PayWait.request("talrinor/service/" + name);
    }

    /** Waits until a toast or the latest dialog showed the words. */
    public static void awaitShown(String words) {
        try {
            await(() -> shown(words) ? Boolean.TRUE : null);
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + words + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; requests: " + PayWait.receivedPaths());
        }
    }

    private static boolean shown(String words) {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && (String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains(words)
                || (t.getView() != null && text(t.getView()).contains(words)))) {
            return true;
        }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.getWindow() != null && text(d.getWindow().getDecorView()).contains(words);
    }

    /** A finger tap at the middle of a view on screen (down and up through its window). */
    public static void tap(View v) {
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
        // a list takes the tap on its row once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /** A finger's down and up at a spot of a view, which lies on screen (inside its window). */
    public static void touch(View v, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        float x = at[0] + dx;
        float y = at[1] + dy;
        org.junit.Assert.assertTrue("off screen: " + x + "," + y, x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Shown (an icon with its picture), and at least 24dp a side: a spot a finger can find and hit. */
    public static void fingerSized(View v) {
        float dp = v.getResources().getDisplayMetrics().density;
        org.junit.Assert.assertTrue(v.isShown() && v.getWidth() >= 24 * dp && v.getHeight() >= 24 * dp
                && (!(v instanceof android.widget.ImageView) || ((android.widget.ImageView) v).getDrawable() != null));
    }

    /** The page's title-bar chevron: drawn (into target/<picture>.png) and finger-sized; its tap leaves the page for the one under it. */
    public static void backByChevron(androidx.fragment.app.FragmentActivity activity, Class<? extends Fragment> page, Class<? extends Fragment> under, String picture) {
        View chevron = ((com.talrinor.payment.quanotor.widget.title.CPTitleBar) find(await(activity, page).getView(),
                com.talrinor.payment.quanotor.widget.title.CPTitleBar.class)).getTitleLeftImg();
        fingerSized(chevron);
        draw(activity, picture);
        tap(chevron);
        await(() -> page(activity, page) == null ? page(activity, under) : null);
    }

    /** A tip sign a finger can hit (44dp): its tap shows the tip's words, a tap on them closes it. */
    public static void tapTip(View tip, String words) {
        float finger = 44 * tip.getResources().getDisplayMetrics().density - 1;
        org.junit.Assert.assertTrue("too small: " + tip.getWidth() + "x" + tip.getHeight(), tip.getWidth() >= finger && tip.getHeight() >= finger);
        tap(tip);
        awaitShown(words);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(findText(d.getWindow().getDecorView(), words));
        org.junit.Assert.assertFalse(d.isShowing());
    }

    /** Types on the pay keypad the page shows (talrinor's own keyboard): a tap on each key. */
    public static void typeOnPad(Activity activity, String keys) {
        // the pad comes up a moment after the field takes focus
        android.inputmethodservice.KeyboardView pad = (android.inputmethodservice.KeyboardView) PayWait.until(() ->
                find(activity.getWindow().getDecorView(), v -> v instanceof android.inputmethodservice.KeyboardView && v.isShown()),
                java.time.Duration.ofMillis(100));
        for (char c : keys.toCharArray()) {
            android.inputmethodservice.Keyboard.Key key = null;
            for (android.inputmethodservice.Keyboard.Key k : pad.getKeyboard().getKeys()) {
                if (k.codes.length > 0 && k.codes[0] == c) {
                    key = k;
                }
            }
            if (key == null) {
                throw new AssertionError("no key " + c + " on the pad");
            }
            touch(pad, pad.getPaddingLeft() + key.x + key.width / 2f, pad.getPaddingTop() + key.y + key.height / 2f);
        }
    }

    /**
     * On the counter's password page: a wrong password, then the stand-in's, typed on its keypad. Each
     * goes out in one pay at its sixth key, with its six digits; the wrong one is refused and its cells clear.
     */
    public static void payPasswordsTyped(CounterActivity counter, String picture) {
        android.widget.EditText cells = await(counter, com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment.class)
                .getView().findViewById(com.jd.lib.quanotor.R.id.input_mobile_paypwd);
        java.util.List<stubs.pay.PayRequest> received = stubs.pay.PayStubServer.store().receivedRequests();
        int before = received.size();
        Supplier<java.util.List<String>> pays = () -> received.stream().skip(before)
                .filter(r -> r.path.equals("talrinor/service/pay")).map(r -> r.field("mobilePayPwd")).collect(java.util.stream.Collectors.toList());
        typeOnPad(counter, "13579");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(java.util.Collections.emptyList(), pays.get());
        typeOnPad(counter, "1");
        awaitShown("支付密码错误");
        await(() -> cells.length() == 0 ? Boolean.TRUE : null);
        draw(counter, picture);
        tap(cells);
        typeOnPad(counter, stubs.pay.PayStubServer.store().data().get("payPassword").getAsString());
        awaitShown("支付未完成");
        assertEquals(java.util.Arrays.asList("135791", "246810"), pays.get());
    }

    /** The new card page's 有效期 picker (it opens by itself on a credit card, else with a tap on the row): its button tapped, 确定 or 取消. */
    public static void pickValidity(View page, int button) {
        if (picker() == null) {
            tap(find(page.findViewById(com.jd.lib.quanotor.R.id.jdpay_input_validdata), android.widget.EditText.class));
        }
        tap(await(CounterFlow::picker).getContentView().findViewById(button));
    }

    private static android.widget.PopupWindow picker() {
        android.widget.PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w : null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there. */
    public static <T> T await(Supplier<T> value) {
        return PayWait.until(value);
    }
}
