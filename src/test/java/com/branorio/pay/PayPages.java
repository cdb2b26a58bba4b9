package com.branorio.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branorio.pay.core.channel.JPPPayChannelFragment;

import org.robolectric.Robolectric;

import stubs.pay.PayWait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * What the pay page tests share: the pay host started with the intent the app's entries build, and
 * waiting for pages and views while the requests run on worker threads.
 */
public final class PayPages {

    private PayPages() {
    }

    /** The test class's rule: the stand-in servers up; the test's pay hosts closed after each test. */
    public static org.junit.rules.TestRule servers() {
        return PayWait.servers(PayPages::closeAll);
    }

    /** The pay host as JDPayStarter opens it for the cashier of an order. */
    public static JPPayActivity cashier(String session, String payParam) {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        return host(new JPPay().startCashier(checkout, session, "native", "fenQiApp_cps", "fenQiApp_cps", payParam));
    }

    /** The pay host started with an intent (the boot extras of another business type). */
    public static JPPayActivity host(Intent intent) {
        return com.brivira.pro.Screens.open(Robolectric.buildActivity(JPPayActivity.class, intent)).setup().get();
    }

    /**
     * Destroys the hosts of a test (with the other screens it opened): a flow stops taking the pages' events
     * (they go through one static event manager) only when its host is destroyed.
     */
    public static void closeAll() {
        com.brivira.pro.Screens.closeAll();
    }

