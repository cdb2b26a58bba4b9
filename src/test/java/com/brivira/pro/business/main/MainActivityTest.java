/*
 * Robolectric tests of the main screen: its tabs, the sign-in bar, the new-user popup, the
 * activation report with location, and the location permission request. Before each test the stub
 * servers start, the gateway state is reset, DebouncedClicks is reset, preferences are cleared and
 * the user is signed out. Every MainActivity opened through open is recorded and then paused,
 * stopped and destroyed after the test. Asynchronous results are awaited with bounded loops that
 * sleep, idle the main looper and check again.
 */
package com.brivira.pro.business.main;

import com.brivira.pro.DebouncedClicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.brivira.pro.R;
import com.brivira.pro.business.community.CommunityFragment;
import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.business.recommend.HomeMainFragment;
import com.brivira.pro.view.dialog.DialogCallbacks;
import com.brivira.pro.view.dialog.FreshUserDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.jd.fireeye.common.DataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import stubs.StubServers;
import stubs.gateway.GatewayServer;
import com.brivira.pro.utils.LoginUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A fresh start: the stand-in servers up (the gateway in its data file's state), no preferences kept from an earlier test, nobody signed in. */
    @Before
    public void freshStart() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        DebouncedClicks.reset();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
        LoginUtils.getLoginHelper().exitLogin();
    }

    /**
     * An instance field, so JUnit gives each test a new list.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    /**
     * Destroys the screens a test opened: the gateway answers still on their way (the upgrade
     * dialog, the popups) then end with them instead of showing in the next test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * setup takes the activity through create, start and resume; the controller is kept so
     * closeScreens can destroy it.
     */
    private MainActivity open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }


    /**
     * Returns the first fragment in the manager's list that is not hidden and has a view, or null
     * when none qualifies.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // a fragment without a view (Glide's request manager, once the home loads its background) is no page
            if (!f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theHomeOpensOnItsFeedTabAndTheTabsSwitchPages() {
        // FIRST_USE_KEY false is the value a first start stores once consent is accepted, so the
        // screen opens as it would for a returning user.
        SPUtils.getInstance().put(PortalActivity.FIRST_USE_KEY, false);
        MainActivity main = open();
        shadowOf(Looper.getMainLooper()).idle();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTitleView(0).getText().toString());
        assertTrue(shown(main) instanceof HomeMainFragment);

        // The tab is switched by calling switchTab rather than by tapping; the idle lets the
        // fragment change finish before the check.
        main.switchTab(MainActivity.TYPE_COMMUNITY, main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof CommunityFragment);
        assertEquals(MainActivity.TYPE_COMMUNITY, main.getCurrentTab());
    }

    @Test
    public void aSignedOutUserIsOfferedTheLoginScreen() {
        // No sign-in is done, so the login bar is expected to be visible.
        MainActivity main = open();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = main.findViewById(R.id.login_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        main.findViewById(R.id.login_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JDPhoneNumLoginActivity.class.getName(), next.getComponent().getClassName());
        // Expects 4 in extra_login_action; 0 is the default when the extra is missing, so a
        // missing extra fails the test.
        assertEquals(4, next.getIntExtra("extra_login_action", 0));
    }

    /** The new-user popup once it shows; the version check's dialogs before it are answered as a user would. */
    private static FreshUserDialog freshUserDialog() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. Each round iterates over a copy of the shown
        // dialogs, which keeps the loop apart from the list changes caused by clicking the
        // dialogs.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog shown : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (shown instanceof FreshUserDialog && shown.isShowing()) {
                    return (FreshUserDialog) shown;
                }
                // isShowing leaves out dialogs that were already answered in an earlier round.
                if (shown instanceof DialogCallbacks && shown.isShowing()) {
                    // the upgrade offer is cancelled, the app-list notice taken
                    View cancel = shown.findViewById(R.id.tv_dialog_cancel);
                    (cancel.isShown() ? cancel : shown.findViewById(R.id.tv_dialog_confirm)).performClick();
                }
            }
        }
        // Null after about 5 s without the popup; the caller turns this into an assertion failure
        // with a message.
        return null;
    }

    @Test
    public void aNewUserIsOfferedTheGiftAndSignedOutItsButtonLeadsToLogin() throws Exception {
        SPUtils.getInstance().put(PortalActivity.FIRST_USE_KEY, false);
        open();
        FreshUserDialog gift = freshUserDialog();
        assertNotNull("no new-user popup", gift);
        gift.findViewById(R.id.ll_root).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents started earlier during the start are drained until the login screen's intent
        // comes up.
        while (next != null && !JDPhoneNumLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The popup path starts login with 6, where the sign-in bar starts it with 4.
        assertEquals(6, next.getIntExtra("extra_login_action", 0));
    }

    /** With location granted and a fix, the start's activation report carries it as longitude_latitude. */
    @Test
    public void theActivationReportCarriesTheGrantedLocation() throws Exception {
        // Both location permissions are granted and GPS is enabled with a fix at longitude 116.5
        // and latitude 39.75, all before the screen opens, so the start can read a known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.75);
        shadowOf(manager).simulateLocation(fix);
        // Events already recorded are counted first, so the wait ends on the first new event and
        // the check can require exactly one more.
        int before = DataManager.getInstance().getEvents().size();
        open();
        // the activation report goes out from the io worker a second after the start
        for (int i = 0; i < 100 && DataManager.getInstance().getEvents().size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<JSONObject> reports = DataManager.getInstance().getEvents();
        // The newest event must be powerOn, and gisinfo joins longitude and latitude with an
        // underscore: 116.5 and 39.75 give 116.5_39.75.
        JSONObject report = reports.get(reports.size() - 1);
        assertEquals(before + 1, reports.size());
        assertEquals("powerOn", report.getString("eventNumber"));
        assertEquals("116.5_39.75", report.getString("gisinfo"));
    }

    /** Without location granted, the start asks for it through the utility library's helper screen: the package resolves it and it puts the system's request. */
    @Test
    public void theStartAsksForLocationThroughTheHelperScreen() throws Exception {
        open();
        Intent helper = null;
        // Drains started intents for up to about 2 s and keeps one whose class name starts with
        // the utility library's UtilsTransActivity; any other started screen is dropped.
        for (int i = 0; i < 100 && helper == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            helper = next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.blankj.utilcode.util.UtilsTransActivity") ? next : null;
        }
        assertNotNull("the helper screen started", helper);
        // resolveActivity must find the helper, so it has to be declared for the package.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(helper, 0));
        // The helper class is loaded by its name and set up with the same intent; its permission
        // request is then read back through the shadow.
        android.app.Activity asking = Robolectric.buildActivity(Class.forName(helper.getComponent().getClassName()).asSubclass(android.app.Activity.class), helper).setup().get();
        // Fine and then coarse location, in that order, in a single request.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
    }
}
