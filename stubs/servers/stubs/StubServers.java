// Starts the stand-in servers of stubs/ (each in its own package here) on free ports of this machine
// and points the app's settings (Java system properties) at them. Used by the start command and the tests.
package stubs;

public final class StubServers {
    private static boolean started;

    private StubServers() {
    }

    public static synchronized void startAll() {
        if (started) {
            return;
        }
        started = true;
        // each stand-in server starts here, one line each
        System.setProperty("branorio.bury.url", stubs.bury.BuryStubServer.start());
        String pay = stubs.pay.PayStubServer.start(); for (String k : new String[]{"branorio.v2.baseUrl"}) System.setProperty(k, pay);
        stubs.gateway.GatewayServer.start();
        stubs.face.FaceVerifyServer.start();
    }
}
