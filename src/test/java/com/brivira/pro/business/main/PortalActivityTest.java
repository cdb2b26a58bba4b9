/*
 * Robolectric tests of the app's start from the launcher: the privacy consent, the guide, the next
 * screen picked by the gateway's A/B answer, the upgrade offer and its download, the permission
 * note, and declining consent. launch starts the package's launcher intent through start, which
 * builds whichever activity an intent names and records its controller in a static list that
 * closeScreens destroys after each test. startFromLauncher and upgradeOffer are public and static,
 * so other test classes can drive a start the same way. startFromLauncher plays the user: it
 * accepts consent, follows the screens the app starts, declines permission requests and skips the
 * guide.
 */
package com.brivira.pro.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.brivira.pro.R;
import com.brivira.pro.business.guide.GuideActivity;
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity;
import com.brivira.pro.startup.AppInit;
import com.brivira.pro.view.dialog.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import stubs.StubServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        StubServers.startAll();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
    }


    /**
     * The launcher intent of the app's own package names the first screen, so the test begins
     * where a tap on the icon would.
     */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Static because the static helpers record screens in it too; closeScreens clears it after
     * each test, so controllers do not pile up across tests.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * The intent must name a component. Its class is loaded by name and set up with the intent
     * itself, so the activity sees every extra the caller put.
     */
    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        started.add(Robolectric.buildActivity(cls, intent).setup());
        // The activity just added is the last entry in the list.
        return started.get(started.size() - 1).get();
    }

    /** Ends the screens the starts opened: the answers they still wait for (the version check, popups) end with them. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : started) {
            screen.pause().stop().destroy();
        }
        started.clear();
    }

    /** The upgrade offer once the version check has answered. */
    public static Dialog upgradeOffer() throws Exception {
        // Up to 100 rounds of 20 ms, about 2 s; the offer is recognised by its title text,
        // whatever its dialog type.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView title = shown.findViewById(R.id.tv_dialog_title);
                if (shown.isShowing() && title != null && "需要升级了！".contentEquals(title.getText())) {
                    return shown;
                }
            }
        }
        // Throws instead of returning null, so a missing offer fails the test at this call.
        throw new AssertionError("no upgrade offer");
    }

    /**
     * A start from the launcher as a user makes it: 同意 on a first start's consent, 跳过 on the guide's video
     * once its page is there and then 跳过 on that page; the screens the app opens are followed for 3 s.
     * Returns the screen on top.
     */
    public static Activity startFromLauncher() throws Exception {
        Activity top = launch();
        // The consent is checked once, right after launch; when the latest dialog is not a showing
        // PrivacyDialog, nothing is tapped.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof PrivacyDialog && consent.isShowing()) {
            consent.findViewById(R.id.tv_confirm).performClick();
        }
        // 30 rounds of a 20 ms sleep plus 100 ms of looper time give about 3 s of looper time, and
        // each round handles at most one started intent.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // as the start command (AppHost): the app's own screens, not the system's permission request
            if (next != null && next.getComponent() != null && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) != null) {
                Activity started = start(next);
                ShadowActivity.PermissionsRequest asked = shadowOf(started).getLastRequestedPermission();
                // the helper screen that puts the system's request: the user declines it, the helper closes and the screen below stays
                if (asked != null) {
                    // Answers PERMISSION_DENIED for every requested name: the array repeats that
                    // constant once per permission, for example two entries for fine and coarse
                    // location.
                    started.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                            IntStream.generate(() -> PackageManager.PERMISSION_DENIED).limit(asked.requestedPermissions.length).toArray());
                } else {
                    // A screen that asked for no permission becomes the top and is returned unless
                    // a later screen replaces it.
                    top = started;
                }
            } else if (top instanceof GuideActivity && ((GuideActivity) top).getSupportFragmentManager().findFragmentById(R.id.guideFrameLayout) != null) {
                // When no new screen came and the guide shows its fragment, the skip is tapped:
                // btn_skip while the video layout is shown, tv_skip after that.
                top.findViewById(top.findViewById(R.id.video_layout).isShown() ? R.id.btn_skip : R.id.tv_skip).performClick();
            }
        }
        return top;
    }

    @Test
    public void firstUseAsksForConsentAndAcceptingLeadsToTheGuide() throws Exception {
        Activity portal = launch();
        Application app = RuntimeEnvironment.getApplication();

        // With preferences cleared this is a first start, so the latest dialog is expected to be
        // the consent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        assertEquals("用户隐私以及协议", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // Accepting closes the dialog, initialises the app and stores FIRST_USE_KEY as false, but
        // no screen is started yet.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppInit.isInitialized());
        assertFalse(SPUtils.getInstance().getBoolean(PortalActivity.FIRST_USE_KEY, true));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // After 300 ms of looper time the guide has been started and the portal is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(portal.isFinishing());
    }

    /**
     * A second start follows the device's A/B group that the gateway answers (1: the tabs, 2: the single feed); the
     * first start's upgrade offer (an optional one for this version) is declined with 取消.
     */
    @Test
    public void aSecondStartFollowsTheDevicesGroupAndTheUpgradeCanBeDeclined() throws Exception {
        // Each row pairs an ANDROID_ID with the class expected on its second start: the id ending
        // 0002 expects MainActivity and the one ending 0001 expects SingleFeedContainerActivity.
        for (String[] device : new String[][]{{"a1b2c3d4e5f60002", MainActivity.class.getName()},
                {"a1b2c3d4e5f60001", SingleFeedContainerActivity.class.getName()}}) {
            // Clearing preferences for each device makes its first start a first use again, with
            // consent.
            SPUtils.getInstance().clear();
            SPUtils.getInstance("mxxqApp").clear();
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device[0]);
            // On the first start, the upgrade offer is awaited and cancelled only when the start
            // lands on MainActivity.
            if (startFromLauncher() instanceof MainActivity) {
                Dialog offer = upgradeOffer();
                offer.findViewById(R.id.tv_dialog_cancel).performClick();
                assertFalse(offer.isShowing());
            }
            // The second start, run without clearing anything, is the one compared; the device id
            // serves as the assertion message.
            assertEquals(device[0], device[1], startFromLauncher().getClass().getName());
        }
    }

    /** The upgrade accepted (确定): its file comes from the gateway stand-in, passes the app's md5 check and goes to the installer. */
    @Test
    public void anAcceptedUpgradeFetchesItsFileThatPassesTheCheck() throws Exception {
        // The same id that leads to MainActivity in the A/B test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60002");
        assertTrue(startFromLauncher() instanceof MainActivity);
        upgradeOffer().findViewById(R.id.tv_dialog_confirm).performClick();
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The last queued request is the upgrade's; its URI is the base URL from the
        // gateway.baseUrl property followed by app/2.6.0.apk.
        ShadowDownloadManager.ShadowRequest queued = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
        assertEquals(System.getProperty("gateway.baseUrl") + "app/2.6.0.apk", queued.getUri().toString());

        // the system download service's part: the file fetched to its place, then the app told
        try (InputStream in = new URL(queued.getUri().toString()).openStream()) {
            Files.copy(in, new File(queued.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        queued.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = null;
        // Drains every started intent and keeps the last VIEW one as the installer.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            install = Intent.ACTION_VIEW.equals(next.getAction()) ? next : install;
        }
        assertNotNull("the installer opened", install);
        // The installer intent carries the Android package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The consent's permission link at 360x640: the note names location, which the start asks for, beside phone, storage and camera. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePermissionNoteNamesLocation() throws Exception {
        Activity portal = launch();
        TextView consent = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) consent.getText();
        // The link is found by its text, and the clickable span at its first character is clicked
        // the way a tap would click it.
        int at = text.toString().indexOf("《App权限调用说明》");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(consent);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("App权限调用说明", ((TextView) note.findViewById(R.id.tv_title)).getText().toString());
        // texts gathers the text of every TextView in the note's window, and one of them must
        // equal 位置权限 exactly.
        assertTrue(texts(note.getWindow().getDecorView()).contains("位置权限"));

        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        portal.getWindow().getDecorView().draw(canvas);
        View window = note.getWindow().getDecorView();
        // Centres the note by shifting the canvas by half the free space: a window 600 pixels wide
        // moves (720 − 600) / 2 = 60 pixels right.
        canvas.translate((720 - window.getWidth()) / 2f, (1280 - window.getHeight()) / 2f);
        window.draw(canvas);
        // Nothing asserts on the picture; it is written as a PNG under target.
        try (FileOutputStream out = new FileOutputStream("target/permission-note.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first, parent before children, with the children of a ViewGroup visited in index
     * order.
     */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    @Test
    public void aReturningUsersLinkReachesTheNextScreen() throws Exception {
        // The user is marked as having started the app before.
        SPUtils.getInstance().put(PortalActivity.FIRST_USE_KEY, false);
        Application app = RuntimeEnvironment.getApplication();
        Intent link = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent carries the link's target, source and body as extras.
        start(link.putExtra("TARGET_TAG", "goods").putExtra("SOURCE", "push").putExtra("BODY", "{\"sku\":\"100\"}"));

        // After 1 s of looper time the next screen is GuideActivity, and it receives SOURCE and
        // BODY unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("SOURCE"));
        assertEquals("{\"sku\":\"100\"}", next.getStringExtra("BODY"));
    }

    @Test
    public void decliningTwiceLeavesTheApp() throws Exception {
        Activity portal = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Cancelling the consent opens a second dialog instead of leaving the app.
        consent.findViewById(R.id.tv_cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());

        // Confirming the second dialog returns to the consent, which is still showing, and the
        // portal is not finishing.
        second.findViewById(R.id.tv_confirm).performClick();
        assertTrue(consent.isShowing());
        assertFalse(portal.isFinishing());

        // A second cancel, followed by cancel on the dialog that opens next, finishes the portal.
        // FIRST_USE_KEY was never stored, so reading it gives the default true.
        consent.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(portal.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean(PortalActivity.FIRST_USE_KEY, true));
    }
}
