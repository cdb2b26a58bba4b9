// Starts the stand-in servers of stubs/ (each in its own package here) on free ports of this machine
// and points the app's settings (Java system properties) at them. Used by the start command and the tests.
package stubs;

public final class StubServers {
    private static boolean started;
    /** The settings this class loader's servers set: Robolectric runs test classes in several sandboxes, each with its own servers. */
    private static final java.util.Map<String, String> SETTINGS = new java.util.HashMap<>();

    private StubServers() {
    }

    public static synchronized void startAll() {
        if (started) {
            // another sandbox may have pointed the settings at its own servers since: point them back at these
            SETTINGS.forEach(System::setProperty);
            return;
        }
        started = true;
        java.util.Properties before = (java.util.Properties) System.getProperties().clone();
        // each stand-in server starts here, one line each
        String qd = stubs.qidian.QidianCollector.start(); for (String k : new String[]{"qidian.collectBaseUrl", "qidian.apiBaseUrl", "qidian.cdnBaseUrl", "qidian.snapshotBaseUrl"}) System.setProperty(k, qd);
        System.setProperty("push.baseUrl", stubs.jdpush.PushStubServer.start());
        System.setProperty("jddcs.configUrl", stubs.jddcs.JddcsStubServer.start());
        System.setProperty("branorio.bury.url", stubs.bury.BuryStubServer.start());
        System.setProperty("jdma.reportUrl", stubs.bury.BuryStubServer.start()); // the mall analytics events go to the same JSON report collector
        String pay = stubs.pay.PayStubServer.start(); for (String k : new String[]{"branorio.v2.baseUrl"}) System.setProperty(k, pay); System.setProperty("branorio.pay.rsaPublicKey", System.getProperty("stubs.pay.publicKey", ""));
        System.setProperty("talrinor.pay.baseUrl", stubs.pay.PayStubServer.baseUrl() + "talrinor"); System.setProperty("talrinor.pay.rsaPublicKey", System.getProperty("stubs.pay.publicKey", ""));
        System.setProperty("fenrelin.fido.baseUrl", stubs.pay.PayStubServer.baseUrl() + "fido/"); // the fingerprint SDK's server is the pay server
        System.setProperty("quanotor.pay.baseUrl", stubs.pay.PayStubServer.baseUrl() + "quanotor"); System.setProperty("quanotor.pay.rsaPublicKey", System.getProperty("stubs.pay.publicKey", ""));
        System.setProperty("wjlogin.jumpUrl", stubs.gateway.GatewayServer.start() + "jump"); // the login service hands web pages over through the gateway stand-in
        stubs.face.FaceVerifyServer.start();
        stubs.live.LiveLogServer.start();
        System.setProperty("stubs.live.ingestUrl", stubs.live.StreamIngestServer.start());
        stubs.ocr.BankCardOcrServer.start();
        stubs.jrgateway.EncryptedGatewayServer.start();
        for (String k : System.getProperties().stringPropertyNames()) {
            if (!System.getProperty(k).equals(before.getProperty(k))) {
                SETTINGS.put(k, System.getProperty(k));
            }
        }
    }
}
