package com.talrinor.payment.quanotor.util.crypto;

import android.content.Context;
import android.util.Base64;

import com.selroza.mobilecert.MobileCertManager;
import com.selroza.mobilecert.MobileCertRetCallback;
import com.selroza.securehttp.JDJRResultMessage;
import com.talrinor.payment.quanotor.core.RunningContext;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The user's digital certificate on this device (through the device-certificate SDK): applying
 * for one, checking it is there, signing pay data with it, and deleting it.
 */
public class DesUtil {

    private static final String OK = "00000";

    public interface CertInsCodeCallback {
        void getCertCodeMsg(boolean result);

        void getCertError(int errorCode);
    }

    /**
     * The data signed and enveloped with the user's certificate, Base64; null when the user has no
     * usable certificate here.
     */
    public static String encryptCert(Context context, String pin, String data) {
        if (context == null || data == null) {
            return null;
        }
        byte[] signed = MobileCertManager.newInstance(context).signP7AndEnvelopMsg(pin, data.getBytes(StandardCharsets.UTF_8));
        if (signed == null || signed.length <= OK.length()
                || !OK.equals(new String(signed, 0, OK.length(), StandardCharsets.US_ASCII))) {
            return null;
        }
        return Base64.encodeToString(Arrays.copyOfRange(signed, OK.length(), signed.length), Base64.NO_WRAP);
    }

    /**
     * Whether the user's certificate is on this device; with checkUsable it must also sign.
     */
    public static boolean checkCertExists(Context context, String pin, boolean checkUsable) {
        if (context == null) {
            return false;
        }
        MobileCertManager manager = MobileCertManager.newInstance(context);
        if (manager.isCertExists(pin) != 1) {
            return false;
        }
        return !checkUsable || encryptCert(context, pin, "check") != null;
    }

    /** Applies for the signed-in user's certificate; the callback tells whether it is installed. */
    public static void checkApplyCertWithWskey(Context context, final CertInsCodeCallback callback) {
        if (context == null) {
            return;
        }
        MobileCertManager.newInstance(context).checkApplyCertWithWskey("JDPAY", context.getPackageName(), "",
                RunningContext.SERVER_PIN, RunningContext.SESSION_KEY, new MobileCertRetCallback() {
                    @Override
                    public String getMobileCertResultMessage(JDJRResultMessage resultMessage) {
                        if (callback != null) {
                            if (OK.equals(resultMessage.getErrorCode())) {
                                callback.getCertCodeMsg(true);
                            } else {
                                int code;
                                try {
                                    code = Integer.parseInt(resultMessage.getErrorCode());
                                } catch (NumberFormatException e) {
                                    code = -1;
                                }
                                callback.getCertError(code);
                            }
                        }
                        return resultMessage.getErrorMsg();
                    }
                });
    }

    /** Deletes the signed-in user's certificate; true when there was one to delete. */
    public static boolean isDeleteCertSuccess(Context context) {
        return context != null && MobileCertManager.newInstance(context).deleteCert(RunningContext.SERVER_PIN) == 1;
    }
}
