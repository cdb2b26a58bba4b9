// Test helper beside the stand-in pay server: runs Robolectric's main looper until a value or a received request is there (the pay SDKs send from worker threads); the pay tests' setup rule.
package stubs.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.time.Duration;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class PayWait {

    private PayWait() {
    }

    /** Runs the main looper until the value is there (15 s at most). */
    public static <T> T until(Supplier<T> value) {
        return until(value, null);
    }

    /** The same, moving the main looper's clock on by the step each round (for animations and delayed posts). */
    public static <T> T until(Supplier<T> value, Duration clockStep) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (clockStep == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Where the running test's requests begin in the store's list (set by the servers rule). */
    private static int testStart;

    /** The last request received on the path, waited for. */
    public static PayRequest request(String path) {
        return request(path, r -> true);
    }

    /**
     * The last request the running test's flows sent on the path, once the test's check takes it (the store is
     * shared: an earlier test's requests are passed over).
     */
    public static PayRequest request(String path, Predicate<PayRequest> mine) {
        try {
            return until(() -> {
                java.util.List<PayRequest> received = PayStubServer.store().receivedRequests();
                for (int i = received.size() - 1; i >= testStart; i--) {
                    if (received.get(i).path.equals(path)) {
                        return mine.test(received.get(i)) ? received.get(i) : null;
                    }
                }
                return null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + path + "; received: " + receivedPaths());
        }
    }

    /** The paths received so far, in order (for failure messages). */
    public static String receivedPaths() {
        StringBuilder seen = new StringBuilder();
        for (PayRequest r : PayStubServer.store().receivedRequests()) {
            seen.append(r.path).append(' ');
        }
        return seen.toString();
    }

    /** The pay passwords of the data file again (after a test that changed them). */
    public static void passwordsOfTheData() {
        PayStubServer.store().setPassword(PayStubServer.store().data().get("payPassword").getAsString());
        PayStubServer.store().setLongPassword(PayStubServer.store().data().get("longPayPassword").getAsString());
    }

    /** The pay tests' setup: the stand-in servers up (the settings pointed at them) before each test, the clean-up after it. */
    public static TestRule servers(Runnable cleanUp) {
        return new ExternalResource() {
            @Override
            protected void before() {
                stubs.StubServers.startAll();
                testStart = PayStubServer.store().receivedRequests().size();
            }

            @Override
            protected void after() {
                cleanUp.run();
            }
        };
    }
}