    /** The showing page of a type, waited for. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) throws InterruptedException {
        return await(() -> {
            T found = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.isResumed()) {
                    found = type.cast(f);
                }
            }
            return found;
        });
    }

    /** The activity a view shows in. */
    public static Activity activity(View v) {
        android.content.Context c = v.getContext();
        while (!(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** A view by its text or content description, waited for. */
    public static View view(View root, String text) throws InterruptedException {
        return await(() -> {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** A row of the cashier's channel list by its text: the user scrolls the list down to it. */
    public static View channel(JPPayActivity pay, String text) throws InterruptedException {
        RecyclerView list = page(pay, JPPPayChannelFragment.class).getView().findViewById(R.id.list);
        return await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                ArrayList<View> found = new ArrayList<>();
                list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
            return null;
        });
    }

    /** Clicks a view and its parents up to the first one that takes clicks. */
    public static void click(View v) {
        View target = v;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // the pages drop a second click within 500 ms (OnClick): the clock moves on first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("nothing takes the click", target != null && target.performClick());
        idle();
    }

    /** A finger tap on the view's spot on screen: down and up through its window (the view shown, enabled, on screen). */
    public static void tap(View v) {
        assertTrue("not shown or not enabled: " + v, v.isShown() && v.isEnabled());
        settle();
        com.talrinor.payment.quanotor.counter.CounterFlow.tap(v);
    }

    /** A page's title control: its placeholder art shown at a finger's size, then tapped. */
    public static void tapTitle(View control, int art) {
        org.junit.Assert.assertEquals(art, shadowOf(((android.widget.ImageView) control).getDrawable()).getCreatedFromResId());
        float dp = control.getResources().getDisplayMetrics().density;
        assertTrue("too small for a finger: " + control, control.getWidth() >= 44 * dp && control.getHeight() >= 44 * dp);
        tap(control);
    }

    /** A picture spot of a page on screen, showing the picture its page loaded from an address, waited for. */
    public static void picture(View spot) throws InterruptedException {
        await(() -> spot.isShown() && spot.getWidth() > 0 && ((android.widget.ImageView) spot).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) spot).getDrawable()).getBitmap() != null ? Boolean.TRUE : null);
    }

    /** A finger on the linked words of a text (its first link). */
    public static void tapLink(TextView text) {
        android.text.Spanned words = (android.text.Spanned) text.getText();
        android.text.style.ClickableSpan link = words.getSpans(0, words.length(), android.text.style.ClickableSpan.class)[0];
        int start = words.getSpanStart(link);
        android.text.Layout lines = text.getLayout();
        int line = lines.getLineForOffset(start);
        float x = (lines.getPrimaryHorizontal(start) + lines.getPrimaryHorizontal(Math.min(words.getSpanEnd(link), lines.getLineEnd(line)) - 1)) / 2;
        touch(text, text.getTotalPaddingLeft() + x, text.getTotalPaddingTop() + (lines.getLineTop(line) + lines.getLineBottom(line)) / 2f);
    }

    /** The page the in-app browser loads (the JS interfaces load first), waited for. */
    public static String browsed(JPPayActivity pay) throws InterruptedException {
        android.webkit.WebView web = page(pay, com.branorio.pay.core.browser.JPPBrowserFragment.class).getView().findViewById(R.id.jpp_web_view);
        return await(() -> {
            String url = shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith("http") ? url : null;
        });
    }

    /** A tap at a spot of a view, once what moves has settled. */
    private static void touch(View v, float dx, float dy) {
        settle();
        com.talrinor.payment.quanotor.counter.CounterFlow.touch(v, dx, dy);
    }

    /** The pages drop a second click within 500 ms (OnClick), and panels slide in: the clock moves on first. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the pay SDK's own keypad on screen: a key by its label ("确定"), else each character's key. */
    public static void keys(Activity activity, String labels) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View screen = activity.getWindow().getDecorView();
        // a panel let go slides below the screen and stays there
        android.inputmethodservice.KeyboardView pad = (android.inputmethodservice.KeyboardView) com.talrinor.payment.quanotor.counter.CounterFlow.find(
                screen, v -> v instanceof android.inputmethodservice.KeyboardView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue("no keypad on screen", pad != null);
        for (String label : pad.getKeyboard().getKeys().stream().anyMatch(k -> labels.equals(String.valueOf(k.label)))
                ? new String[] {labels} : labels.split("")) {
            android.inputmethodservice.Keyboard.Key key = pad.getKeyboard().getKeys().stream()
                    .filter(k -> label.equals(String.valueOf(k.label))).findFirst().orElseThrow(() -> new AssertionError("no key " + label));
            touch(pad, pad.getPaddingLeft() + key.x + key.width / 2f, pad.getPaddingTop() + key.y + key.height / 2f);
        }
    }

    /** A field of the system keyboard: tapped, what it held deleted and the text committed, as the soft keyboard does. */
    public static void typeIn(TextView field, String text) {
        tap(field);
        android.view.inputmethod.InputConnection keyboard = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        keyboard.deleteSurroundingText(field.getText().length(), 0);
        keyboard.commitText(text, 1);
        idle();
    }

    /** A field of the system keyboard typed key by key: tapped, what it held deleted, then each character committed as its key does. */
    public static void keyIn(TextView field, String text) {
        typeIn(field, "");
        android.view.inputmethod.InputConnection keyboard = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        for (char c : text.toCharArray()) {
            keyboard.commitText(String.valueOf(c), 1);
            idle();
        }
    }

    /** Types on the pay keyboard with a finger (its keys are described "按键" + character). */
    public static void type(Activity activity, String keys) throws InterruptedException {
        for (char c : keys.toCharArray()) {
            tap(view(activity.getWindow().getDecorView(), "按键" + c));
        }
    }

    /** The result the pay host closed with (result code 1024, "jdpay_Result"). */
    public static String result(Activity activity) throws InterruptedException {
        await(() -> activity.isFinishing() ? Boolean.TRUE : null);
        return shadowOf(activity).getResultIntent().getStringExtra(JPPayActivity.EXTRA_RESULT);
    }

    /** Draws the activity's screen into target/NAME.png (to look at a page as its user sees it). */
    public static void draw(Activity activity, String name) throws java.io.IOException {
        draw(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's view (a dialog's decor view) into target/NAME.png. */
    public static void draw(View decor, String name) throws java.io.IOException {
        idle();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(picture));
        try (java.io.OutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there (the requests run on worker threads). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        return PayWait.until(value);
    }
}
