/*
 * Encrypts a string with a fixed embedded public key through RsaCipher, building a new cipher and
 * parsing the key on every call. Any failure prints a stack trace and returns null; null or empty
 * input also returns null.
 */
package com.branorio.common.bury.util;

import java.io.IOException;

public class RsaEncryptor {

    private static final String publicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4n9PNVvzIqoBQyPAOqG//+qmZ0KRnLEif6nQ1LPw1iGC"
                    + "aHrGSM/2RnIMQuvde6BcEUWuuCQtQzkpcNvd5r7Gl2x5PBvtEpCOChjbiu3atHvvNVFPEYBPduTOLnkCFcEgFqZf8MV1+cceHz6QZ/iFj"
                    + "BpsDJqIEAVAeX6coMlyvBQIDAQAB";

    public static String encrypt(String data) {
        RsaCipher cipher = null;
        try {
            cipher = RsaCipher.create(RsaEncryptor.publicKey);
            if (cipher != null) {
                return cipher.encrypt(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
