/*
 * Robolectric tests of the SDK's event reporting against local stub servers: events from
 * BuryManager and BuryTracker, and an error traced by JDPay, must appear in a report that the bury
 * stub receives. The report URL comes from the system property named by
 * BuryNetSender.URL_PROPERTY. The offline test points it first at a closed port and then at a
 * newly started stub, and tearDown puts back the value read when the test object was created.
 */
package com.branorio.common.bury.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.branorio.common.bury.log.BuryFileStorage;
import com.branorio.common.bury.net.sender.BuryNetSender;
import com.branorio.sdk.thread.ThreadPoolUtil;
import com.quanotor.payment.generalflow.bury.BuryTracker;
import com.talrinor.payment.quanotor.JDPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.StubServers;
import stubs.bury.BuryStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuryManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JUnit builds a new instance for each test, so this is read once per test. Null means the
     * property was unset, and tearDown then clears it instead of setting it, because
     * System.setProperty rejects a null value.
     */
    private final String buryUrl = System.getProperty(BuryNetSender.URL_PROPERTY);

    @After
    public void tearDown() {
        if (buryUrl == null) {
            System.clearProperty(BuryNetSender.URL_PROPERTY);
        } else {
            System.setProperty(BuryNetSender.URL_PROPERTY, buryUrl);
        }
    }

    @Test
    public void eventReachesTheBuryServerWithTheSdkInfo() throws Exception {
        StubServers.startAll();
        BuryManager.init(context, "JPP", "3.00.31.10");
        BuryManager.onEvent("PAY_START_EVENT");
        String report = BuryStubServer.awaitReport("PAY_START_EVENT", 5000);
        assertNotNull(report);
        assertTrue(report, report.contains("\"sdkName\":\"JPP\""));
        assertTrue(report, report.contains("\"sdkVersion\":\"3.00.31.10\""));
    }

    @Test
    public void eventsOfTheGeneralFlowAndOfJDPayReachTheBuryServer() throws Exception {
        StubServers.startAll();
        BuryTracker.initFromJson(context, "{\"sdkName\":\"generalflow\",\"sdkVersion\":\"1.0\"}");
        BuryTracker.onEvent("pay");
        assertNotNull(BuryStubServer.awaitReport("OLD_BURY_pay", 5000));
        // an entry call without its parameter: JDPay traces the error
        JDPay.pay(Robolectric.buildActivity(Activity.class).setup().get(), null);
        assertNotNull(BuryStubServer.awaitReport("TRACE_ERROR JDPay_pay", 5000));
    }

    @Test
    public void unsentEventIsKeptInTheFileAndSentAtTheNextInit() throws Exception {
        // the reports earlier tests left on the SDK's work pool are sent first (the resend queues behind them)
        ThreadPoolExecutor pool = ThreadPoolUtil.getWorkThreadPool();
        // Polls every 20 ms for up to 30 seconds until the queue size plus the active count
        // reaches zero. At the deadline the loop simply ends, even if work remains, without
        // failing the test.
        for (long end = System.currentTimeMillis() + 30000; pool.getQueue().size() + pool.getActiveCount() > 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        int deadPort;
        // Opening a server socket on port 0 gets a free port from the system, and closing it at
        // once leaves a port with no listener. Sends to it then fail, and the test expects the
        // event to be kept in the file.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        System.setProperty(BuryNetSender.URL_PROPERTY, "http://127.0.0.1:" + deadPort + "/qp/ad");
        BuryManager.init(context, "JPP", "3.00.31.10");
        BuryManager.onEvent("OFFLINE_EVENT");
        BuryFileStorage file = new BuryFileStorage();
        long end = System.currentTimeMillis() + 5000;
        while (!String.valueOf(file.readData(context)).contains("OFFLINE_EVENT") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(file.readData(context)).contains("OFFLINE_EVENT"));

        System.setProperty(BuryNetSender.URL_PROPERTY, BuryStubServer.start());
        // No onEvent call follows this second init. With the live stub URL now set, the init
        // itself has to send the stored event.
        BuryManager.init(context, "JPP", "3.00.31.10");
        assertNotNull(BuryStubServer.awaitReport("OFFLINE_EVENT", 5000));
        end = System.currentTimeMillis() + 5000;
        // each sent entry is removed by rewriting the file (a read in the middle of a rewrite may see part of it)
        while (!String.valueOf(file.readData(context)).contains("\"burys\":[]") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(String.valueOf(file.readData(context)).contains("OFFLINE_EVENT"));
    }
}
