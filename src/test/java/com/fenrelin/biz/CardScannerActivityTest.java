/*
 * Runs the bank-card scanner end to end under Robolectric. A back camera is registered, the
 * scanner is opened through BankCardManager as a caller would open it, and synthetic NV21 preview
 * frames are pushed into onPreviewFrame. The listener stores its outcome in a shared field, which
 * each test then checks: a BankCardResult on success or the Integer code on failure. A third test
 * compares a MaskView made in code with the inflated one.
 */
package com.fenrelin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.fenrelin.biz.client.BankCardManager;
import com.fenrelin.biz.client.BankCardResult;
import com.fenrelin.biz.client.BankCardScanListener;
import com.selroza.risk.jdcn.common.camera.JDCNCameraSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardScannerActivityTest {
    /**
     * Holds what the scan listener last reported: a BankCardResult from onSuccess or an Integer
     * code from onFail. It stays null until either is called.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void setUp() {
        StubServers.startAll();
        // Registers camera 0 as a back-facing camera mounted at 90 degrees, so the scanner finds a
        // camera to open under Robolectric.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Polls up to 200 times, 25 ms apart, idling the main looper each time, so it waits about 5
     * seconds of real time at most. It returns the value, which is still null if it never arrived.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    /** Opens the scanner the way the bind-card page does: through BankCardManager with the caller's keys. */
    private CardScannerActivity openScanner() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("token", "tk-1");
        params.putString("businessId", "bind-card");
        params.putString("appName", "pay");
        params.putString("appAuthorityKey", "ak");
        BankCardManager.startBankCardModeDetect(page, params, new BankCardScanListener() {
            @Override
            public void onSuccess(BankCardResult result) {
                outcome.set(result);
            }

            @Override
            public void onFail(int code, String msg) {
                outcome.set(code);
            }
        });
        // peek leaves the intent in place. The scanner is built from it once BankCardManager has
        // started it, which may happen only after background work.
        Intent intent = await(() -> shadowOf(page).peekNextStartedActivity());
        assertNotNull(intent);
        ActivityController<CardScannerActivity> controller = Robolectric.buildActivity(CardScannerActivity.class, intent).setup();
        CardScannerActivity scanner = controller.get();
        JDCNCameraSurfaceView preview = scanner.findViewById(R.id.camera_preview);
        // Called directly with the preview's holder so the scanner goes on to its camera setup
        // without a real surface being created. The tests then read the camera it opened.
        scanner.onSurfaceViewCreated(preview.getHolder());
        return scanner;
    }

    /** NV21 frame: dark table, a bright textured card over the middle of the frame. */
    private static byte[] frame(int w, int h, boolean withCard) {
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. A 640x480 preview
        // gives 307200 + 153600 = 460800 bytes.
        byte[] f = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The card spans the middle three fifths of the width and every row except the
                // first and last. With withCard false, every pixel is background.
                boolean card = withCard && x > w / 5 && x < w * 4 / 5 && y > 0 && y < h - 1;
                // Card luma alternates 170 and 250 in 2x2 blocks to give texture, against a
                // background luma of 20. Values above 127 wrap negative as Java bytes but read
                // back as the same unsigned luma.
                f[y * w + x] = (byte) (card ? (((x / 2 + y / 2) & 1) == 0 ? 170 : 250) : 20);
            }
        }
        // A chroma value of 128 is neutral, so the frame has no colour.
        for (int i = w * h; i < f.length; i++) {
            f[i] = (byte) 128;
        }
        return f;
    }

    @Test
    public void aSteadyCardIsRecognisedAndReturnedToTheBindCardPage() throws Exception {
        CardScannerActivity scanner = openScanner();
        // Reads the preview size from the camera the scanner opened, so the frame matches the size
        // the scanner expects.
        Camera.Size size = Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters().getPreviewSize();
        byte[] card = frame(size.width, size.height, true);
        // Three identical frames present the card as steady across frames.
        for (int i = 0; i < 3; i++) {
            scanner.onPreviewFrame(card, null);
        }
        Object result = await(outcome::get);
        assertTrue(String.valueOf(result), result instanceof BankCardResult);
        String number = ((BankCardResult) result).getBankCardInfo().getCardNumber();
        // The number must be 16 digits beginning with 62, and the scanner must finish after
        // returning it.
        assertTrue(number, number.matches("62\\d{14}"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void framesWithoutACardKeepScanningAndTheTipAsksForTheCard() throws Exception {
        CardScannerActivity scanner = openScanner();
        Camera.Size size = Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters().getPreviewSize();
        byte[] empty = frame(size.width, size.height, false);
        // Nine frames with no card. The scanner keeps running and updates its tip on the main
        // looper, which is idled next.
        for (int i = 0; i < 9; i++) {
            scanner.onPreviewFrame(empty, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(scanner.getString(R.string.msg_algo_no_card),
                ((TextView) scanner.findViewById(R.id.text_algo_tip)).getText().toString());
        scanner.onBackPressed();
        // Leaving with back reports failure code 1001 to the listener.
        assertEquals(1001, outcome.get());
    }

    @Test
    public void aMaskMadeInCodeFramesTheSameScanAreaAsTheScannersOwn() throws Exception {
        CardScannerActivity scanner = openScanner();
        MaskView inflated = scanner.findViewById(R.id.mask);
        MaskView made = new MaskView(scanner);
        assertTrue(inflated.getScanAreaHeight() > 0);
        assertEquals(inflated.getScanAreaHeight(), made.getScanAreaHeight());
        // Same scan area and height ratio, so both constructors lay out the same mask; a zero
        // delta requires an exact match.
        assertEquals(inflated.getHeightRatio(), made.getHeightRatio(), 0f);
    }
}
