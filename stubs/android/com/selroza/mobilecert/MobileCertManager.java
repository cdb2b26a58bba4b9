// Stand-in for the vendor device-certificate SDK: a key pair per user kept on the device, signing with it; codes "00000"/1 mean success.
package com.selroza.mobilecert;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.selroza.securehttp.JDJRResultMessage;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class MobileCertManager {
    private static final String OK = "00000";
    private final SharedPreferences prefs;

    private MobileCertManager(Context context) {
        prefs = context.getSharedPreferences("mobile_cert_stand_in", Context.MODE_PRIVATE);
    }

    public static MobileCertManager newInstance(Context context) {
        return new MobileCertManager(context);
    }

    /** 1 when this user's certificate is on the device, 0 otherwise. */
    public int isCertExists(String pin) {
        return prefs.contains("key_" + pin) ? 1 : 0;
    }

    /** "00000" followed by the message, its signature length (4 bytes) and the signature; "00001" when no certificate. */
    public byte[] signP7AndEnvelopMsg(String pin, byte[] message) {
        String encoded = prefs.getString("key_" + pin, null);
        if (encoded == null) {
            return "00001".getBytes();
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(message);
            byte[] sig = signature.sign();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(OK.getBytes());
            out.write(message);
            out.write(new byte[]{(byte) (sig.length >> 24), (byte) (sig.length >> 16), (byte) (sig.length >> 8), (byte) sig.length});
            out.write(sig);
            return out.toByteArray();
        } catch (Exception e) {
            return "00002".getBytes();
        }
    }

    /** 1 when a certificate was deleted, 0 when there was none. */
    public int deleteCert(String pin) {
        if (!prefs.contains("key_" + pin)) {
            return 0;
        }
        prefs.edit().remove("key_" + pin).apply();
        return 1;
    }

    /** Makes and keeps this user's key pair, then answers "00000" (or "00003" without a user). */
    public void checkApplyCertWithWskey(String bizType, String appName, String tempType, String pin, String session,
                                        MobileCertRetCallback callback) {
        String code;
        if (pin == null || pin.isEmpty() || session == null || session.isEmpty()) {
            code = "00003";
        } else {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                prefs.edit().putString("key_" + pin, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP)).apply();
                code = OK;
            } catch (Exception e) {
                code = "00002";
            }
        }
        callback.getMobileCertResultMessage(new JDJRResultMessage(code, OK.equals(code) ? "success" : "failed"));
    }
}
